/*
 * Declares a webview-package class, extending nothing, with no members.
 */
package com.garberia.epaper.chrismon.webview;

public class DpsWebViewClient
{
}
