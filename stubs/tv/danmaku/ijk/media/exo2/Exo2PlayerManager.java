// Stand-in for GSYVideoPlayer's ExoPlayer engine choice (not served): callers only name the class
// to pick the engine; the plain stand-in engine plays the same either way.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
