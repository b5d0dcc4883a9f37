package unnamed;

/** Told when a ViewAnimator animation starts. */
public interface AnimStartListener {
    void onStart();
}
