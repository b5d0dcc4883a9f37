package unnamed;

/** Told when a ViewAnimator animation ends. */
public interface AnimationStopListener {
    void onStop();
}
