/*
 * Immutable snapshot of a playback position, duration, buffering amounts and four status flags for
 * one media period. The constructor checks that the flags are consistent. The with-methods return
 * this same instance when the value is unchanged and otherwise build a copy. equals and hashCode
 * cover every field.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class PlaybackState {

  public final MediaSource.MediaPeriodId source;
  public final long positionUs;
  public final long durationUs;
  public final long bufferedPositionUs;
  public final long bufferedDurationUs;
  public final boolean playing;
  public final boolean loading;
  public final boolean buffering;
  public final boolean ended;

  /**
   * The parameter order puts ended before buffering, while the fields declare buffering first.
   * Callers must follow the parameter order.
   */
  public PlaybackState(
      MediaSource.MediaPeriodId source,
      long positionUs,
      long durationUs,
      long bufferedPositionUs,
      long bufferedDurationUs,
      boolean playing,
      boolean loading,
      boolean ended,
      boolean buffering) {
    // The checks require that buffering implies loading, ended implies loading, and playing
    // excludes loading, ended and buffering. For example, playing=true with loading=true fails the
    // third check, while ended=true, loading=true, playing=false passes all three.
    MessageUtils.checkArgument(!buffering || loading);
    MessageUtils.checkArgument(!ended || loading);
    MessageUtils.checkArgument(!playing || (!loading && !ended && !buffering));
    this.source = source;
    this.positionUs = positionUs;
    this.durationUs = durationUs;
    this.bufferedPositionUs = bufferedPositionUs;
    this.bufferedDurationUs = bufferedDurationUs;
    this.playing = playing;
    this.loading = loading;
    this.ended = ended;
    this.buffering = buffering;
  }

  /** Returns a copy with the given {@code durationUs}, or this instance if it is unchanged. */
  public PlaybackState withDuration(long durationUs) {
    // Returning the same instance on no change lets callers detect no-op updates by reference. The
    // flags are copied unchanged, so the copy passes the constructor checks.
    return durationUs == this.durationUs
        ? this
        : new PlaybackState(
            this.source,
            positionUs,
            durationUs,
            bufferedPositionUs,
            bufferedDurationUs,
            playing,
            loading,
            ended,
            buffering);
  }


  /** Returns a copy with the given {@code positionUs}, or this instance if it is unchanged. */
  public PlaybackState withPosition(long positionUs) {
    // Follows the same pattern as withDuration; only positionUs differs in the copy.
    return positionUs == this.positionUs
        ? this
        : new PlaybackState(
            source,
            positionUs,
            this.durationUs,
            bufferedPositionUs,
            bufferedDurationUs,
            playing,
            loading,
            ended,
            buffering);
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }
    // The getClass comparison means only exact PlaybackState instances can be equal.
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    PlaybackState that = (PlaybackState) other;

    // Compares the same nine fields that hashCode combines, so equal states produce equal hashes.
    return positionUs == that.positionUs
        && durationUs == that.durationUs
        && bufferedPositionUs == that.bufferedPositionUs
        && bufferedDurationUs == that.bufferedDurationUs
        && playing == that.playing
        && loading == that.loading
        && ended == that.ended
        && buffering == that.buffering
        && PriorityResolver.areEqual(source, that.source);
  }

  @Override
  public int hashCode() {
    int result = 17;
    // source.hashCode() is called directly, so source must be non-null whenever a state is hashed.
    result = 31 * result + source.hashCode();
    // Each long is narrowed to its low 32 bits. For example, positionUs 5_000_000_000 contributes
    // 705_032_704, so values that differ only in their high bits hash alike but still compare
    // unequal.
    result = 31 * result + (int) positionUs;
    result = 31 * result + (int) durationUs;
    result = 31 * result + (int) bufferedPositionUs;
    result = 31 * result + (int) bufferedDurationUs;
    result = 31 * result + (playing ? 1 : 0);
    result = 31 * result + (loading ? 1 : 0);
    result = 31 * result + (ended ? 1 : 0);
    result = 31 * result + (buffering ? 1 : 0);
    return result;
  }
}
