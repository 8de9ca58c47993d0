/*
 * An empty class with no fields or methods.
 */
package com.garberia.epaper.chrismon.analytics.overlays;

public class OverlayStartTracker
{
}
