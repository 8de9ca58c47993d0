/*
 * Supplies app-wide services to a Dagger object graph: the application object under three types,
 * the graph itself, resources, and several shared helpers built here. Eight of the twelve
 * providers read the MainApplication held in _app, so they depend on the module having been built
 * with the one-argument constructor. Methods marked @Singleton run at most once per graph and
 * their result is reused; the others run on every request. The module annotation also lists the
 * classes the graph may member-inject and those whose static fields it fills.
 */
package com.garberia.epaper.chrismon;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.dps.sdk.ViewerSdkService;
import com.adobe.reader.ARApp;
import com.garberia.epaper.chrismon.analytics.AnalyticsAppStartCloseMonitor;
import com.garberia.epaper.chrismon.analytics.AnalyticsFolioController;
import com.garberia.epaper.chrismon.analytics.AnalyticsOverlayTrackingMonitor;
import com.garberia.epaper.chrismon.analytics.OmnitureTracker;
import com.garberia.epaper.chrismon.analytics.TrackerService;
import com.garberia.epaper.chrismon.analytics.TrackerServiceUtils;
import com.garberia.epaper.chrismon.analytics.overlays.OverlayStartTracker;
import com.garberia.epaper.chrismon.analytics.overlays.OverlayTracker;
import com.garberia.epaper.chrismon.analytics.overlays.VideoOverlayTracker;
import com.garberia.epaper.chrismon.auth.AuthProgressDialogFactory;
import com.garberia.epaper.chrismon.auth.AuthenticationFragment;
import com.garberia.epaper.chrismon.auth.AuthenticationHandler;
import com.garberia.epaper.chrismon.auth.AuthenticationHandlerFactory;
import com.garberia.epaper.chrismon.auth.AuthenticationProvider;
import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.content.AssetView;
import com.garberia.epaper.chrismon.content.ContentFactory;
import com.garberia.epaper.chrismon.content.CrossfadeView;
import com.garberia.epaper.chrismon.content.HtmlAssetView;
import com.garberia.epaper.chrismon.content.MediaPlaybackManager;
import com.garberia.epaper.chrismon.content.MemoryManager;
import com.garberia.epaper.chrismon.content.RendererFactory;
import com.garberia.epaper.chrismon.content.delegates.ContentLifecycleDelegateFactory;
import com.garberia.epaper.chrismon.content.overlays.AnimatorSetFactory;
import com.garberia.epaper.chrismon.content.overlays.BackgroundAudioService;
import com.garberia.epaper.chrismon.content.overlays.ButtonOverlayView;
import com.garberia.epaper.chrismon.content.overlays.CrossfadeOverlayView;
import com.garberia.epaper.chrismon.content.overlays.CustomVideoControls;
import com.garberia.epaper.chrismon.content.overlays.CustomVideoView;
import com.garberia.epaper.chrismon.content.overlays.FullscreenVideoActivity;
import com.garberia.epaper.chrismon.content.overlays.ImageOverlayView;
import com.garberia.epaper.chrismon.content.overlays.ImagePanOverlayView;
import com.garberia.epaper.chrismon.content.overlays.ImageSequenceOverlayView;
import com.garberia.epaper.chrismon.content.overlays.MultiStateOverlayView;
import com.garberia.epaper.chrismon.content.overlays.ScrollableFrameOverlayView;
import com.garberia.epaper.chrismon.content.overlays.SlideshowAnimator;
import com.garberia.epaper.chrismon.content.overlays.VideoOverlayView;
import com.garberia.epaper.chrismon.content.overlays.binding.OverlayActionTasks;
import com.garberia.epaper.chrismon.content.overlays.binding.OverlayBindingActionService;
import com.garberia.epaper.chrismon.content.overlays.web.WebOverlayView;
import com.garberia.epaper.chrismon.distribution.DistributionService;
import com.garberia.epaper.chrismon.entitlement.DirectEntitlementParser;
import com.garberia.epaper.chrismon.entitlement.DirectEntitlementService;
import com.garberia.epaper.chrismon.entitlement.EntitlementService;
import com.garberia.epaper.chrismon.entitlement.EntitlementXmlParser;
import com.garberia.epaper.chrismon.foliomodel.parser.FolioXmlReader;
import com.garberia.epaper.chrismon.folioview.FolioActivity;
import com.garberia.epaper.chrismon.folioview.controller.ArticleContentViewController;
import com.garberia.epaper.chrismon.folioview.controller.ArticleViewController;
import com.garberia.epaper.chrismon.folioview.controller.FolioViewController;
import com.garberia.epaper.chrismon.folioview.controller.FolioViewUtils;
import com.garberia.epaper.chrismon.folioview.controller.NavigationController;
import com.garberia.epaper.chrismon.folioview.controller.ViewControllerFactory;
import com.garberia.epaper.chrismon.folioview.model.ContentViewModel;
import com.garberia.epaper.chrismon.folioview.model.FolioViewModel;
import com.garberia.epaper.chrismon.folioview.model.VideoOverlayViewModel;
import com.garberia.epaper.chrismon.folioview.toc.TocListAdapter;
import com.garberia.epaper.chrismon.folioview.toc.TocListItemView;
import com.garberia.epaper.chrismon.folioview.toc.TocListView;
import com.garberia.epaper.chrismon.folioview.view.ArticleInfoView;
import com.garberia.epaper.chrismon.folioview.view.ScrollView2D;
import com.garberia.epaper.chrismon.image.BitmapFactory;
import com.garberia.epaper.chrismon.image.BitmapPool;
import com.garberia.epaper.chrismon.jsapi.AnalyticsApi;
import com.garberia.epaper.chrismon.jsapi.ConfigurationApi;
import com.garberia.epaper.chrismon.jsapi.DeviceApi;
import com.garberia.epaper.chrismon.jsapi.DialogApi;
import com.garberia.epaper.chrismon.jsapi.FolioDataApi;
import com.garberia.epaper.chrismon.jsapi.JsApiMediator;
import com.garberia.epaper.chrismon.jsapi.LibraryApi;
import com.garberia.epaper.chrismon.jsapi.LibraryApiMediator;
import com.garberia.epaper.chrismon.jsapi.ReadingApi;
import com.garberia.epaper.chrismon.jsapi.ReadingApiMediator;
import com.garberia.epaper.chrismon.jsapi.SettingsApi;
import com.garberia.epaper.chrismon.jsapi.TransactionApi;
import com.garberia.epaper.chrismon.library.CoverGridView;
import com.garberia.epaper.chrismon.library.CoverView;
import com.garberia.epaper.chrismon.library.EntitlementBannerView;
import com.garberia.epaper.chrismon.library.FolioOpenController;
import com.garberia.epaper.chrismon.library.HtmlLibraryView;
import com.garberia.epaper.chrismon.library.PreviewCachingStrategyFactory;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.library.model.LibraryViewModel;
import com.garberia.epaper.chrismon.library.operation.ArticleParse;
import com.garberia.epaper.chrismon.library.operation.BaseFolioDownload;
import com.garberia.epaper.chrismon.library.operation.BaseSectionDownload;
import com.garberia.epaper.chrismon.library.operation.DownloadManager;
import com.garberia.epaper.chrismon.library.operation.FolioArchive;
import com.garberia.epaper.chrismon.library.operation.FolioDownload;
import com.garberia.epaper.chrismon.library.operation.FolioParse;
import com.garberia.epaper.chrismon.library.operation.FolioPurchase;
import com.garberia.epaper.chrismon.library.operation.FolioUpdate;
import com.garberia.epaper.chrismon.library.operation.GetFolioInfo;
import com.garberia.epaper.chrismon.library.operation.LibraryUpdate;
import com.garberia.epaper.chrismon.library.operation.LoadPreview;
import com.garberia.epaper.chrismon.library.operation.OperationFactory;
import com.garberia.epaper.chrismon.library.operation.OperationManager;
import com.garberia.epaper.chrismon.library.operation.PartDownload;
import com.garberia.epaper.chrismon.library.operation.PersistenceUtils;
import com.garberia.epaper.chrismon.library.operation.RegisterReceipt;
import com.garberia.epaper.chrismon.library.operation.SectionDownload;
import com.garberia.epaper.chrismon.library.operation.SectionUpdate;
import com.garberia.epaper.chrismon.library.operation.SignIn;
import com.garberia.epaper.chrismon.library.operation.SignOut;
import com.garberia.epaper.chrismon.library.operation.StackDownloadManager;
import com.garberia.epaper.chrismon.library.operation.Subscribe;
import com.garberia.epaper.chrismon.library.operation.ViewFolio;
import com.garberia.epaper.chrismon.library.preview.FolioPreviewProvider;
import com.garberia.epaper.chrismon.library.preview.FolioPreviewProviderDependencyFactory;
import com.garberia.epaper.chrismon.library.settings.SettingsActivity;
import com.garberia.epaper.chrismon.library.settings.SettingsFragment;
import com.garberia.epaper.chrismon.library.settings.StorageSelectorFragment;
import com.garberia.epaper.chrismon.logging.LoggingService;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.FolioFactory;
import com.garberia.epaper.chrismon.model.OtherFolioPart;
import com.garberia.epaper.chrismon.model.Section;
import com.garberia.epaper.chrismon.model.Subscription;
import com.garberia.epaper.chrismon.net.HttpUrlConnectionFactory;
import com.garberia.epaper.chrismon.pdf.MuPdfLibrary;
import com.garberia.epaper.chrismon.pdf.PdfManager;
import com.garberia.epaper.chrismon.persistence.ApplicationOpenHelper;
import com.garberia.epaper.chrismon.persistence.ModelObjectCache;
import com.garberia.epaper.chrismon.persistence.PersistenceManager;
import com.garberia.epaper.chrismon.persistence.UpgradeHelper;
import com.garberia.epaper.chrismon.placeholder.SdcardBrowserActivity;
import com.garberia.epaper.chrismon.purchasing.PurchasingServiceFactory;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.signal.collection.SignalingArrayList;
import com.garberia.epaper.chrismon.signal.collection.SignalingHashMap;
import com.garberia.epaper.chrismon.utils.ActivityLifecycleService;
import com.garberia.epaper.chrismon.utils.AlertUtils;
import com.garberia.epaper.chrismon.utils.BitmapUtils;
import com.garberia.epaper.chrismon.utils.DeviceUtils;
import com.garberia.epaper.chrismon.utils.ExternalIntentHandler;
import com.garberia.epaper.chrismon.utils.FileUtils;
import com.garberia.epaper.chrismon.utils.FolioDescriptorUtils;
import com.garberia.epaper.chrismon.utils.HttpUtils;
import com.garberia.epaper.chrismon.utils.JsonUtils;
import com.garberia.epaper.chrismon.utils.MediaUtils;
import com.garberia.epaper.chrismon.utils.NetworkUtils;
import com.garberia.epaper.chrismon.utils.NotificationHelper;
import com.garberia.epaper.chrismon.utils.PreferencesService;
import com.garberia.epaper.chrismon.utils.RenditionUtils;
import com.garberia.epaper.chrismon.utils.SharedPreferencesFactory;
import com.garberia.epaper.chrismon.utils.StorageLocation;
import com.garberia.epaper.chrismon.utils.StorageLocationFactory;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;
import com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils;
import com.garberia.epaper.chrismon.utils.factories.ScrollerFactory;
import com.garberia.epaper.chrismon.utils.factories.StreamFactory;
import com.garberia.epaper.chrismon.utils.factories.ViewFactory;
import com.garberia.epaper.chrismon.web.WebViewUtils;
import com.garberia.epaper.chrismon.webview.DpsAbstractWebView;
import com.garberia.epaper.chrismon.webview.DpsWebViewClient;
import com.garberia.epaper.chrismon.webview.DpsWebViewGestureListener;
import com.garberia.epaper.chrismon.webview.DpsWebViewJavascriptInterface;
import com.garberia.epaper.chrismon.webview.InAppBrowserFragment;
import com.garberia.epaper.chrismon.webview.JavascriptEventToViewerGesture;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dagger.ObjectGraph;
import dagger.Provides;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Singleton;

@dagger.Module(
        injects = { ActivityLifecycleService.class, AlertUtils.class, AnalyticsAppStartCloseMonitor.class, AnalyticsApi.class, AnalyticsFolioController.class, AnalyticsOverlayTrackingMonitor.class, ApplicationOpenHelper.class,
                Article.class, ArticleContentViewController.class, ArticleInfoView.class, ArticleParse.class, ArticleViewController.class, AssetView.class,
                AuthenticationFragment.class, AuthenticationHandler.class, AuthenticationHandlerFactory.class, AuthProgressDialogFactory.class, BackgroundAudioService.class, BackgroundExecutor.class, BitmapFactory.class, BitmapPool.class, BitmapUtils.class,
                ButtonOverlayView.class, SettingsService.class, ContentFactory.class, ContentLifecycleDelegateFactory.class, ContentViewModel.class, CoverGridView.class, CoverView.class, CrossfadeOverlayView.class, CrossfadeView.class,
                CustomVideoControls.class, CustomVideoView.class, DeviceApi.class, ConfigurationApi.class, DeviceUtils.class, DialogApi.class, DirectEntitlementParser.class, DirectEntitlementService.class, DistributionService.class,
                DpsAbstractWebView.class, DpsWebViewClient.class, DpsWebViewGestureListener.class, DpsWebViewJavascriptInterface.class, EntitlementBannerView.class, EntitlementService.class, EntitlementXmlParser.class, ExternalIntentHandler.class,
                FileUtils.class, Folio.class, FolioActivity.class, FolioArchive.class, FolioDescriptorUtils.class, FolioFactory.class, FolioDataApi.class, FolioDownload.class, FolioOpenController.class, FolioParse.class,
                FolioPreviewProvider.class, FolioPreviewProviderDependencyFactory.class, FolioPurchase.class, FolioUpdate.class, FolioViewController.class, FolioViewModel.class, FolioViewUtils.class, FolioXmlReader.class, GetFolioInfo.class,
                FullscreenVideoActivity.class, HtmlLibraryFragment.class, HtmlLibraryView.class, HtmlAssetView.class, HttpUrlConnectionFactory.class, HttpUtils.class, ImageOverlayView.class, ImagePanOverlayView.class, ImageSequenceOverlayView.class,
                JavascriptEventToViewerGesture.class, JsApiMediator.class, JsonUtils.class, LibraryActivity.class, LibraryApi.class, LibraryApiMediator.class, LibraryModel.class, LibraryUpdate.class, LibraryViewModel.class,
                LoadPreview.class, LoggingService.class, MediaPlaybackManager.class, MediaUtils.class, MemoryManager.class, ModelObjectCache.class, MultiStateOverlayView.class, NativeLibraryFragment.class, NavigationController.class,
                NetworkUtils.class, NotificationHelper.class, OmnitureTracker.class, OperationFactory.class, OperationManager.class, OtherFolioPart.class, OverlayActionTasks.OpenLinkActionTask.class,
                OverlayActionTasks.ParallelActionTask.class, OverlayBindingActionService.class, OverlayStartTracker.class, OverlayTracker.class, PartDownload.class, PdfManager.class, PersistenceManager.class, PersistenceUtils.class,
                PreviewCachingStrategyFactory.class, PreferencesService.class, PurchasingServiceFactory.class, ReadingApi.class, ReadingApiMediator.class, RegisterReceipt.class, RendererFactory.class, RenditionUtils.class,
                ScrollableFrameOverlayView.class, ScrollerFactory.class, ScrollView2D.class, SdcardBrowserActivity.class, ViewerSdkService.SdkBinder.class, Section.class, SectionDownload.class, SectionUpdate.class,
                SettingsActivity.class, SettingsApi.class, SettingsFragment.class, SharedPreferencesFactory.class, SignalFactory.class, SignIn.class, SignOut.class, StorageLocation.class, StorageLocationFactory.class,
                StorageSelectorFragment.class, StorageUtils.class, InAppBrowserFragment.class, SlideshowAnimator.class, StackDownloadManager.class, StreamFactory.class, Subscription.class, Subscribe.class, TransactionApi.class,
                ThreadUtils.class, TocListAdapter.class, TocListView.class, TocListItemView.class, TrackerService.class, TrackerServiceUtils.class,
                UpgradeHelper.class, VideoOverlayTracker.class, VideoOverlayView.class, VideoOverlayViewModel.class, ViewControllerFactory.class, ViewerSdkService.class, ViewFactory.class, ViewFolio.class,
                WebOverlayView.class, WebViewActivity.class, WebViewUtils.class },
        library = true,
        staticInjections = { BitmapFactory.class, FolioViewUtils.class, BaseFolioDownload.class, BaseSectionDownload.class, FolioArchive.class, Article.class, Folio.class, MuPdfLibrary.class,
                OtherFolioPart.class, Section.class, SignalingHashMap.class, SignalingArrayList.class, Subscription.class, ARApp.class }
)
public class ApplicationModule {
    
    // Application object read by every provider except the animator, connectivity, image-loader
    // and executor ones. Only the one-argument constructor sets it, and nothing changes it
    // afterwards.
    private MainApplication _app;
    
    // Keeps the application so the providers can return it under three types and reach its graph
    // and resources through it.
    public ApplicationModule( MainApplication app ) {
        _app = app;
    }
    
    // Leaves _app null. The module adapter's newModule uses this constructor, yet providers that
    // dereference _app need the other one.
    public ApplicationModule() {
    }
    
    @Provides
    Application provideApplication() {
        // Application, MainApplication and Context all resolve to this one object. None of them is
        // @Singleton, but caching would change nothing because the field is fixed.
        return _app;
    }
    
    @Provides
    MainApplication provideMainApplication() {
        return _app;
    }
    
    @Provides
    Context provideContext() {
        // A consumer that asks for Context gets the application, whose lifetime is the whole
        // process rather than one activity.
        return _app;
    }
    
    @Provides
    ObjectGraph provideGraph() {
        // Not @Singleton, so every request calls getApplicationGraph again. Several providers
        // below reach the graph the same way to inject members or look up objects by class.
        return _app.getApplicationGraph();
    }
    
    @Provides
    Resources provideResources() {
        // Read from the application on every request instead of being cached.
        return _app.getResources();
    }
    
    @Provides
    @Singleton
    ApplicationOpenHelper providesApplicationOpenHelper( Context appContext ) {
        // The helper class is registered with ORMLite before an instance is requested. getHelper
        // builds the shared helper on first use and counts each caller. Because this method is
        // @Singleton, it runs once per graph.
        OpenHelperManager.setOpenHelperClass( ApplicationOpenHelper.class );
        ApplicationOpenHelper helper = OpenHelperManager.getHelper( appContext, ApplicationOpenHelper.class );
        // ORMLite, not the graph, creates the helper, so its @Inject fields are filled here before
        // it is returned. This call needs ApplicationOpenHelper to be in the injects list.
        _app.getApplicationGraph().inject( helper );
        return helper;
    }
    
    @Provides
    @Singleton
    DownloadManager provideDownloadManager() {
        // Built with the application object. @Singleton keeps one instance, so every consumer of
        // DownloadManager shares the same manager.
        return new StackDownloadManager( _app );
    }
    
    @Provides
    @Singleton
    AnimatorSetFactory provideAnimatorSetFactory() {
        return new AnimatorSetFactory();
    }
    
    @Provides
    @Singleton
    ConnectivityManager provideConnectivityManager() {
        // The context comes from MainApplication's static getAppContext, not from _app.
        Context context = MainApplication.getAppContext();
        // getSystemService returns Object, so the cast is needed; for CONNECTIVITY_SERVICE the
        // returned object is a ConnectivityManager.
        return (ConnectivityManager)context.getSystemService( android.content.Context.CONNECTIVITY_SERVICE );
    }
    
    @Provides
    @Singleton
    AuthenticationProvider provideAuthenticationProvider( SettingsService settingsService ) {
        // If the settings check returns true, the provider is the graph's DistributionService;
        // otherwise it is its EntitlementService. Both come from the graph, so their own
        // dependencies are injected there. Because the method is @Singleton, the choice is made on
        // the first request and kept for the graph's lifetime, so a later settings change does not
        // switch implementations.
        if ( settingsService.isAdobeContentViewer() ) {
            return _app.getApplicationGraph().get( DistributionService.class );
        } else {
            return _app.getApplicationGraph().get( EntitlementService.class );
        }
    }
    
    @Provides
    @Singleton
    ImageLoader provideImageLoader() {
        Context context = MainApplication.getAppContext();
        
        // By default, images are cached on disc and not in memory, so loaded images are not kept
        // in the loader's memory cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc( true )
                .cacheInMemory( false ).build();
        // Thread priority is NORM_PRIORITY minus 2, so 5 - 2 = 3, and loading threads run below
        // normal-priority threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder( context )
                .threadPriority( Thread.NORM_PRIORITY - 2 )
                .defaultDisplayImageOptions( options )
                .discCache( new UnlimitedDiscCache( StorageUtils.getIndividualCacheDirectory( context ), new Md5FileNameGenerator() {
                    // The disc cache lives in the app's own cache directory with no size limit and
                    // names each file by an MD5 hash of the URI. This override changes only the
                    // string that gets hashed.
                    @Override
                    public String generate( String imageUri ) {
                        // Name the cached file after the URI without its query string
                        int queryStart = imageUri.indexOf( "?" );
                        // For a/b.jpg?v=2, indexOf returns 7 and a/b.jpg is hashed, so a/b.jpg?v=3
                        // maps to the same cached file. With no question mark, indexOf returns -1
                        // and the whole URI is hashed.
                        return super.generate( queryStart < 0 ? imageUri : imageUri.substring( 0, queryStart ) );
                    }
                } ) )
                .tasksProcessingOrder( QueueProcessingType.LIFO )
                .build();
        // LIFO processing, set above, loads the most recently requested image first. init
        // configures the library's process-wide loader, and that same configured instance is then
        // returned.
        ImageLoader.getInstance().init( config );
        return ImageLoader.getInstance();
    }
    
    @Provides
    @Singleton
    ScheduledExecutorService provideScheduledExecutor() {
        // Six core threads, each created by the named thread factory with the ScheduledExecutor
        // label. Without @Singleton, each call would start another pool of six.
        return Executors.newScheduledThreadPool( 6, ThreadUtils.getNamedThreadFactory( "ScheduledExecutor" ) );
    }
}
