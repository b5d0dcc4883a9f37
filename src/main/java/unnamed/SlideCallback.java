package unnamed;

/**
 * Slide lifecycle: onSlideStart, repeated onSlideProgress, onSlideEnd on release, then
 * onSlideSettle while the page moves into place. Ratio runs between 0 and 1.
 */
public interface SlideCallback {

    /**
     * 当滑动开始时会调用此方法
     *
     * @param offsetX 滑动开始时X方向的偏移量
     * @param offsetY 滑动开始时Y方向的偏移量
     */
    void onSlideStart(int offsetX, int offsetY);

    /**
     * 当滑动过程中会调用方法
     *
     * @param offsetX    滑动过程中X方向的偏移量
     * @param offsetY    滑动过程中Y方向的偏移量
     * @param ratio      两个页面间的滑动比
     * @param isHalfOver 被滑动页面是否已经超过了一半。如果是false话有两种情况：
     *                   1.滑动小于一半且手指放开后页面会反弹回之前的位置
     *                   2.尚未滑动或者ratio = 0或1
     */
    void onSlideProgress(int offsetX, int offsetY, float ratio, boolean isHalfOver);

    /**
     * 当滑动结束时会调用此方法
     *
     * @param offsetX 滑动结束时X方向的偏移量
     * @param offsetY 滑动结束时Y方向的偏移量
     */
    void onSlideEnd(int offsetX, int offsetY);

    /**
     * 当滑动页面开始自动沉降时调用（页面开始回滚往滑动方向水平前进）
     *
     * @param offsetX    滑动沉降时X方向的偏移量
     * @param offsetY    滑动沉降时Y方向的偏移量
     * @param ratio      两个页面间的当前回滚的百分比
     * @param isSettling 是否正在沉降, true：在沉降，false: 不在沉降
     */
    void onSlideSettle(int offsetX, int offsetY, float ratio, boolean isSettling);
}
