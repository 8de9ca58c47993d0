/*
 * An empty class with no fields, methods or behavior.
 */
package com.garberia.epaper.chrismon.content.overlays.web;

public class WebOverlayView
{
}
