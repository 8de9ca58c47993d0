package com.garberia.epaper.chrismon.library.operation;

/**
 * A failure an operation reports to the user, with a code telling what went wrong.
 */
public class ViewerException extends Exception
{
	public enum Code
	{
		INVALID_ARGUMENTS, INVALID_CREDENTIALS, PURCHASING_EXCEPTION, SERVER_ERROR
	}

	private final Code _code;

	public ViewerException(Code code, String message)
	{
		super(message);
		_code = code;
	}

	public Code getCode()
	{
		return _code;
	}
}
