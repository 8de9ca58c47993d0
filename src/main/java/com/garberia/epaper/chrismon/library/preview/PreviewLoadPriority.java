package com.garberia.epaper.chrismon.library.preview;

/**
 * How urgent a preview load is: first by reason, then the high-priority orientation before the
 * other, then the order the priorities were generated in. The more urgent compares greater.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority>
{
	/**
	 * In falling urgency: a cover on screen, then filling the memory cache, then the disk cache.
	 */
	public enum LoadReason
	{
		ON_SCREEN, MEMORY_PRE_CACHE, DISK_PRE_CACHE
	}

	private final LoadReason _reason;
	private final boolean _highPriorityOrientation;
	private final long _sequence;

	PreviewLoadPriority(LoadReason reason, boolean highPriorityOrientation, long sequence)
	{
		_reason = reason;
		_highPriorityOrientation = highPriorityOrientation;
		_sequence = sequence;
	}

	@Override
	public int compareTo(PreviewLoadPriority other)
	{
		if (_reason != other._reason)
		{
			return other._reason.ordinal() - _reason.ordinal();
		}
		if (_highPriorityOrientation != other._highPriorityOrientation)
		{
			return _highPriorityOrientation ? 1 : -1;
		}
		return Long.compare(other._sequence, _sequence);
	}

	@Override
	public String toString()
	{
		return _reason + (_highPriorityOrientation ? "+" : "") + "#" + _sequence;
	}

	/**
	 * Hands out priorities for one reason, each later one less urgent than the one before.
	 */
	public static class PreviewLoadPriorityGenerator
	{
		private final LoadReason _reason;
		private long _sequence = 0;

		public PreviewLoadPriorityGenerator(LoadReason reason)
		{
			_reason = reason;
		}

		public synchronized PreviewLoadPriority next(boolean highPriorityOrientation)
		{
			return new PreviewLoadPriority(_reason, highPriorityOrientation, _sequence++);
		}
	}
}
