/*
 * Declares a class in the utils package that has no members.
 */
package com.garberia.epaper.chrismon.utils;

public class AlertUtils
{
}
