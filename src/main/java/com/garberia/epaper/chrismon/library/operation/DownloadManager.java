package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.model.Folio;

/**
 * Public interface for a DownloadManager
 * The class responsible for managing folio downloads should implement this
 */
public interface DownloadManager {

    /**
     * Add a folio download to automatically start when possible
     * @param download
     */
    void monitor(BaseFolioDownload<?> download);

    /**
     * Clear the folio download queue, unless a folio is already being downloaded
     */
    void clearDownloadQueueExceptTop();

    /**
     * Inform the DownloadManager that a folio was archived
     * @param folio
     */
    void informOfArchive(Folio folio);

}
