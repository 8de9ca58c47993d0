/*
 * An empty class that declares no fields or methods.
 */
package com.garberia.epaper.chrismon.auth;

public class AuthenticationHandler
{
}
