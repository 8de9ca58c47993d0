/*
 * Checks how Version parses, prints and orders values: missing parts count as zero, toString gives
 * three parts, and parts compare as numbers, so 31.10 is above 31.9.5 and 2 is below 10.
 */
package com.garberia.epaper.chrismon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest
{
	@Test
	public void parsesWithMissingPartsAsZeroAndPrintsThreeParts()
	{
		assertEquals(new Version(31, 3, 0), Version.fromString("31.3"));
		assertEquals(new Version(7, 0, 0), Version.fromString("7"));
		assertEquals("32.3.1", Version.fromString("32.3.1").toString());
		// Round trip: a two-part Version prints with three parts and parses back equal to 0.0.0.
		assertEquals(new Version(0, 0, 0), Version.fromString(new Version(0, 0).toString()));
	}

	@Test
	public void ordersNumericallyPartByPart()
	{
		assertTrue(Version.fromString("31.2.9").compareTo(new Version(31, 3)) < 0);
		assertTrue(Version.fromString("31.10").compareTo(new Version(31, 9, 5)) > 0);
		assertTrue(new Version(2, 0).compareTo(new Version(10, 0)) < 0);
		assertEquals(0, Version.fromString("31.3.0").compareTo(new Version(31, 3)));
		assertFalse(new Version(31, 3).equals(new Version(31, 3, 1)));
	}
}
