/*
 * An empty class with no fields or methods.
 */
package com.garberia.epaper.chrismon.folioview.view;

public class ScrollView2D
{
}
