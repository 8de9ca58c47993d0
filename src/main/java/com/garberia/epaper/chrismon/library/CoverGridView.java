package com.garberia.epaper.chrismon.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import com.garberia.epaper.chrismon.R;

/**
 * The native library's grid of covers.
 */
public class CoverGridView extends GridView
{
	private final int _horizontalSpacing;

	public CoverGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverGridView);
		_horizontalSpacing = a.getDimensionPixelSize(R.styleable.CoverGridView_android_horizontalSpacing, 0);
		a.recycle();
	}

	/**
	 * The width of one cover once laid out: the row's width less padding and the spacing between
	 * its columns, shared by the columns. 0 before layout.
	 */
	public int getCoverWidth()
	{
		int columns = getNumColumns();
		if (columns <= 0)
		{
			return 0;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight() - (columns - 1) * _horizontalSpacing;
		return Math.max(0, width / columns);
	}
}
