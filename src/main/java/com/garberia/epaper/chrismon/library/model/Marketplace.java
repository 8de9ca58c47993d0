/*
 * Four fixed marketplace values, with NONE for no marketplace.
 */
package com.garberia.epaper.chrismon.library.model;

public enum Marketplace {
	
        AMAZON,
        GOOGLE,
        SAMSUNG,
        NONE;

}
