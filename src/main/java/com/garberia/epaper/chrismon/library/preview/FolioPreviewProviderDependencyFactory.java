/*
 * Builds the preview provider's collaborators: a memory cache, a disk cache kept in an app-private
 * directory with a record manager over the database helper, a remote provider, and prefetchers.
 * Six services arrive through the constructor, while _helper is injected into its field
 * afterwards, so createDiskCache must be called only after injection. Each create method returns a
 * new instance on every call.
 */
package com.garberia.epaper.chrismon.library.preview;

import android.content.Context;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.distribution.DistributionService;
import com.garberia.epaper.chrismon.image.BitmapFactory;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.Orientation;
import com.garberia.epaper.chrismon.persistence.ApplicationOpenHelper;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.FileUtils;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;
import com.garberia.epaper.chrismon.utils.factories.StreamFactory;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioPreviewProviderDependencyFactory {
    /**
     * Field-injected after construction and null until then. Only createDiskCache reads it.
     */
    @Inject
    ApplicationOpenHelper _helper;

    private final SignalFactory _signalFactory;
    private final BackgroundExecutor _executor;
    private final FileUtils _fileUtils;
    private final BitmapFactory _bitmapFactory;
    private final StreamFactory _streamFactory;
    private final DistributionService _distributionService;

    @Inject
    public FolioPreviewProviderDependencyFactory(SignalFactory signalFactory,
                                          BackgroundExecutor executor,
                                          FileUtils fileUtils,
                                          BitmapFactory bitmapFactory,
                                          StreamFactory streamFactory,
                                          DistributionService distributionService) {
        _signalFactory = signalFactory;
        _executor = executor;
        _fileUtils = fileUtils;
        _bitmapFactory = bitmapFactory;
        _streamFactory = streamFactory;
        _distributionService = distributionService;
    }

    /**
     * Context.getDir returns the named private directory, creating it if it does not exist. The
     * application context must therefore be available whenever a disk cache is created.
     */
    private static File getCacheDirectory() {
        Context context = MainApplication.getAppContext();
        return context.getDir("FolioPreviewProviderCache", Context.MODE_PRIVATE);
    }

    public PreviewCache createDiskCache () {
        // The disk cache gets the private directory, a record manager built on the database
        // helper, and the file, stream, bitmap and executor services held here.
        return new DiskPreviewCache(getCacheDirectory(),
                new DiskPreviewCache.RecordManager(_helper),
                _fileUtils,
                _streamFactory,
                _bitmapFactory,
                _executor);
    }

    public PreviewCache createMemoryCache () {
        return new MemoryPreviewCache();
    }

    public PreviewProvider createRemotePreviewProvider() {
        return new RemotePreviewProvider(_distributionService, _bitmapFactory);
    }

    /**
     * Adds only the factory's own signal factory and executor to the caller's arguments. The
     * caller chooses the cache to fill, the folio list, the widths and the orientation to load
     * first.
     */
    public PreviewPrefetcher createPreviewPrefetcher (
            PreviewCache cacheToPopulate,
            FolioPreviewProvider provider,
            PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator,
            int portraitWidth,
            int landscapeWidth,
            List<Folio> foliosToCache,
            Orientation firstLoadOrientation) {

        return new PreviewPrefetcher(
                cacheToPopulate,
                provider,
                priorityGenerator,
                portraitWidth,
                landscapeWidth,
                foliosToCache,
                firstLoadOrientation,
                _signalFactory,
                _executor);
    }
}
