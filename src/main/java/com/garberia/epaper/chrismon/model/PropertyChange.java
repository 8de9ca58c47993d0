/*
 * An immutable record of one property change. Folio and Subscription wrap it with createList and
 * dispatch the one-element list on their changed signal, so listeners always receive a list, even
 * for a single change.
 */
package com.garberia.epaper.chrismon.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One changed property of a source object, with its old and new value.
 */
public class PropertyChange<T>
{
	private final T _source;
	private final String _propertyName;
	private final Object _oldValue;
	private final Object _newValue;

	public PropertyChange(T source, String propertyName, Object oldValue, Object newValue)
	{
		_source = source;
		_propertyName = propertyName;
		_oldValue = oldValue;
		_newValue = newValue;
	}

	/**
	 * A list holding the one change.
	 */
	public static <T> List<PropertyChange<T>> createList(T source, String propertyName, Object oldValue, Object newValue)
	{
		// A new ArrayList on each call, so no dispatch shares its list with another.
		List<PropertyChange<T>> list = new ArrayList<PropertyChange<T>>();
		list.add(new PropertyChange<T>(source, propertyName, oldValue, newValue));
		return list;
	}

	public T getSource()
	{
		return _source;
	}

	public String getPropertyName()
	{
		return _propertyName;
	}

	public Object getOldValue()
	{
		return _oldValue;
	}

	public Object getNewValue()
	{
		return _newValue;
	}
}
