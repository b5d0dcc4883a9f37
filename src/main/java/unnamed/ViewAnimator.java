/*
 * Builds property animations for groups of views and runs them as a chain. Every builder made by
 * animate or thenAnimate shares one steps list and adds itself to it in creation order. Builders
 * made by andAnimate go only into the parallel list of the builder that made them. Property calls
 * queue animators on a builder; start then turns each step into an AnimatorSet, nests the parallel
 * builders' sets inside their owner's, and plays the steps one after another. Only the builder on
 * which start ran keeps the chain in running, so cancel works from that builder alone.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Chained view property animations: animate(views) then the properties (from / to values),
 * timing and listeners; thenAnimate runs a next step after this one, andAnimate one alongside it.
 */
public class ViewAnimator {
    /**
     * Shared by every step builder of one chain, so start can be called on any of them and plays
     * them all.
     */
    private final List<ViewAnimator> steps;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    /**
     * Builders from andAnimate. They are not in steps, so they run only inside this step's set.
     */
    private final List<ViewAnimator> parallel = new ArrayList<>();
    private long duration = 300;
    private Interpolator interpolator;
    private boolean withLayer;
    private AnimStartListener startListener;
    private AnimationStopListener stopListener;
    private float density = 0;
    private long startDelay;
    private int repeatCount;
    private int repeatMode = ValueAnimator.RESTART;
    private AnimatorSet running;

    private ViewAnimator(List<ViewAnimator> steps, View... views) {
        this(steps, true, views);
    }

    /**
     * A false newStep keeps an andAnimate builder out of steps, so it is not played a second time
     * as a step of its own.
     */
    private ViewAnimator(List<ViewAnimator> steps, boolean newStep, View... views) {
        this.steps = steps;
        this.views = views;
        if (newStep) steps.add(this);
    }

    public static ViewAnimator animate(View... views) {
        return new ViewAnimator(new ArrayList<>(), views);
    }

    public ViewAnimator thenAnimate(View... views) {
        return new ViewAnimator(steps, views);
    }

    public ViewAnimator andAnimate(View... views) {
        ViewAnimator other = new ViewAnimator(steps, false, views);
        parallel.add(other);
        return other;
    }

    /**
     * Values are cloned per view so the density multiply never changes the caller's array or
     * compounds across views. Alpha is never multiplied. dp() must come before the property call
     * to count: with density 2.0, dp().translationY(0, 10) animates 0 to 20 px, while
     * translationY(0, 10).dp() keeps 0 to 10.
     */
    private ViewAnimator property(String name, float... values) {
        for (View view : views) {
            float[] v = values.clone();
            if (density > 0 && !"alpha".equals(name)) for (int i = 0; i < v.length; i++) v[i] *= density;
            animators.add(ObjectAnimator.ofFloat(view, name, v));
        }
        return this;
    }

    public ViewAnimator dp() {
        // With no views, density stays 0 and values are used as given.
        if (views.length > 0) density = views[0].getResources().getDisplayMetrics().density;
        return this;
    }

    public ViewAnimator alpha(float... values) { return property("alpha", values); }

    public ViewAnimator translationX(float... values) { return property("translationX", values); }

    public ViewAnimator translationY(float... values) { return property("translationY", values); }

    public ViewAnimator scaleX(float... values) { return property("scaleX", values); }

    public ViewAnimator scaleY(float... values) { return property("scaleY", values); }

    public ViewAnimator scale(float... values) {
        property("scaleX", values);
        return property("scaleY", values);
    }

    /** Animates the views' translationX through the values. */
    public ViewAnimator floatValues(float... values) { return property("translationX", values); }

    /** Animates the views' layout width through the values (pixels). */
    public ViewAnimator width(float... values) {
        // Unlike property, these values are never scaled by dp(). Each frame truncates the float
        // to an int width, and requestLayout makes the new width take effect.
        for (View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(values);
            animator.addUpdateListener(a -> {
                view.getLayoutParams().width = (int) (float) a.getAnimatedValue();
                view.requestLayout();
            });
            animators.add(animator);
        }
        return this;
    }

    public ViewAnimator duration(long millis) {
        duration = millis;
        return this;
    }

    public ViewAnimator setDuration(long millis) { return duration(millis); }

    public ViewAnimator startDelay(long millis) {
        startDelay = millis;
        return this;
    }

    public ViewAnimator repeatCount(int count) {
        repeatCount = count;
        return this;
    }

    public ViewAnimator repeatMode(int mode) {
        repeatMode = mode;
        return this;
    }

    public ViewAnimator interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimator accelerate() {
        interpolator = new AccelerateInterpolator();
        return this;
    }

    public ViewAnimator decelerate() {
        interpolator = new DecelerateInterpolator();
        return this;
    }

    public ViewAnimator ease() {
        interpolator = new AccelerateDecelerateInterpolator();
        return this;
    }

    /** Draws through a hardware layer while running. */
    public ViewAnimator withLayer() {
        withLayer = true;
        return this;
    }

    public ViewAnimator withStartLayer() { return withLayer(); }

    public ViewAnimator addStartListener(AnimStartListener listener) {
        startListener = listener;
        return this;
    }

    public ViewAnimator onStart(AnimStartListener listener) { return addStartListener(listener); }

    public ViewAnimator addStopListener(AnimationStopListener listener) {
        stopListener = listener;
        return this;
    }

    public ViewAnimator onStop(AnimationStopListener listener) { return addStopListener(listener); }

    /**
     * Repeat settings go only on this builder's own animators; the nested sets of parallel
     * builders get theirs when their own build runs.
     */
    private AnimatorSet build() {
        AnimatorSet set = new AnimatorSet();
        for (Animator a : animators) {
            if (a instanceof ValueAnimator) {
                ((ValueAnimator) a).setRepeatCount(repeatCount);
                ((ValueAnimator) a).setRepeatMode(repeatMode);
            }
        }
        List<Animator> all = new ArrayList<>(animators);
        for (ViewAnimator other : parallel) all.add(other.build());
        set.playTogether(all);
        // AnimatorSet passes its duration down to every child, nested sets included, so a parallel
        // builder's own duration is replaced by this step's.
        set.setDuration(duration);
        set.setStartDelay(startDelay);
        if (interpolator != null) set.setInterpolator(interpolator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (withLayer) for (View view : views) view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                if (startListener != null) startListener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when the set is cancelled, since cancelling an Animator ends it.
                // The layer type goes back to none, not to whatever the view had before.
                if (withLayer) for (View view : views) view.setLayerType(View.LAYER_TYPE_NONE, null);
                if (stopListener != null) stopListener.onStop();
            }
        });
        return set;
    }

    /** Starts all the steps of this chain, one after another. */
    public ViewAnimator start() {
        AnimatorSet chain = new AnimatorSet();
        List<Animator> sequence = new ArrayList<>();
        // Each start builds fresh sets from the queued animators. A step whose repeatCount is
        // ValueAnimator.INFINITE never ends, so the steps after it in the sequence never start.
        for (ViewAnimator step : steps) sequence.add(step.build());
        chain.playSequentially(sequence);
        chain.start();
        running = chain;
        return this;
    }

    /** Stops the chain that start() set running from this builder. */
    public void cancel() {
        if (running != null) running.cancel();
    }
}
