/*
 * Paints its drawable, centre-cropped, into a rounded rectangle the size of the view, then strokes
 * a border inside that outline. It borrows MyCircleImageView.getBitmap to get pixels from any
 * drawable, and falls back to ImageView drawing when there are none or the view is unsized. The
 * radius defaults to 10 pixels when rect_radius is not set.
 */
package com.zalmerio.framework.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalmerio.framework.R;

/**
 * Draws its picture centre-cropped into a rounded rectangle with a border
 * (attributes rect_border_width, rect_border_color, rect_radius).
 */
public class MyRoundRectImageView extends ImageView {
	private int borderWidth = 0;
	private int borderColor = Color.WHITE;
	private int radius = 10;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	/**
	 * Reused for every draw and set afresh at the start of each one.
	 */
	private final RectF rect = new RectF();

	public MyRoundRectImageView(Context context) {
		this(context, null);
	}

	public MyRoundRectImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.RoundRectImageView_rect_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundRectImageView_rect_border_color, Color.WHITE);
		radius = a.getDimensionPixelSize(R.styleable.RoundRectImageView_rect_radius, radius);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = MyCircleImageView.getBitmap(getDrawable());
		int w = getWidth();
		int h = getHeight();
		if (bitmap == null || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		// Example: a 300 x 100 bitmap in a 150 x 150 view scales by max(0.5, 1.5) = 1.5 to 450 x
		// 150, then moves left by 150 so that its middle third shows.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, bitmapPaint);

		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// Insetting by half the width keeps the whole stroke inside the view; rect is reset on
			// every draw, so the inset doesn't build up.
			rect.inset(borderWidth / 2f, borderWidth / 2f);
			canvas.drawRoundRect(rect, radius, radius, borderPaint);
		}
	}
}
