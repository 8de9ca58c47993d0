/*
 * Declares an empty public class in the jsapi package, with no members.
 */
package com.garberia.epaper.chrismon.jsapi;

public class FolioDataApi {
}
