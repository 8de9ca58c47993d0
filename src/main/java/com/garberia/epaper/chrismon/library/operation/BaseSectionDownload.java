/*
 * Declares a class whose only member is a statically injected DownloadManager.
 */
package com.garberia.epaper.chrismon.library.operation;

import javax.inject.Inject;

public class BaseSectionDownload
{
	@Inject
	static DownloadManager _downloadManager;
}
