/*
 * An empty class holding two empty nested static classes.
 */
package com.garberia.epaper.chrismon.content.overlays.binding;

public class OverlayActionTasks
{
	public static class OpenLinkActionTask
	{
	}

	public static class ParallelActionTask
	{
	}
}
