package com.garberia.epaper.chrismon.model;

import java.io.Serializable;

/**
 * A reading position: the index of the article in focus.
 */
public class ScrollPosition implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Nothing has been read yet: the first article, told apart from a saved index 0. */
	public static final ScrollPosition BEGINNING = new ScrollPosition(0, true);

	private final int _focusIndex;
	private final boolean _beginning;

	public ScrollPosition(int focusIndex)
	{
		this(focusIndex, false);
	}

	private ScrollPosition(int focusIndex, boolean beginning)
	{
		_focusIndex = focusIndex;
		_beginning = beginning;
	}

	public int getFocusIndex()
	{
		return _focusIndex;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ScrollPosition && ((ScrollPosition) o)._focusIndex == _focusIndex && ((ScrollPosition) o)._beginning == _beginning;
	}

	@Override
	public int hashCode()
	{
		return _focusIndex;
	}
}
