/*
 * Declares a factories-package class that has no fields or methods.
 */
package com.garberia.epaper.chrismon.utils.factories;

public class ViewFactory
{
}
