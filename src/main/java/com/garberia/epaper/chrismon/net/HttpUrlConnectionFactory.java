/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.garberia.epaper.chrismon.net;

public class HttpUrlConnectionFactory
{
}
