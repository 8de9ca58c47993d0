/*
 * Checks that SignalingHashMap dispatches its add and remove signals once per call, each time with
 * the list of values affected. Keys that are missing are not reported. clone returns a plain map
 * that is cut off from the signals.
 */
package com.garberia.epaper.chrismon.signal.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garberia.epaper.chrismon.signal.Signal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignalingHashMapTest
{
	private static Signal.Handler<List<String>> recorder(final List<List<String>> lists)
	{
		return new Signal.Handler<List<String>>()
		{
			@Override
			public void onDispatch(List<String> values)
			{
				lists.add(values);
			}
		};
	}

	@Test
	public void putsAndRemovesSignalTheirValuesOneListPerCall()
	{
		SignalingHashMap<String, String> map = new SignalingHashMap<String, String>();
		List<List<String>> added = new ArrayList<List<String>>();
		List<List<String>> removed = new ArrayList<List<String>>();
		map.getAddSignal().add(recorder(added));
		map.getRemoveSignal().add(recorder(removed));

		map.put("a", "A");
		// LinkedHashMap keeps insertion order, so putAll reports B before C in a single list.
		Map<String, String> more = new LinkedHashMap<String, String>();
		more.put("b", "B");
		more.put("c", "C");
		map.putAll(more);
		assertEquals(Arrays.asList(Arrays.asList("A"), Arrays.asList("B", "C")), added);

		Map<String, String> copy = map.clone();
		// The clone is no SignalingMap and keeps all three entries after the original is emptied.
		assertFalse(copy instanceof SignalingMap);

		map.remove("a");
		// Removing an absent key adds no list to removed, as the next assertion shows.
		map.remove("missing");
		map.removeAll(Arrays.asList("b", "c"));
		assertEquals(Arrays.asList(Arrays.asList("A"), Arrays.asList("B", "C")), removed);
		assertEquals(0, map.size());
		assertEquals(3, copy.size());
	}
}
