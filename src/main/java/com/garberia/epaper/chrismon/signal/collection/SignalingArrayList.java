/*
 * Declares a class whose only member is a static, injection-marked SignalFactory field.
 */
package com.garberia.epaper.chrismon.signal.collection;

import com.garberia.epaper.chrismon.signal.SignalFactory;

import javax.inject.Inject;

public class SignalingArrayList
{
	@Inject
	static SignalFactory _signalFactory;
}
