/*
 * An empty class with no fields or methods.
 */
package com.garberia.epaper.chrismon.folioview.model;

public class VideoOverlayViewModel
{
}
