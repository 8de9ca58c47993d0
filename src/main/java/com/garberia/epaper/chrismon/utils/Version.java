/*
 * Holds a three-part version number, built from ints or parsed from a dotted string. It compares,
 * hashes and prints the parts in the order major, minor, revision. Equality is defined through
 * compareTo, so versions behave the same in sorted and hashed collections.
 */
package com.garberia.epaper.chrismon.utils;

import com.google.common.collect.ComparisonChain;

/**
 * A version "major.minor.revision", ordered numerically part by part.
 */
public class Version implements Comparable<Version>
{
	private final int _major;
	private final int _minor;
	private final int _revision;

	public Version(int major, int minor, int revision)
	{
		_major = major;
		_minor = minor;
		_revision = revision;
	}

	public Version(int major, int minor)
	{
		this(major, minor, 0);
	}

	/**
	 * Parses "a.b.c"; missing parts are 0.
	 */
	public static Version fromString(String version)
	{
		String[] parts = version.split("\\.");
		int[] numbers = new int[3];
		for (int i = 0; i < parts.length && i < 3; i++)
		{
			numbers[i] = Integer.parseInt(parts[i].trim());
		}
		return new Version(numbers[0], numbers[1], numbers[2]);
	}

	@Override
	public int compareTo(Version other)
	{
		// The first differing part decides, so 1.10.0 is greater than 1.9.5.
		return ComparisonChain.start().compare(_major, other._major).compare(_minor, other._minor).compare(_revision, other._revision).result();
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Version && compareTo((Version) o) == 0;
	}

	@Override
	public int hashCode()
	{
		// Uses all three parts, as equals does; 1.2.3 hashes to (1×31+2)×31+3 = 1026.
		return (_major * 31 + _minor) * 31 + _revision;
	}

	@Override
	public String toString()
	{
		return _major + "." + _minor + "." + _revision;
	}
}
