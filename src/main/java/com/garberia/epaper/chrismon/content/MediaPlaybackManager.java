/*
 * A class without members whose only constructor is marked for injection.
 */
package com.garberia.epaper.chrismon.content;

import javax.inject.Inject;

public class MediaPlaybackManager
{
	@Inject
	public MediaPlaybackManager()
	{
	}
}
