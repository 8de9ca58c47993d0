/*
 * Declares an empty public class in the library package, with no members.
 */
package com.garberia.epaper.chrismon.library;

public class FolioOpenController
{
}
