package com.draleza.sdk.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.draleza.sdk.R;

/**
 * An ImageView that draws its content with rounded corners. The corner radii come from the XML
 * attributes roundWidth and roundHeight (R.styleable.RoundAngleImageView) or from setRoundWidth
 * and setRoundHeight, in pixels. Half the view size on both gives a circle or an ellipse.
 */
public class RoundAngleImageView extends ImageView {
	/**
	 * Corner radius used when the XML gives none, in dp.
	 */
	private static final int DEFAULT_ROUND_DP = 5;

	private int roundWidth;
	private int roundHeight;
	private final Path clipPath = new Path();
	private final RectF clipRect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * The attribute ids are R.java's, pinned to the same values in res/values/public.xml, so the
	 * styleable array matches the compiled resource table.
	 */
	private void init(Context context, AttributeSet attrs) {
		int defaultRound = (int) (DEFAULT_ROUND_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		roundWidth = defaultRound;
		roundHeight = defaultRound;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
			roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
			a.recycle();
		}
	}

	/**
	 * Horizontal corner radius in pixels.
	 */
	public void setRoundWidth(int roundWidth) {
		this.roundWidth = roundWidth;
		invalidate();
	}

	/**
	 * Vertical corner radius in pixels.
	 */
	public void setRoundHeight(int roundHeight) {
		this.roundHeight = roundHeight;
		invalidate();
	}

	/**
	 * Clips the whole drawing, background included, to the rounded rectangle. A radius of 0 on
	 * either axis draws square corners.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (roundWidth <= 0 || roundHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
			super.draw(canvas);
			return;
		}
		clipRect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(clipRect, roundWidth, roundHeight, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
