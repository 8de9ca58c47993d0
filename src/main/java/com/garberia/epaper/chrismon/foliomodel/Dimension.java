/*
 * Holds a width and height in pixels and compares them by value, so equal sizes hash alike and can
 * serve as map keys; toString prints "768x1024".
 */
package com.garberia.epaper.chrismon.foliomodel;

import java.io.Serializable;

/**
 * A width and height in pixels.
 */
public class Dimension implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int width;
	public int height;

	public Dimension(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Dimension))
			return false;
		Dimension other = (Dimension) o;
		return width == other.width && height == other.height;
	}

	@Override
	public int hashCode()
	{
		// For example, 768x1024 hashes to 768 * 31 + 1024 = 24832.
		return width * 31 + height;
	}

	@Override
	public String toString()
	{
		return width + "x" + height;
	}
}
