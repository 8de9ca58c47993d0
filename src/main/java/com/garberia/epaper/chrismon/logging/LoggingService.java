package com.garberia.epaper.chrismon.logging;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Records client events. An event is put together with a LogBuilder and written to the log when
 * sent.
 */
@Singleton
public class LoggingService
{
	public enum ClientEvent
	{
		VIEWER_ARTICLE_ERROR
	}

	public enum ClientEventErrorType
	{
		MISSING_DATA,
		XML_PARSE
	}

	public enum ClientEventUnderlyingReason
	{
		CANNOT_LOAD_ARTICLE
	}

	@Inject
	public LoggingService()
	{
	}

	public LogBuilder createLogBuilder()
	{
		return new LogBuilder();
	}

	/**
	 * The fields of one client event; unset fields stay null.
	 */
	public static class LogBuilder
	{
		private String _issueId;
		private String _articleId;
		private ClientEvent _clientEvent;
		private ClientEventErrorType _errorType;
		private ClientEventUnderlyingReason _underlyingReason;

		public LogBuilder setIssueId(String issueId)
		{
			_issueId = issueId;
			return this;
		}

		public LogBuilder setArticleId(String articleId)
		{
			_articleId = articleId;
			return this;
		}

		public LogBuilder setClientEvent(ClientEvent clientEvent)
		{
			_clientEvent = clientEvent;
			return this;
		}

		public LogBuilder setClientEventErrorType(ClientEventErrorType errorType)
		{
			_errorType = errorType;
			return this;
		}

		public LogBuilder setClientEventUnderlyingReason(ClientEventUnderlyingReason underlyingReason)
		{
			_underlyingReason = underlyingReason;
			return this;
		}

		/**
		 * Writes the event to the log.
		 */
		public void send()
		{
			DpsLog.w(DpsLogCategory.LOGGING, "Client event %s: errorType=%s, reason=%s, issueId=%s, articleId=%s", _clientEvent, _errorType, _underlyingReason, _issueId, _articleId);
		}
	}
}
