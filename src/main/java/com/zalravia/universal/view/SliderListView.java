/*
 * Adds public touch-tracking fields to a pinned-section list: the last down coordinates, the
 * active pointer id and a sliding flag. These start at zero, no pointer and false.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import de.halfbit.pinnedsection.PinnedSectionListView;

public class SliderListView extends PinnedSectionListView {
	
	public float downX = 0, downY = 0;

	public SliderListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SliderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public int activePointerId = MotionEvent.INVALID_POINTER_ID;

	public boolean sliding = false;
}
