package unnamed;

import com.zalravia.kidcourse.view.seekbar.SignSeekBar;

import java.util.ArrayList;
import java.util.List;

/** Settings of a SignSeekBar, chained and then applied to the bar by build(). */
public final class SignConfigBuilder {
    private final SignSeekBar bar;
    float min, max = 100, progress;
    boolean touchToSeek, showSign;
    final List<Integer> signPositions = new ArrayList<>();

    public SignConfigBuilder(SignSeekBar bar) {
        this.bar = bar;
    }

    public SignConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public SignConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    public SignConfigBuilder progress(float progress) {
        this.progress = progress;
        return this;
    }

    public SignConfigBuilder touchToSeek() {
        touchToSeek = true;
        return this;
    }

    /** The bar draws no section texts, so their colour is not kept. */
    public SignConfigBuilder sectionTextColor(int color) {
        return this;
    }

    public SignConfigBuilder showSign(boolean show) {
        showSign = show;
        return this;
    }

    /** Positions on the bar's own scale (between min and max) where a sign mark is drawn. */
    public SignConfigBuilder signPositions(List<Integer> positions) {
        signPositions.clear();
        signPositions.addAll(positions);
        return this;
    }

    public void build() {
        bar.config(this);
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isTouchToSeek() {
        return touchToSeek;
    }

    public boolean isShowSign() {
        return showSign;
    }

    public List<Integer> getSignPositions() {
        return signPositions;
    }
}
