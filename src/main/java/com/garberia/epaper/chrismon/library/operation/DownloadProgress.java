/*
 * Holds byte counts for a download: the total size plus how many bytes have been downloaded,
 * validated and extracted. Only the total is set at construction, the downloaded count through a
 * protected setter, and all four counts through override. Equality and hashing cover all four, so
 * two snapshots with the same counts compare equal.
 */
package com.garberia.epaper.chrismon.library.operation;

public class DownloadProgress {

    private long _totalBytes = 0;
    private long _bytesDownloaded = 0;
    private long _bytesValidated = 0;
    private long _bytesExtracted = 0;

    public DownloadProgress(long totalBytes) {
        _totalBytes = totalBytes;
    }

    protected void setBytesDownloaded(long bytesDownloaded) {
        _bytesDownloaded = bytesDownloaded;
    }

    public long getTotalBytes() {
        return _totalBytes;
    }

    public long getBytesDownloaded() {
        return _bytesDownloaded;
    }

    public long getBytesValidated() {
        return _bytesValidated;
    }

    public long getBytesExtracted() {
        return _bytesExtracted;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each long is folded to an int by XORing its high and low halves, the same mixing
        // Long.hashCode uses, and the results are combined with the prime 31.
        result = prime * result + (int) (_bytesDownloaded ^ (_bytesDownloaded >>> 32));
        result = prime * result + (int) (_bytesExtracted ^ (_bytesExtracted >>> 32));
        result = prime * result + (int) (_bytesValidated ^ (_bytesValidated >>> 32));
        result = prime * result + (int) (_totalBytes ^ (_totalBytes >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a plain
        // DownloadProgress.
        if (getClass() != obj.getClass())
            return false;
        DownloadProgress other = (DownloadProgress) obj;
        if (_bytesDownloaded != other._bytesDownloaded)
            return false;
        if (_bytesExtracted != other._bytesExtracted)
            return false;
        if (_bytesValidated != other._bytesValidated)
            return false;
        if (_totalBytes != other._totalBytes)
            return false;
        return true;
    }

    /**
     * Writes into the given object, taking each non-null argument and falling back to this
     * object's own value for each null one. For example, a.override(b, null, 500L, null, null)
     * gives b a downloaded count of 500 plus a's total, validated and extracted counts.
     */
    protected void override(DownloadProgress downloadProgress, Long totalBytes, Long bytesDownloaded, Long bytesExtracted, Long bytesValidated) {
        downloadProgress._totalBytes = totalBytes != null ? totalBytes : _totalBytes;
        downloadProgress._bytesDownloaded = bytesDownloaded != null ? bytesDownloaded : _bytesDownloaded;
        downloadProgress._bytesValidated = bytesValidated != null ? bytesValidated : _bytesValidated;
        downloadProgress._bytesExtracted = bytesExtracted != null ? bytesExtracted : _bytesExtracted;
    }
}
