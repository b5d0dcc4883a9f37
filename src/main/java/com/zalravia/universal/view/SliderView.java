/*
 * Builds a horizontal row from the slide_view_merge layout and places caller views in its
 * view_content container. A horizontal drag scrolls the row left by up to maxScroll, revealing
 * what lies past its right edge. Dragging works only while the holder child is not GONE.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zalravia.universal.R;

/***
 * 侧滑栏控制
 *
 */
public class SliderView extends LinearLayout {

	public Scroller scroller; // 滑动控制
	
	public int maxScroll = 40; // 最多滑动的距离

	public Context context;
	
	public float touchStartX = 0, touchStartY = 0; // 开始触摸的位置

	/**
	 * 触摸开始的时候本控件的偏移量
	 */
	public int scrollStartX;

	public LinearLayout contentLayout;

	public SliderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public SliderView(Context context) {
		super(context);
		initView();
	}
	
	public final void initView() {
		this.setOrientation(HORIZONTAL);
		context = getContext();
		scroller = new Scroller(context);
		inflate(context, R.layout.slide_view_merge, this);
		contentLayout = (LinearLayout) findViewById(R.id.view_content);
		// Converts the 40 dp default into pixels once per construction, for example 120 px at
		// density 3.
		maxScroll = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, maxScroll, getResources()
						.getDisplayMetrics()));
	}

	@Override
	public void computeScroll() {
		// Advances any running Scroller animation by one step and requests another frame until the
		// animation finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ViewGroup vg = (ViewGroup) (this.findViewById(R.id.holder));
		if (vg.getVisibility() == View.GONE) {
			return super.onTouchEvent(event);
		}
		float scrollX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scrollStartX = getScrollX();
			touchStartX = event.getX();
			touchStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = event.getX();	//当前位置x坐标
			float currentY = event.getY();	//当前位置y坐标
			float offsetX = currentX - touchStartX;	//x偏移量
			float offsetY = currentY - touchStartY;	//y偏移量
			if (offsetX != 0) {
				// Scrolling follows the finger from where the touch began, clamped to
				// 0..maxScroll. Starting at 0, a 50 px drag to the left gives 50, capped at
				// maxScroll. Any drag to the right stays at 0.
				scrollX = scrollStartX - offsetX;
				if (scrollX < 0) {
					scrollX = 0;
				} else if (scrollX > maxScroll) {
					scrollX = maxScroll;
				}
				
				//保持当前x所在位置
				scrollTo((int) scrollX, 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	public void setContentView(View view) {
		contentLayout.addView(view);
	}

}
