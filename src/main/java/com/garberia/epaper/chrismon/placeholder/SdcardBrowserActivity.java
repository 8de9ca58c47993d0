/*
 * Declares a plain class, extending nothing, that has no members.
 */
package com.garberia.epaper.chrismon.placeholder;

public class SdcardBrowserActivity
{
}
