/*
 * Checks ContentReadyHandler's rule for a group of contents, with THUMBNAIL_READY as the
 * threshold. The listener gets a show once every item has reached at least that state, and a hide
 * as soon as one drops below it. Each Item is a bare IContent whose ContentLifecycleDelegate the
 * test drives directly. Every callback appends a word to _events, so the order of events is
 * compared as one string.
 */
package com.garberia.epaper.chrismon.content;

import static org.junit.Assert.assertEquals;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.content.delegates.ContentLifecycleDelegate;
import com.garberia.epaper.chrismon.content.delegates.IContentLifecycle;
import com.garberia.epaper.chrismon.content.delegates.IContentLifecycle.ReadyState;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContentReadyHandlerTest
{
	private final StringBuilder _events = new StringBuilder();

	@Test
	public void showsOnlyWhenAllReadyAndHidesWhenOneFallsBack()
	{
		Item a = new Item();
		Item b = new Item();
		ContentReadyHandler handler = new ContentReadyHandler("k", Arrays.<IContent>asList(a, b), new ContentReadyHandler.ContentReadyListener()
		{
			@Override
			public void onShowContent(Object key)
			{
				_events.append("show ");
			}

			@Override
			public void onHideContent(Object key)
			{
				_events.append("hide ");
			}
		}, ReadyState.THUMBNAIL_READY, MainApplication.getApplication().getApplicationGraph().get(ThreadUtils.class));

		a._delegate.setReadyState(ReadyState.CONTENT_READY);
		// With only a past the threshold nothing fires.
		assertEquals("", _events.toString());
		b._delegate.setReadyState(ReadyState.THUMBNAIL_READY);
		b._delegate.setReadyState(ReadyState.CONTENT_READY);
		// After b passes through THUMBNAIL_READY to CONTENT_READY exactly one show has been sent,
		// so rising to a higher state does not repeat it.
		assertEquals("show ", _events.toString());
		a._delegate.setReadyState(ReadyState.NOT_READY);
		// One item falling to NOT_READY is enough for a hide.
		assertEquals("show hide ", _events.toString());

		// nothing while disabled; enabling again counts the states reached meanwhile
		handler.setEnabled(false);
		a._delegate.setReadyState(ReadyState.THUMBNAIL_READY);
		b._delegate.setReadyState(ReadyState.NOT_READY);
		b._delegate.setReadyState(ReadyState.THUMBNAIL_READY);
		assertEquals("show hide ", _events.toString());
		handler.setEnabled(true);
		assertEquals("show hide show ", _events.toString());
	}

	private static class Item implements IContent
	{
		/**
		 * Each delegate is built with the application's SignalFactory and holds the ready state
		 * that the handler observes.
		 */
		final ContentLifecycleDelegate _delegate = new ContentLifecycleDelegate(this,
				MainApplication.getApplication().getApplicationGraph().get(SignalFactory.class));

		@Override
		public IContentLifecycle getLifecycleDelegate()
		{
			return _delegate;
		}
	}
}
