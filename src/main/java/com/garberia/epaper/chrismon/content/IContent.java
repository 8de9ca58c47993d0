package com.garberia.epaper.chrismon.content;

import com.garberia.epaper.chrismon.content.delegates.IContentLifecycle;

/**
 * A view showing page content, whose loading and readiness are told by its lifecycle delegate.
 */
public interface IContent
{
	IContentLifecycle getLifecycleDelegate();
}
