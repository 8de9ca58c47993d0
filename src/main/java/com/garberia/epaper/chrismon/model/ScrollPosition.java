package com.garberia.epaper.chrismon.model;

import java.io.Serializable;

/**
 * A reading position: the index of the article in focus.
 */
public class ScrollPosition implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Nothing has been read yet. */
	public static final ScrollPosition BEGINNING = new ScrollPosition(0);

	private final int _focusIndex;

	public ScrollPosition(int focusIndex)
	{
		_focusIndex = focusIndex;
	}

	public int getFocusIndex()
	{
		return _focusIndex;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ScrollPosition && ((ScrollPosition) o)._focusIndex == _focusIndex;
	}

	@Override
	public int hashCode()
	{
		return _focusIndex;
	}
}
