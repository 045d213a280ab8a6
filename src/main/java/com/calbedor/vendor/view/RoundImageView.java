/*
 * Draws the image with rounded corners. Each onDraw renders the ImageView's normal content into an
 * offscreen bitmap and paints a rounded rectangle of the current radius (10 by default) into a
 * second bitmap. It then composites the first bitmap into the second with SRC_IN, so only pixels
 * inside the rectangle remain. Finally it draws the result and recycles both bitmaps.
 */
package com.calbedor.vendor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
	/**
	 * Shared by both mask passes. Its transfer mode is switched on every draw.
	 */
	private Paint maskPaint = new Paint();
	private Canvas sourceCanvas;
	private Canvas maskCanvas;
	private RectF bounds;
	private PorterDuffXfermode srcXfermode;
	private PorterDuffXfermode srcInXfermode;
	private float radius;

	public RoundImageView(Context context) {
		super(context);
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(Color.GRAY);
		maskPaint.setAntiAlias(true);
		sourceCanvas = new Canvas();
		maskCanvas = new Canvas();
		srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
		srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		radius = 10;
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(Color.GRAY);
		maskPaint.setAntiAlias(true);
		sourceCanvas = new Canvas();
		maskCanvas = new Canvas();
		srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
		srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		radius = 10;
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(Color.GRAY);
		maskPaint.setAntiAlias(true);
		sourceCanvas = new Canvas();
		maskCanvas = new Canvas();
		srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
		srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		radius = 10;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Kept in step with the view size so the mask covers the whole view.
		bounds = new RectF(0, 0, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bounds == null) {
			bounds = new RectF(0, 0, getWidth(), getHeight());
		}
		// Two full-size bitmaps are allocated on every draw, so onDraw needs a width and height
		// above zero.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Config.ARGB_8888);
		sourceCanvas.setBitmap(bitmap);
		super.onDraw(sourceCanvas);

		Bitmap bitmapRound = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		maskCanvas.setBitmap(bitmapRound);
		// SRC writes the opaque mask shape whatever lies below it. Its gray never shows, because
		// SRC_IN then keeps the image's colors and only the mask's alpha, which leaves the corners
		// transparent.
		maskPaint.setXfermode(srcXfermode);
		maskCanvas.drawRoundRect(bounds, radius, radius, maskPaint);
		maskPaint.setXfermode(srcInXfermode);
		maskCanvas.drawBitmap(bitmap, 0, 0, maskPaint);
		canvas.drawBitmap(bitmapRound, 0, 0, null);
		bitmapRound.recycle();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Takes effect at the next draw, since nothing here requests a redraw.
	 */
	public void setRound(float round) {
		radius = round;
	}
}
