/*
 * Declares a plain class in the webview package without members.
 */
package com.garberia.epaper.chrismon.webview;

public class DpsAbstractWebView
{
}
