package com.garberia.epaper.chrismon.foliomodel;

/**
 * An interactive element placed over an article page.
 */
public class Overlay
{
	public String id;
}
