/*
 * An empty class with no fields or methods.
 */
package com.garberia.epaper.chrismon;

public class WebViewActivity
{
}
