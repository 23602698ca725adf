/*
 * Lays children out left to right in rows and starts a new row when the next child no longer fits
 * the width, like bricks in a wall. onMeasure measures each child and stores its size and row
 * position in its BrickLayoutParams. It also adds up the row heights to get the view's height.
 * onLayout then places each child from those stored values, so it relies on a measure pass having
 * run first. Two XML attributes tune the layout: a pixel gap after each child and below each row,
 * and a maximum number of rows counted toward the height.
 */
package com.evvevia.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvevia.sdk.R;

public class BrickLayout extends ViewGroup {

	public BrickLayout(Context context) {
		this(context,null);
	}

	public BrickLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs,0);
	}

	public BrickLayout(final Context context,final  AttributeSet attrs,
	                    final int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Field initializers run before this constructor body, so attributes left out of the XML
		// keep gap 0 and maxLines Integer.MAX_VALUE, which means no row limit.
		final TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.BrickLayout, defStyleAttr, 0);

		if (ta != null) {
			maxLines = ta.getInt(R.styleable.BrickLayout_uik_brickMaxLines, maxLines);
			gap = ta.getDimensionPixelSize(R.styleable.BrickLayout_uik_brickGap, gap);
			ta.recycle();
		}
	}

	@Override
	public void addView(final View child, final int index, final android.view.ViewGroup.LayoutParams params) {
		// Wraps every incoming params in BrickLayoutParams, keeping their margins, so the casts in
		// onMeasure and onLayout hold.
		super.addView(child, index, params instanceof MarginLayoutParams
				? new BrickLayoutParams((MarginLayoutParams) params) : new BrickLayoutParams(params));
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new BrickLayoutParams(BrickLayoutParams.WRAP_CONTENT,
				BrickLayoutParams.WRAP_CONTENT);
	}

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
		return new BrickLayoutParams(getContext(), attrs);
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(final android.view.ViewGroup.LayoutParams p) {
		return new android.view.ViewGroup.LayoutParams(p);
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r,
			final int b) {
		final int _count = getChildCount();
		for (int i = 0; i < _count; i++) {
			final View _child = getChildAt(i);
			if (_child.getVisibility() != GONE) {
				final BrickLayoutParams _params = (BrickLayoutParams) _child
						.getLayoutParams();
				// Only the top margin offsets a child; left and right margins are not added to its
				// position. The l and t arguments are ignored, so positions are relative to this
				// view.
				final int _left = _params.left;
				final int _top = _params.top;
				final int _right = _params.left + _params.width;
				final int _bottom = _params.top + _params.height;
				_child.layout(_left, _top, _right, _bottom);
			}
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

		final int _width = MeasureSpec.getSize(widthMeasureSpec);
		final int _widthSpec = MeasureSpec.makeMeasureSpec(_width,
				MeasureSpec.AT_MOST);

		// Example: width 300, gap 10, three 100x40 children with no margins. Child one sits at x 0
		// and x becomes 110; child two sits at 110 and x becomes 220. Child three has only
		// 300-220=80 < 100 left, so it wraps to row 2 at y 50 (40 plus gap). Each row adds 50, so
		// the measured height is 100.
		int _row = 1;
		int _maxHeight = 0;
		int _height = 0;
		int _x = 0;
		int _y = 0;
		final int _count = getChildCount();
		for (int i = 0; i < _count; i++) {
			final View _child = getChildAt(i);
			_child.measure(_widthSpec, heightMeasureSpec);
			final BrickLayoutParams _params = (BrickLayoutParams) _child
					.getLayoutParams();
			_params.height = _child.getMeasuredHeight();
			_params.width = _child.getMeasuredWidth();
			// A child that does not fit in the remaining space moves to a new row. _y then
			// advances by the tallest entry of the row just closed, which already includes margins
			// and the gap.
			if(_width - _x < _params.width)
			{
				_row++;
				_y += _maxHeight;
				_x = 0;
				_maxHeight = 0;
			}
			_params.left = _x;
			_params.top = _y + _params.topMargin;
			_maxHeight = Math.max(_maxHeight, _params.height + _params.topMargin+ _params.bottomMargin + gap);
			_x += _params.width + gap;
			// only rows up to maxLines contribute to the measured height
			_height = _row <= maxLines ? _y + _maxHeight : _height;
		}
		setMeasuredDimension(_width, _height);
	}

	public static class BrickLayoutParams extends ViewGroup.MarginLayoutParams {

		/**
		 * Written by onMeasure and read by onLayout, as pixel offsets inside this view.
		 */
		int top = 0, left = 0;

		public BrickLayoutParams(final int w, final int h) {
			super(w, h);
		}

		public BrickLayoutParams(final Context c, final AttributeSet attrs) {
			super(c, attrs);
		}

		public BrickLayoutParams(final LayoutParams source) {
			super(source);
		}

		public BrickLayoutParams(final MarginLayoutParams source) {
			super(source);
		}
	}

	private int gap = 0;
	private int maxLines = Integer.MAX_VALUE;
}
