/*
 * Draws a magnifier lens. A patch of a target view around a touch point is cropped from that
 * view's drawing cache and scaled by 1.5. It is painted as a shader inside a rounded rectangle
 * floating above the point, on top of a frame drawable. Callers set the target with
 * setMagnifyTextView and move the lens with setOffset, which triggers onDraw. The lens sizes are
 * static, so all instances share the values set by the last constructor.
 */
package com.zalravia.universal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseUI;

import unnamed.DensityUtil;

public class ShaderView extends View
{
	/**
	 * Lens half-width and half-height in pixels: 80 dp and 40 dp once a constructor has run. The
	 * crop window in onDraw is twice these.
	 */
	public static int magnifyWidth;
	public static int magnifyHeight;
	public int frameOffset;//需要放大的view的中心位置到放大镜所在中心点的垂直距离
	public int frameGap;//放大镜的边框宽度
	public int frameInset;//放大镜 边线 与 放大后的图片显示区域 之间的间隔距离

	public final Drawable zoomFrame;//放大镜边框
	public final ShapeDrawable roundRectDrawable;//放大镜显示的图
	public View magnifyView;

	public final Matrix matrix = new Matrix();
	public Context context;

	//Input touch coordinates.
	public int offsetX, offsetY;

	public ShaderView(Context c) {
		super(c);

		this.context = c;

		//设置圆角矩形的边角半径, The corner distances from the top-left, clockwise
		float[] rx = {12,12,12,12,12,12,12,12};

		roundRectDrawable = new ShapeDrawable(new RoundRectShape(rx, null, null));
		roundRectDrawable.setBounds(0, 0, (int) (magnifyWidth * 1.5f),
				(int) (magnifyHeight * 1.5f));

		zoomFrame = getResources().getDrawable(R.drawable.zoom_frame);
		magnifyWidth = DensityUtil.dipToPx(context, 80);
		magnifyHeight = DensityUtil.dipToPx(context, 40);
		frameOffset = DensityUtil.dipToPx(getContext(), 45);
		frameGap = DensityUtil.dipToPx(getContext(), 10);
		frameInset = DensityUtil.dipToPx(getContext(), 0);
	}

	/**
	 * Used when the target has no cache yet. It measures the view unconstrained, lays it out at
	 * its measured size and builds its drawing cache; the returned bitmap may still be null.
	 */
	public Bitmap createViewBitmap(View v) {
		// 先测量并布局，再生成绘图缓存
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

		v.buildDrawingCache();
		return v.getDrawingCache();
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;

		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(magnifyView==null){
			BaseUI.showDefaultTag("no rootview exist !!!");
			return;
		}
		magnifyView.setDrawingCacheEnabled(true);
		// The crop window around the touch point spans twice the lens size. For example, with
		// magnifyWidth 160, magnifyHeight 80 and frameGap 20 px, a touch at (100, 50) gives crX
		// -20 and crY -10. Both are then clamped to 0, keeping a 320x160 window.
		int crX = offsetX - magnifyWidth + frameGap * 2;
		int crY = offsetY - magnifyHeight + frameGap;
		int crW = crX + magnifyWidth * 2; //截取2倍于悬浮窗的区域
		int crH = crY + magnifyHeight * 2;
		//下面是对于边界的处理
		if(crX < 0) {
			crX = 0;
			crW = magnifyWidth * 2;
		}
		if(crY < 0) {
			crY = 0;
			crH = magnifyHeight * 2;
		}
		// Windows past the right or bottom edge are shifted back inside. If the view is narrower
		// than the window (300 px against 320), the start goes negative and the check below skips
		// drawing.
		if(crW > magnifyView.getWidth()) {
			crX = magnifyView.getWidth() - magnifyWidth * 2;
			crW = magnifyView.getWidth();
		}
		if(crH > magnifyView.getHeight()) {
			crY = magnifyView.getHeight() - magnifyHeight * 2;
			crH = magnifyView.getHeight();
		}
		if(crX < 0 || crY < 0) {
			return;
		}

		Bitmap bitmap = magnifyView.getDrawingCache();
		if(bitmap == null) {
			bitmap = createViewBitmap(magnifyView);
		}

		if(bitmap == null) {
			BaseUI.showDefaultTag("shader view create fail !!!");
			return;
		}

		// Crop failures, such as a window reaching past the bitmap, are caught and logged instead
		// of breaking the draw.
		try {
			// 截取需要放大的区域
			Bitmap cropped = Bitmap.createBitmap(bitmap, crX,crY, magnifyWidth * 2,
					magnifyHeight * 2 - frameGap);

			magnifyView.setDrawingCacheEnabled(false);

			//按照放大倍数重新创建截取到的图
			Bitmap scaled = Bitmap.createScaledBitmap(cropped, (int) (cropped.getWidth() * 1.5f), (int) (cropped.getHeight() * 1.5f), true);
			Shader shader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			// The lens sits frameOffset above the touch point. The frame is drawn before the image
			// so the image lies on top.
			roundRectDrawable.getPaint().setShader(shader);
			//此处使用偏移量是因为放大镜的图形有个偏移量，原点不是在左上角
			roundRectDrawable.setBounds(offsetX - magnifyWidth,
					offsetY - magnifyHeight*2 - frameOffset,
					offsetX + magnifyWidth, offsetY - frameOffset - frameGap);

			zoomFrame.setBounds(offsetX - magnifyWidth - frameInset,
					offsetY - magnifyHeight*2 - frameOffset - frameInset,
					offsetX + magnifyWidth + frameInset*2, offsetY - frameOffset + frameInset*2);

			zoomFrame.draw(canvas);
			roundRectDrawable.draw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			BaseUI.showDefaultTag("放大镜出现失败...请后续更新该段代码...");
		}
	}

	public void setMagnifyTextView(View magnifyView) {
		this.magnifyView = magnifyView;
	}
}
