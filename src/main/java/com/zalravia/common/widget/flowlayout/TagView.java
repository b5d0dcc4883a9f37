/*
 * Wraps a single tag view in a frame that implements Checkable. While checked it adds
 * state_checked to its drawable state, so its own background reacts, and so does the wrapped view
 * through duplicated parent state.
 */
package com.zalravia.common.widget.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/** Holds one tag view and carries its checked state, so state_checked drawables follow it. */
public class TagView extends FrameLayout implements Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;

    public TagView(Context context) {
        super(context);
    }

    public View getTagView() {
        return getChildAt(0);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the merged checked state.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(states, CHECKED_STATE);
        return states;
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the drawable refresh when the state is unchanged.
        if (this.checked == checked) return;
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
