/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package com.garberia.epaper.chrismon.library.settings;

public class StorageSelectorFragment
{
}
