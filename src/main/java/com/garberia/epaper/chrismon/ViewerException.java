/*
 * Abstract checked base for viewer errors: each carries a ViewerExceptionCode and a temporary
 * flag, and every constructor appends the code's name to the message, so NOT_FOUND with "Folio
 * missing" reads "Folio missing (Code NOT_FOUND)" rather than showing 1410.
 */
package com.garberia.epaper.chrismon;

public abstract class ViewerException extends Exception
{
	private static final long serialVersionUID = 1L;
	/**
	 * Public and mutable; it stays false unless a constructor taking the flag sets it.
	 */
	public boolean temporary = false;

	private final ViewerExceptionCode _errorCode;

	public ViewerException(ViewerExceptionCode errorCode, String detailMessage)
	{
		super(detailMessage + " (Code " + errorCode + ")");
		_errorCode = errorCode;
	}

	public ViewerException(ViewerExceptionCode errorCode, String detailMessage, Throwable throwable)
	{
		super(detailMessage + " (Code " + errorCode + ")", throwable);
		_errorCode = errorCode;
	}

	public ViewerException(ViewerExceptionCode errorCode, String detailMessage, Throwable throwable, boolean temporary)
	{
		super(detailMessage + " (Code " + errorCode + ")", throwable);
		_errorCode = errorCode;
		this.temporary = temporary;
	}

	public ViewerException(ViewerExceptionCode errorCode, String detailMessage, boolean temporary)
	{
		super(detailMessage + " (Code " + errorCode + ")");
		_errorCode = errorCode;
		this.temporary = temporary;
	}

	public ViewerExceptionCode getErrorCode()
	{
		return _errorCode;
	}

	/**
	 * The overriding exceptions will provide a user-facing error message
	 * @return null if there is no user-facing error message associated with this exception.
	 */
	public String getUserFacingErrorMessage()
	{
		return null;
	}

}
