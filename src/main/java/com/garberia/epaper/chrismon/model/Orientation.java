package com.garberia.epaper.chrismon.model;

/**
 * A device or page orientation.
 */
public enum Orientation
{
	PORTRAIT, LANDSCAPE
}
