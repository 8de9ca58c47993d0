/*
 * Declares a class in the web package that has no members.
 */
package com.garberia.epaper.chrismon.web;

public class WebViewUtils
{
}
