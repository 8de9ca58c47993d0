/*
 * An empty class that declares no members at all.
 */
package com.garberia.epaper.chrismon.analytics;

public class TrackerService
{
}
