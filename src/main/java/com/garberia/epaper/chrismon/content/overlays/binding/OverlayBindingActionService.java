/*
 * An empty class that declares no fields or methods.
 */
package com.garberia.epaper.chrismon.content.overlays.binding;

public class OverlayBindingActionService
{
}
