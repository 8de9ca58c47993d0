/*
 * Serves folio preview bitmaps by merging concurrent requests for the same descriptor into one
 * RequestFulfiller, which is handed the memory cache, disk cache, remote provider and two
 * prioritized schedulers. Callers first build a RequestFuture with getPreviewFuture and then pass
 * it to submit, and the future is completed through setFinalResult. When a fulfiller finishes, its
 * bitmap is written to the memory and/or disk cache in the background, but only if the descriptor
 * still matches the configured width and its folio is on that cache's list. The setters for
 * orientation, width and folio lists restart the matching prefetchers, which are given this
 * provider.
 */
package com.garberia.epaper.chrismon.library.preview;

import android.os.Process;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.image.RefCountedBitmap;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.Orientation;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;
import com.garberia.epaper.chrismon.utils.concurrent.PrioritizedTaskScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioPreviewProvider {

    FolioPreviewProviderDependencyFactory _dependencyFactory;

    SignalFactory _signalFactory;

    BackgroundExecutor _executor;

    private final PreviewCache _memoryCache;
    private final PreviewCache _diskCache;
    private final PreviewProvider _remoteProvider;

    private PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
    private PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;

    private PreviewPrefetcher _memoryCachePrefetcher;
    private PreviewPrefetcher _diskCachePrefetcher;
    /**
     * Null until the first setter call. A null or empty list keeps the related prefetcher from
     * starting and stops the done handler from writing to that cache.
     */
    private List<Folio> _foliosToCacheInMemory = null;
    private List<Folio> _foliosToCacheOnDisk = null;
    /**
     * Zero means not yet set. A prefetcher starts only when at least one of the two widths is
     * positive.
     */
    private int _portraitWidth = 0;
    private int _landscapeWidth = 0;
    private Orientation _highPriorityOrientation = null;

    @Inject
    FolioPreviewProvider(
            FolioPreviewProviderDependencyFactory dependencyFactory,
            SignalFactory signalFactory,
            BackgroundExecutor executor) {

        _dependencyFactory = dependencyFactory;
        _signalFactory = signalFactory;
        _executor = executor;

        _memoryCache = _dependencyFactory.createMemoryCache();
        _diskCache = _dependencyFactory.createDiskCache();
        _remoteProvider = _dependencyFactory.createRemotePreviewProvider();

        // Remote and disk loads get separate schedulers, both built on the one shared background
        // executor and both handed to every fulfiller.
        _remoteLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(
                _executor,
                2,
                PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
        _diskLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(
                _executor,
                2,
                PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
    }

    /**
     * The returned future is not started and does nothing until handed to submit. Its callable
     * yields a bitmap only after setFinalResult has stored one.
     */
    public RequestFuture getPreviewFuture(
            PreviewDescriptor descriptor,
            PreviewLoadPriority priority) {
        return new RequestFuture(
                new RequestCallable(),
                descriptor,
                priority,
                _signalFactory);
    }

    public void submit(RequestFuture requestFuture) {
        // Registered before the future joins a fulfiller, so a later cancellation still reaches
        // the cleanup handler.
        requestFuture.getDoneSignal().add(_requestFutureCleanupHandler);

        PreviewDescriptor descriptor = requestFuture.getDescriptor();
        RequestFulfiller fulfiller = null;
        boolean success = false;
        // The outer loop repeats until the future is accepted by a fulfiller, and the inner loop
        // finds or installs one for the descriptor.
        while (!success) {
            while (fulfiller == null) {
                fulfiller = _descriptorToFulfillerMap.get(descriptor);
                if (fulfiller == null) {
                    fulfiller = new RequestFulfiller(
                            descriptor,
                            _memoryCache,
                            _diskCache,
                            _remoteProvider,
                            _diskLoadScheduler,
                            _remoteLoadScheduler,
                            _signalFactory);

                    DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] No fulfiller found, creating new one [%s].", Process.myTid(), descriptor, System.identityHashCode(fulfiller));

                    fulfiller.getDoneSignal().add(_fulfillerDoneHandler);
                    // putIfAbsent lets only one fulfiller win per descriptor. The loser has its
                    // done handler unhooked and is dropped, and the next pass reads the winner
                    // from the map.
                    RequestFulfiller current = _descriptorToFulfillerMap.putIfAbsent(descriptor, fulfiller);
                    if (current != null) { // Race condition happened. Try again.
                        DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add fulfiller since current fulfiller [%s] was found. Starting over.", Process.myTid(), descriptor, System.identityHashCode(current));

                        fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);
                        fulfiller = null;
                    }
                } else {
                    DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Existing fulfiller [%s] found.", Process.myTid(), descriptor, System.identityHashCode(fulfiller));
                }
            }
            // We have a fulfiller now, but it might have finished before we added the request future, so keep going until we can:
            success = fulfiller.addRequestFuture(requestFuture);
            // A false result means the fulfiller had already finished. Its done handler is
            // unhooked, the reference is cleared, and the next pass repeats the lookup for the
            // descriptor.
            if (!success) {
                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add future since fulfiller [%s] already finished. Starting over.", Process.myTid(), descriptor, System.identityHashCode(fulfiller));

                fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);
                fulfiller = null;
            } else {
                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Future added to fulfiller [%s].", Process.myTid(), descriptor, System.identityHashCode(fulfiller));
            }
        }
    }

    /**
     * Restarts both prefetchers on every call, even when the orientation is unchanged.
     */
    public synchronized void setHighPriorityPrefetchingOrientation(Orientation orientation) {
        _highPriorityOrientation = orientation;
        resetBothPrefetchers();
    }

    /**
     * Resets only when the stored width is zero or differs. Stored 768 with new 768 leaves the
     * prefetchers running, while stored 0 with new 0 still resets them.
     */
    public synchronized void setPortraitWidthToCache(int portraitWidth) {
        // We want deal only with changes in value:
        if (_portraitWidth == 0 || _portraitWidth != portraitWidth) {
            _portraitWidth = portraitWidth;
            resetBothPrefetchers();
        }
    }

    public synchronized void setFoliosToCacheInMemory(List<Folio> foliosToCacheInMemory) {
        // Collections.synchronizedList wraps the caller's list rather than copying it, so later
        // changes the caller makes show through. The wrapper guards the contains calls made by the
        // done handler.
        _foliosToCacheInMemory = Collections.synchronizedList(foliosToCacheInMemory);
        resetMemoryPrefetcher();
    }

    public synchronized void setFoliosToCacheOnDisk(List<Folio> foliosToCacheOnDisk) {
        _foliosToCacheOnDisk = Collections.synchronizedList(foliosToCacheOnDisk);
        resetDiskPrefetcher();
    }

    /**
     * Empties the memory list so the done handler stops writing to memory, cancels both
     * prefetchers, and trims the memory cache against the now-empty list. The disk list is left as
     * it was.
     */
    public synchronized void stopCachingAndClearMemoryCache() {
        _foliosToCacheInMemory = Collections.synchronizedList(new ArrayList<Folio>());
        if (_memoryCachePrefetcher != null) {
            _memoryCachePrefetcher.cancel();
        }
        if (_diskCachePrefetcher != null) {
            _diskCachePrefetcher.cancel();
        }
        try {
            _memoryCache.trimCache(_foliosToCacheInMemory);
        } catch (InterruptedException e) {
            // Interrupted while trimming; ignored.
        }
    }

    /**
     * Cancels any running memory prefetcher first, so at most one is active. If the configuration
     * is incomplete, it returns without a replacement and the cancelled instance stays referenced.
     */
    private synchronized void resetMemoryPrefetcher() {
        if (_memoryCachePrefetcher != null) {
            _memoryCachePrefetcher.cancel();
        }
        if (_highPriorityOrientation == null || _foliosToCacheInMemory == null || _foliosToCacheInMemory.isEmpty() || (_portraitWidth <= 0 && _landscapeWidth <= 0)) {
            return;
        }

        // The prefetcher gets this provider, a priority generator tagged MEMORY_PRE_CACHE, the
        // current widths, the shared memory folio list and the orientation to load first.
        _memoryCachePrefetcher =_dependencyFactory.createPreviewPrefetcher(
                _memoryCache,
                this,
                new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.MEMORY_PRE_CACHE),
                _portraitWidth,
                _landscapeWidth,
                _foliosToCacheInMemory,
                _highPriorityOrientation);
        _memoryCachePrefetcher.start();
    }

    /**
     * Follows the same flow as resetMemoryPrefetcher, but fills the disk cache from the disk folio
     * list with DISK_PRE_CACHE priorities.
     */
    private synchronized void resetDiskPrefetcher() {
        if (_diskCachePrefetcher != null) {
            _diskCachePrefetcher.cancel();
        }
        if (_highPriorityOrientation == null || _foliosToCacheOnDisk == null || _foliosToCacheOnDisk.isEmpty() || (_portraitWidth <= 0 && _landscapeWidth <= 0)) {
            return;
        }

        _diskCachePrefetcher =_dependencyFactory.createPreviewPrefetcher(
                _diskCache,
                this,
                new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.DISK_PRE_CACHE),
                _portraitWidth,
                _landscapeWidth,
                _foliosToCacheOnDisk,
                _highPriorityOrientation);
        _diskCachePrefetcher.start();
    }

    private synchronized void resetBothPrefetchers() {
        resetMemoryPrefetcher();
        resetDiskPrefetcher();
    }

    /**
     * A descriptor matches only if its width equals the configured width for its own orientation.
     * With portrait width 768, a PORTRAIT descriptor of width 768 matches, while a LANDSCAPE
     * descriptor of width 768 is checked against the landscape width instead.
     */
    private synchronized boolean descriptorMatchesCurrentConfiguration(PreviewDescriptor descriptor) {
        return (descriptor.orientation == Orientation.PORTRAIT &&  descriptor.dimensions.width == _portraitWidth) ||
                (descriptor.orientation == Orientation.LANDSCAPE &&  descriptor.dimensions.width == _landscapeWidth);
    }


    /**
     * Runs when a fulfiller finishes: it unhooks itself, drops the map entry and, if a bitmap came
     * back, offers that bitmap to the caches.
     */
    private final Signal.Handler<RequestFulfiller.Result> _fulfillerDoneHandler = new Signal.Handler<RequestFulfiller.Result>() {
        @Override
        public void onDispatch(RequestFulfiller.Result result) {
            RequestFulfiller fulfiller = result.fulfiller;
            PreviewDescriptor descriptor = fulfiller.getDescriptor();
            fulfiller.getDoneSignal().remove(this);

            // The two-argument remove deletes the entry only if it still maps to this fulfiller,
            // so a newer fulfiller for the same descriptor is left in place.
            _descriptorToFulfillerMap.remove(descriptor, fulfiller);

            RefCountedBitmap cachedImage = result.previewBitmap;
            if (cachedImage != null) {
                // This retain and the release below keep the bitmap alive while the cache writes
                // are queued. Each queued write takes its own reference.
                cachedImage.retain();
                // Locks the provider so the widths and folio lists cannot change between the
                // configuration check and the list lookups.
                synchronized (FolioPreviewProvider.this) {
                    // Only cache previews that still match the current configuration
                    if (descriptorMatchesCurrentConfiguration(descriptor)) {
                        if (_foliosToCacheInMemory != null && _foliosToCacheInMemory.contains(descriptor.folio)) {
                            cacheInBackgroundThread(cachedImage, descriptor, _memoryCache);
                        }

                        if (_foliosToCacheOnDisk != null && _foliosToCacheOnDisk.contains(descriptor.folio)) {
                            cacheInBackgroundThread(cachedImage, descriptor, _diskCache);
                        }
                    }
                }
                cachedImage.release();
            }
        }
    };

    /**
     * Fires for every completed future but acts only on cancelled ones, detaching each from
     * whichever fulfiller is currently mapped to its descriptor.
     */
    private final Signal.Handler<RequestFuture> _requestFutureCleanupHandler = new Signal.Handler<RequestFuture>() {
        @Override
        public void onDispatch(RequestFuture requestFuture) {
            if (!requestFuture.isCancelled()) return;

            RequestFulfiller fulfiller = _descriptorToFulfillerMap.get(requestFuture.getDescriptor());
            if (fulfiller != null) {
                fulfiller.removeRequestFuture(requestFuture);
            }
        }
    };

    private synchronized void cacheInBackgroundThread(
            final RefCountedBitmap cachedImage,
            final PreviewDescriptor preview,
            final PreviewCache cache) {

        // Takes a reference for the background write. done() releases it whether cachePreview
        // returns, throws or the task is cancelled, because FutureTask calls done() in each case.
        cachedImage.retain();

        _executor.execute(
                new FutureTask<Void>(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        cache.cachePreview(cachedImage, preview);
                        return null;
                    }
                }) {
                    @Override
                    protected void done() {
                        cachedImage.release();
                    }
                });
    }

    /**
     * Holds at most one fulfiller per descriptor key: entries are added through putIfAbsent in
     * submit and removed when that fulfiller reports done.
     */
    private final ConcurrentHashMap<PreviewDescriptor, RequestFulfiller> _descriptorToFulfillerMap = new ConcurrentHashMap<PreviewDescriptor, RequestFulfiller>();


    /**
     * A FutureTask whose value is supplied from outside. setFinalResult stores the bitmap in the
     * callable and runs the task, which completes the future with that bitmap.
     */
    static public class RequestFuture extends FutureTask<RefCountedBitmap> {

        /**
         * Volatile, and cleared after the run so the finished future no longer holds the callable.
         */
        private volatile RequestCallable _callable;
        private final PreviewDescriptor _descriptor;
        private final PreviewLoadPriority _priority;
        private final SignalFactory.SignalImpl<RequestFuture> _doneSignal;

        RequestFuture(RequestCallable callable, PreviewDescriptor descriptor, PreviewLoadPriority priority, SignalFactory signalFactory) {
            super(callable);
            _callable = callable;
            _descriptor = descriptor;
            _priority = priority;
            _doneSignal = signalFactory.createSignal();
        }

        public void setFinalResult(RefCountedBitmap result) {
            _callable.setFinalResult(result);
            // If the future was already cancelled or completed, FutureTask.run does nothing, and
            // the stored bitmap never becomes its result.
            run();
            _callable = null;
        }

        public PreviewLoadPriority getPriority() {
            return _priority;
        }

        public PreviewDescriptor getDescriptor() {
            return _descriptor;
        }

        public Signal<RequestFuture> getDoneSignal() {
            return _doneSignal;
        }

        /**
         * FutureTask calls done() on normal completion, failure and cancellation alike, so the
         * done signal fires in all three cases.
         */
        @Override
        protected void done() {
            super.done();

            _doneSignal.dispatch(this);
        }
    }

    /**
     * Returns the last bitmap stored, or null if call runs before setFinalResult.
     */
    static class RequestCallable implements Callable<RefCountedBitmap> {

        private volatile RefCountedBitmap _refCountedBitmap = null;

        @Override
        public RefCountedBitmap call() throws Exception {
            return _refCountedBitmap;
        }

        public void setFinalResult(RefCountedBitmap refCountedBitmap) {
            _refCountedBitmap = refCountedBitmap;
        }
    }
}
