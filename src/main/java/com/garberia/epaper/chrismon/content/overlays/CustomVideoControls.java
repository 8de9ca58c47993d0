/*
 * An empty class that declares no members at all.
 */
package com.garberia.epaper.chrismon.content.overlays;

public class CustomVideoControls
{
}
