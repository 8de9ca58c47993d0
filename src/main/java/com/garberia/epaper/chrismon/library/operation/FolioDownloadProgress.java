package com.garberia.epaper.chrismon.library.operation;

/**
 * Progress of a folio download: the archive's bytes downloaded and extracted.
 */
public class FolioDownloadProgress extends DownloadProgress
{
	public FolioDownloadProgress(long totalBytes, long bytesDownloaded, long bytesExtracted)
	{
		super(totalBytes);
		override(this, null, bytesDownloaded, bytesExtracted, null);
	}
}
