/*
 * Registers ApplicationModule with Dagger's runtime. The base adapter receives the
 * member-injection keys and the statically injected classes, and getBindings receives one Binding
 * per @Provides method, keyed by the fully qualified name of the type it supplies. Each nested
 * adapter keeps the module instance and forwards get() to the matching provider method. The two
 * adapters whose provider methods take arguments resolve them in attach through the Linker, report
 * them in getDependencies and read them in get, so linking must finish before any get call. The
 * bindings built with a true singleton flag are exactly those whose provider methods carry
 * @Singleton.
 */
package com.garberia.epaper.chrismon;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and is responsible for obtaining bindings and
 * static injections.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<com.garberia.epaper.chrismon.ApplicationModule> {
  /**
   * Member-injection keys, one per class in the module annotation's injects list. Each key is the
   * prefix members/ followed by the class's binary name, so a nested class is written with a
   * dollar sign, as in OverlayActionTasks$OpenLinkActionTask. These strings must stay in step with
   * that injects list, both in content and in spelling.
   */
  private static final String[] INJECTS = { "members/com.garberia.epaper.chrismon.utils.ActivityLifecycleService", "members/com.garberia.epaper.chrismon.utils.AlertUtils", "members/com.garberia.epaper.chrismon.analytics.AnalyticsAppStartCloseMonitor", "members/com.garberia.epaper.chrismon.jsapi.AnalyticsApi", "members/com.garberia.epaper.chrismon.analytics.AnalyticsFolioController", "members/com.garberia.epaper.chrismon.analytics.AnalyticsOverlayTrackingMonitor", "members/com.garberia.epaper.chrismon.persistence.ApplicationOpenHelper", "members/com.garberia.epaper.chrismon.model.Article", "members/com.garberia.epaper.chrismon.folioview.controller.ArticleContentViewController", "members/com.garberia.epaper.chrismon.folioview.view.ArticleInfoView", "members/com.garberia.epaper.chrismon.library.operation.ArticleParse", "members/com.garberia.epaper.chrismon.folioview.controller.ArticleViewController", "members/com.garberia.epaper.chrismon.content.AssetView", "members/com.garberia.epaper.chrismon.auth.AuthenticationFragment", "members/com.garberia.epaper.chrismon.auth.AuthenticationHandler", "members/com.garberia.epaper.chrismon.auth.AuthenticationHandlerFactory", "members/com.garberia.epaper.chrismon.auth.AuthProgressDialogFactory", "members/com.garberia.epaper.chrismon.content.overlays.BackgroundAudioService", "members/com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor", "members/com.garberia.epaper.chrismon.image.BitmapFactory", "members/com.garberia.epaper.chrismon.image.BitmapPool", "members/com.garberia.epaper.chrismon.utils.BitmapUtils", "members/com.garberia.epaper.chrismon.content.overlays.ButtonOverlayView", "members/com.garberia.epaper.chrismon.configuration.SettingsService", "members/com.garberia.epaper.chrismon.content.ContentFactory", "members/com.garberia.epaper.chrismon.content.delegates.ContentLifecycleDelegateFactory", "members/com.garberia.epaper.chrismon.folioview.model.ContentViewModel", "members/com.garberia.epaper.chrismon.library.CoverGridView", "members/com.garberia.epaper.chrismon.library.CoverView", "members/com.garberia.epaper.chrismon.content.overlays.CrossfadeOverlayView", "members/com.garberia.epaper.chrismon.content.CrossfadeView", "members/com.garberia.epaper.chrismon.content.overlays.CustomVideoControls", "members/com.garberia.epaper.chrismon.content.overlays.CustomVideoView", "members/com.garberia.epaper.chrismon.jsapi.DeviceApi", "members/com.garberia.epaper.chrismon.jsapi.ConfigurationApi", "members/com.garberia.epaper.chrismon.utils.DeviceUtils", "members/com.garberia.epaper.chrismon.jsapi.DialogApi", "members/com.garberia.epaper.chrismon.entitlement.DirectEntitlementParser", "members/com.garberia.epaper.chrismon.entitlement.DirectEntitlementService", "members/com.garberia.epaper.chrismon.distribution.DistributionService", "members/com.garberia.epaper.chrismon.webview.DpsAbstractWebView", "members/com.garberia.epaper.chrismon.webview.DpsWebViewClient", "members/com.garberia.epaper.chrismon.webview.DpsWebViewGestureListener", "members/com.garberia.epaper.chrismon.webview.DpsWebViewJavascriptInterface", "members/com.garberia.epaper.chrismon.library.EntitlementBannerView", "members/com.garberia.epaper.chrismon.entitlement.EntitlementService", "members/com.garberia.epaper.chrismon.entitlement.EntitlementXmlParser", "members/com.garberia.epaper.chrismon.utils.ExternalIntentHandler", "members/com.garberia.epaper.chrismon.utils.FileUtils", "members/com.garberia.epaper.chrismon.model.Folio", "members/com.garberia.epaper.chrismon.folioview.FolioActivity", "members/com.garberia.epaper.chrismon.library.operation.FolioArchive", "members/com.garberia.epaper.chrismon.utils.FolioDescriptorUtils", "members/com.garberia.epaper.chrismon.model.FolioFactory", "members/com.garberia.epaper.chrismon.jsapi.FolioDataApi", "members/com.garberia.epaper.chrismon.library.operation.FolioDownload", "members/com.garberia.epaper.chrismon.library.FolioOpenController", "members/com.garberia.epaper.chrismon.library.operation.FolioParse", "members/com.garberia.epaper.chrismon.library.preview.FolioPreviewProvider", "members/com.garberia.epaper.chrismon.library.preview.FolioPreviewProviderDependencyFactory", "members/com.garberia.epaper.chrismon.library.operation.FolioPurchase", "members/com.garberia.epaper.chrismon.library.operation.FolioUpdate", "members/com.garberia.epaper.chrismon.folioview.controller.FolioViewController", "members/com.garberia.epaper.chrismon.folioview.model.FolioViewModel", "members/com.garberia.epaper.chrismon.folioview.controller.FolioViewUtils", "members/com.garberia.epaper.chrismon.foliomodel.parser.FolioXmlReader", "members/com.garberia.epaper.chrismon.library.operation.GetFolioInfo", "members/com.garberia.epaper.chrismon.content.overlays.FullscreenVideoActivity", "members/com.garberia.epaper.chrismon.HtmlLibraryFragment", "members/com.garberia.epaper.chrismon.library.HtmlLibraryView", "members/com.garberia.epaper.chrismon.content.HtmlAssetView", "members/com.garberia.epaper.chrismon.net.HttpUrlConnectionFactory", "members/com.garberia.epaper.chrismon.utils.HttpUtils", "members/com.garberia.epaper.chrismon.content.overlays.ImageOverlayView", "members/com.garberia.epaper.chrismon.content.overlays.ImagePanOverlayView", "members/com.garberia.epaper.chrismon.content.overlays.ImageSequenceOverlayView", "members/com.garberia.epaper.chrismon.webview.JavascriptEventToViewerGesture", "members/com.garberia.epaper.chrismon.jsapi.JsApiMediator", "members/com.garberia.epaper.chrismon.utils.JsonUtils", "members/com.garberia.epaper.chrismon.LibraryActivity", "members/com.garberia.epaper.chrismon.jsapi.LibraryApi", "members/com.garberia.epaper.chrismon.jsapi.LibraryApiMediator", "members/com.garberia.epaper.chrismon.library.model.LibraryModel", "members/com.garberia.epaper.chrismon.library.operation.LibraryUpdate", "members/com.garberia.epaper.chrismon.library.model.LibraryViewModel", "members/com.garberia.epaper.chrismon.library.operation.LoadPreview", "members/com.garberia.epaper.chrismon.logging.LoggingService", "members/com.garberia.epaper.chrismon.content.MediaPlaybackManager", "members/com.garberia.epaper.chrismon.utils.MediaUtils", "members/com.garberia.epaper.chrismon.content.MemoryManager", "members/com.garberia.epaper.chrismon.persistence.ModelObjectCache", "members/com.garberia.epaper.chrismon.content.overlays.MultiStateOverlayView", "members/com.garberia.epaper.chrismon.NativeLibraryFragment", "members/com.garberia.epaper.chrismon.folioview.controller.NavigationController", "members/com.garberia.epaper.chrismon.utils.NetworkUtils", "members/com.garberia.epaper.chrismon.utils.NotificationHelper", "members/com.garberia.epaper.chrismon.analytics.OmnitureTracker", "members/com.garberia.epaper.chrismon.library.operation.OperationFactory", "members/com.garberia.epaper.chrismon.library.operation.OperationManager", "members/com.garberia.epaper.chrismon.model.OtherFolioPart", "members/com.garberia.epaper.chrismon.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask", "members/com.garberia.epaper.chrismon.content.overlays.binding.OverlayActionTasks$ParallelActionTask", "members/com.garberia.epaper.chrismon.content.overlays.binding.OverlayBindingActionService", "members/com.garberia.epaper.chrismon.analytics.overlays.OverlayStartTracker", "members/com.garberia.epaper.chrismon.analytics.overlays.OverlayTracker", "members/com.garberia.epaper.chrismon.library.operation.PartDownload", "members/com.garberia.epaper.chrismon.pdf.PdfManager", "members/com.garberia.epaper.chrismon.persistence.PersistenceManager", "members/com.garberia.epaper.chrismon.library.operation.PersistenceUtils",
      "members/com.garberia.epaper.chrismon.library.PreviewCachingStrategyFactory", "members/com.garberia.epaper.chrismon.utils.PreferencesService", "members/com.garberia.epaper.chrismon.purchasing.PurchasingServiceFactory", "members/com.garberia.epaper.chrismon.jsapi.ReadingApi", "members/com.garberia.epaper.chrismon.jsapi.ReadingApiMediator", "members/com.garberia.epaper.chrismon.library.operation.RegisterReceipt", "members/com.garberia.epaper.chrismon.content.RendererFactory", "members/com.garberia.epaper.chrismon.utils.RenditionUtils", "members/com.garberia.epaper.chrismon.content.overlays.ScrollableFrameOverlayView", "members/com.garberia.epaper.chrismon.utils.factories.ScrollerFactory", "members/com.garberia.epaper.chrismon.folioview.view.ScrollView2D", "members/com.garberia.epaper.chrismon.placeholder.SdcardBrowserActivity", "members/com.adobe.dps.sdk.ViewerSdkService$SdkBinder", "members/com.garberia.epaper.chrismon.model.Section", "members/com.garberia.epaper.chrismon.library.operation.SectionDownload", "members/com.garberia.epaper.chrismon.library.operation.SectionUpdate", "members/com.garberia.epaper.chrismon.library.settings.SettingsActivity", "members/com.garberia.epaper.chrismon.jsapi.SettingsApi", "members/com.garberia.epaper.chrismon.library.settings.SettingsFragment", "members/com.garberia.epaper.chrismon.utils.SharedPreferencesFactory", "members/com.garberia.epaper.chrismon.signal.SignalFactory", "members/com.garberia.epaper.chrismon.library.operation.SignIn", "members/com.garberia.epaper.chrismon.library.operation.SignOut", "members/com.garberia.epaper.chrismon.utils.StorageLocation", "members/com.garberia.epaper.chrismon.utils.StorageLocationFactory", "members/com.garberia.epaper.chrismon.library.settings.StorageSelectorFragment", "members/com.nostra13.universalimageloader.utils.StorageUtils", "members/com.garberia.epaper.chrismon.webview.InAppBrowserFragment", "members/com.garberia.epaper.chrismon.content.overlays.SlideshowAnimator", "members/com.garberia.epaper.chrismon.library.operation.StackDownloadManager", "members/com.garberia.epaper.chrismon.utils.factories.StreamFactory", "members/com.garberia.epaper.chrismon.model.Subscription", "members/com.garberia.epaper.chrismon.library.operation.Subscribe", "members/com.garberia.epaper.chrismon.jsapi.TransactionApi", "members/com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils", "members/com.garberia.epaper.chrismon.folioview.toc.TocListAdapter", "members/com.garberia.epaper.chrismon.folioview.toc.TocListView", "members/com.garberia.epaper.chrismon.folioview.toc.TocListItemView", "members/com.garberia.epaper.chrismon.analytics.TrackerService", "members/com.garberia.epaper.chrismon.analytics.TrackerServiceUtils", "members/android.support.v4.util.TimeUtils", "members/com.garberia.epaper.chrismon.persistence.UpgradeHelper", "members/com.garberia.epaper.chrismon.analytics.overlays.VideoOverlayTracker", "members/com.garberia.epaper.chrismon.content.overlays.VideoOverlayView", "members/com.garberia.epaper.chrismon.folioview.model.VideoOverlayViewModel", "members/com.garberia.epaper.chrismon.folioview.controller.ViewControllerFactory", "members/com.adobe.dps.sdk.ViewerSdkService", "members/com.garberia.epaper.chrismon.utils.factories.ViewFactory", "members/com.garberia.epaper.chrismon.library.operation.ViewFolio", "members/com.garberia.epaper.chrismon.content.overlays.web.WebOverlayView", "members/com.garberia.epaper.chrismon.WebViewActivity", "members/com.garberia.epaper.chrismon.web.WebViewUtils" };
  private static final Class<?>[] STATIC_INJECTIONS = { com.garberia.epaper.chrismon.image.BitmapFactory.class, com.garberia.epaper.chrismon.folioview.controller.FolioViewUtils.class, com.garberia.epaper.chrismon.library.operation.BaseFolioDownload.class, com.garberia.epaper.chrismon.library.operation.BaseSectionDownload.class, com.garberia.epaper.chrismon.library.operation.FolioArchive.class, com.garberia.epaper.chrismon.model.Article.class, com.garberia.epaper.chrismon.model.Folio.class, com.garberia.epaper.chrismon.pdf.MuPdfLibrary.class, com.garberia.epaper.chrismon.model.OtherFolioPart.class, com.garberia.epaper.chrismon.model.Section.class, com.garberia.epaper.chrismon.signal.collection.SignalingHashMap.class, com.garberia.epaper.chrismon.signal.collection.SignalingArrayList.class, com.garberia.epaper.chrismon.model.Subscription.class, com.adobe.reader.ARApp.class };
  /**
   * Empty because the module annotation includes no other modules.
   */
  private static final Class<?>[] INCLUDES = new Class[0];

  public ApplicationModule$$ModuleAdapter() {
    // Hands both injection lists to the base adapter. The three flags, false, true and true, carry
    // the override, completeness and library settings, and the last one matches library = true on
    // the module annotation.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Puts this module's provided bindings into the given map.
   */
  @Override public void getBindings(Map<String, Binding<?>> map) {
    // Each key is the plain type name a consumer asks for, with no qualifier, and each value wraps
    // the inherited module instance. The twelve entries match the twelve @Provides methods one to
    // one, so a new provider method needs a new line here with the same key spelling. A repeated
    // key would replace the earlier binding in the map.
    map.put("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    map.put("com.garberia.epaper.chrismon.MainApplication", new ProvideMainApplicationProvidesAdapter(module));
    map.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    map.put("dagger.ObjectGraph", new ProvideGraphProvidesAdapter(module));
    map.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    map.put("com.garberia.epaper.chrismon.persistence.ApplicationOpenHelper", new ProvidesApplicationOpenHelperProvidesAdapter(module));
    map.put("com.garberia.epaper.chrismon.library.operation.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    map.put("com.garberia.epaper.chrismon.content.overlays.AnimatorSetFactory", new ProvideAnimatorSetFactoryProvidesAdapter(module));
    map.put("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    map.put("com.garberia.epaper.chrismon.auth.AuthenticationProvider", new ProvideAuthenticationProviderProvidesAdapter(module));
    map.put("com.nostra13.universalimageloader.core.ImageLoader", new ProvideImageLoaderProvidesAdapter(module));
    map.put("java.util.concurrent.ScheduledExecutorService", new ProvideScheduledExecutorProvidesAdapter(module));
  }

  /**
   * Builds the module through its no-argument constructor, so a module made this way holds no
   * application in _app.
   */
  @Override protected com.garberia.epaper.chrismon.ApplicationModule newModule() {
    return new com.garberia.epaper.chrismon.ApplicationModule();
  }

  /**
   * Provides bindings for this module's {@link dagger.Provides} methods.
   */
  public static final class ProvideApplicationProvidesAdapter extends Binding<android.app.Application> implements Provider<android.app.Application> {
    /**
     * Module whose provider method get() calls. Every adapter created in one getBindings call
     * shares this same instance.
     */
    private final com.garberia.epaper.chrismon.ApplicationModule module;

    public ProvideApplicationProvidesAdapter(com.garberia.epaper.chrismon.ApplicationModule module) {
      // The arguments are the provided key, no members key, the singleton flag and the provider's
      // name, which identifies the requirer in error messages. The flag is false because
      // provideApplication has no @Singleton.
      super("android.app.Application", null, false, "com.garberia.epaper.chrismon.ApplicationModule.provideApplication()");
      this.module = module;
      // Marks the binding as coming from a library module, so the graph does not report it when
      // nothing injects it.
      setLibrary(true);
    }

    @Override public android.app.Application get() {
      // Runs the provider on every request because the graph does not cache a non-singleton
      // binding. The result is the same anyway, since the module returns its fixed application
      // field.
      return module.provideApplication();
    }
  }
  public static final class ProvideMainApplicationProvidesAdapter extends Binding<com.garberia.epaper.chrismon.MainApplication> implements Provider<com.garberia.epaper.chrismon.MainApplication> {
    private final com.garberia.epaper.chrismon.ApplicationModule module;

    public ProvideMainApplicationProvidesAdapter(com.garberia.epaper.chrismon.ApplicationModule module) {
      // Also non-singleton. It returns the same _app object as the Application binding, only under
      // a different key.
      super("com.garberia.epaper.chrismon.MainApplication", null, false, "com.garberia.epaper.chrismon.ApplicationModule.provideMainApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override public com.garberia.epaper.chrismon.MainApplication get() {
      return module.provideMainApplication();
    }
  }
  public static final class ProvideContextProvidesAdapter extends Binding<android.content.Context> implements Provider<android.content.Context> {
    private final com.garberia.epaper.chrismon.ApplicationModule module;

    public ProvideContextProvidesAdapter(com.garberia.epaper.chrismon.ApplicationModule module) {
      // A request for Context is served by the application object itself, so it is never an
      // activity's context.
      super("android.content.Context", null, false, "com.garberia.epaper.chrismon.ApplicationModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override public android.content.Context get() {
      return module.provideContext();
    }
  }
  public static final class ProvideGraphProvidesAdapter extends Binding<dagger.ObjectGraph> implements Provider<dagger.ObjectGraph> {
    private final com.garberia.epaper.chrismon.ApplicationModule module;

    public ProvideGraphProvidesAdapter(com.garberia.epaper.chrismon.ApplicationModule module) {
      // Not cached, so every request reads whatever graph the application holds at that moment.
      super("dagger.ObjectGraph", null, false, "com.garberia.epaper.chrismon.ApplicationModule.provideGraph()");
      this.module = module;
      setLibrary(true);
    }

    @Override public dagger.ObjectGraph get() {
      return module.provideGraph();
    }
  }
  public static final class ProvideResourcesProvidesAdapter extends Binding<android.content.res.Resources> implements Provider<android.content.res.Resources> {
    private final com.garberia.epaper.chrismon.ApplicationModule module;

    public ProvideResourcesProvidesAdapter(com.garberia.epaper.chrismon.ApplicationModule module) {
      // Not cached, so each request asks the application for its Resources again.
      super("android.content.res.Resources", null, false, "com.garberia.epaper.chrismon.ApplicationModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    @Override public android.content.res.Resources get() {
      return module.provideResources();
    }
  }
  public static final class ProvidesApplicationOpenHelperProvidesAdapter extends Binding<com.garberia.epaper.chrismon.persistence.ApplicationOpenHelper> implements Provider<com.garberia.epaper.chrismon.persistence.ApplicationOpenHelper> {
    private final com.garberia.epaper.chrismon.ApplicationModule module;
    /**
     * Binding for the provider's Context argument. It stays null until attach runs, so get before
     * linking would throw a NullPointerException.
     */
    private Binding<android.content.Context> appContext;

    public ProvidesApplicationOpenHelperProvidesAdapter(com.garberia.epaper.chrismon.ApplicationModule module) {
      // The singleton flag is true because providesApplicationOpenHelper carries @Singleton, so
      // the graph builds the helper once and then reuses it.
      super("com.garberia.epaper.chrismon.persistence.ApplicationOpenHelper", null, true, "com.garberia.epaper.chrismon.ApplicationModule.providesApplicationOpenHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Names ApplicationModule as the requester for error reports. The key matches the one
      // registered in getBindings for ProvideContextProvidesAdapter, so the argument is the
      // application object.
      appContext = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", com.garberia.epaper.chrismon.ApplicationModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports Context as a get-time dependency so the graph can check and link it. Nothing is
      // member-injected here, so the second set is left alone.
      getBindings.add(appContext);
    }

    @Override public com.garberia.epaper.chrismon.persistence.ApplicationOpenHelper get() {
      // Resolves the context binding first, then passes the result to the provider method.
      return module.providesApplicationOpenHelper(appContext.get());
    }
  }
  public static final class ProvideDownloadManagerProvidesAdapter extends Binding<com.garberia.epaper.chrismon.library.operation.DownloadManager> implements Provider<com.garberia.epaper.chrismon.library.operation.DownloadManager> {
    private final com.garberia.epaper.chrismon.ApplicationModule module;

    public ProvideDownloadManagerProvidesAdapter(com.garberia.epaper.chrismon.ApplicationModule module) {
      // This adapter and every adapter below it pass true as the singleton flag, matching
      // @Singleton on their provider methods. Of these, only the authentication adapter declares a
      // dependency.
      super("com.garberia.epaper.chrismon.library.operation.DownloadManager", null, true, "com.garberia.epaper.chrismon.ApplicationModule.provideDownloadManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public com.garberia.epaper.chrismon.library.operation.DownloadManager get() {
      return module.provideDownloadManager();
    }
  }
  public static final class ProvideAnimatorSetFactoryProvidesAdapter extends Binding<com.garberia.epaper.chrismon.content.overlays.AnimatorSetFactory> implements Provider<com.garberia.epaper.chrismon.content.overlays.AnimatorSetFactory> {
    private final com.garberia.epaper.chrismon.ApplicationModule module;

    public ProvideAnimatorSetFactoryProvidesAdapter(com.garberia.epaper.chrismon.ApplicationModule module) {
      super("com.garberia.epaper.chrismon.content.overlays.AnimatorSetFactory", null, true, "com.garberia.epaper.chrismon.ApplicationModule.provideAnimatorSetFactory()");
      this.module = module;
      setLibrary(true);
    }

    @Override public com.garberia.epaper.chrismon.content.overlays.AnimatorSetFactory get() {
      return module.provideAnimatorSetFactory();
    }
  }
  public static final class ProvideConnectivityManagerProvidesAdapter extends Binding<android.net.ConnectivityManager> implements Provider<android.net.ConnectivityManager> {
    private final com.garberia.epaper.chrismon.ApplicationModule module;

    public ProvideConnectivityManagerProvidesAdapter(com.garberia.epaper.chrismon.ApplicationModule module) {
      super("android.net.ConnectivityManager", null, true, "com.garberia.epaper.chrismon.ApplicationModule.provideConnectivityManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public android.net.ConnectivityManager get() {
      return module.provideConnectivityManager();
    }
  }
  public static final class ProvideAuthenticationProviderProvidesAdapter extends Binding<com.garberia.epaper.chrismon.auth.AuthenticationProvider> implements Provider<com.garberia.epaper.chrismon.auth.AuthenticationProvider> {
    private final com.garberia.epaper.chrismon.ApplicationModule module;
    /**
     * Binding for the SettingsService argument, filled in attach. No provider method in this
     * module supplies that type.
     */
    private Binding<com.garberia.epaper.chrismon.configuration.SettingsService> settingsService;

    public ProvideAuthenticationProviderProvidesAdapter(com.garberia.epaper.chrismon.ApplicationModule module) {
      super("com.garberia.epaper.chrismon.auth.AuthenticationProvider", null, true, "com.garberia.epaper.chrismon.ApplicationModule.provideAuthenticationProvider()");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The unchecked cast relies on the linker returning the binding registered for this exact
      // key.
      settingsService = (Binding<com.garberia.epaper.chrismon.configuration.SettingsService>) linker.requestBinding("com.garberia.epaper.chrismon.configuration.SettingsService", com.garberia.epaper.chrismon.ApplicationModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declares SettingsService as a get-time dependency so the graph links it before this
      // binding is used.
      getBindings.add(settingsService);
    }

    @Override public com.garberia.epaper.chrismon.auth.AuthenticationProvider get() {
      // Settings are read only when the singleton is first built, so the branch in
      // provideAuthenticationProvider is decided once.
      return module.provideAuthenticationProvider(settingsService.get());
    }
  }
  public static final class ProvideImageLoaderProvidesAdapter extends Binding<com.nostra13.universalimageloader.core.ImageLoader> implements Provider<com.nostra13.universalimageloader.core.ImageLoader> {
    private final com.garberia.epaper.chrismon.ApplicationModule module;

    public ProvideImageLoaderProvidesAdapter(com.garberia.epaper.chrismon.ApplicationModule module) {
      super("com.nostra13.universalimageloader.core.ImageLoader", null, true, "com.garberia.epaper.chrismon.ApplicationModule.provideImageLoader()");
      this.module = module;
      setLibrary(true);
    }

    @Override public com.nostra13.universalimageloader.core.ImageLoader get() {
      // The singleton flag limits this to one call per graph, so the library's process-wide loader
      // is configured here only once.
      return module.provideImageLoader();
    }
  }
  public static final class ProvideScheduledExecutorProvidesAdapter extends Binding<java.util.concurrent.ScheduledExecutorService> implements Provider<java.util.concurrent.ScheduledExecutorService> {
    private final com.garberia.epaper.chrismon.ApplicationModule module;

    public ProvideScheduledExecutorProvidesAdapter(com.garberia.epaper.chrismon.ApplicationModule module) {
      super("java.util.concurrent.ScheduledExecutorService", null, true, "com.garberia.epaper.chrismon.ApplicationModule.provideScheduledExecutor()");
      this.module = module;
      setLibrary(true);
    }

    @Override public java.util.concurrent.ScheduledExecutorService get() {
      // Each call to the provider would start a new thread pool, so the singleton flag is what
      // keeps a single executor for the app.
      return module.provideScheduledExecutor();
    }
  }
}
