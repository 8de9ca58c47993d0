/*
 * Supplies fully injected ContentFactory instances to a Dagger object graph. The Linker first
 * calls attach, which looks up seven collaborator bindings by their fully qualified class-name
 * keys and stores them in the fields below. getDependencies then reports those bindings for graph
 * validation such as cycle detection. get builds a ContentFactory with its no-argument constructor
 * and hands it to injectMembers, which copies one instance from each stored binding into the
 * matching field. attach must run before get or injectMembers, because every binding field stays
 * null until then.
 */
package com.garberia.epaper.chrismon.content;

import com.garberia.epaper.chrismon.folioview.controller.FolioViewUtils;
import com.garberia.epaper.chrismon.folioview.model.FolioViewModel;
import com.garberia.epaper.chrismon.image.BitmapFactory;
import com.garberia.epaper.chrismon.pdf.PdfManager;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.ActivityLifecycleService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ContentFactory}.
 */
public final class ContentFactory$$InjectAdapter extends Binding<ContentFactory> implements Provider<ContentFactory>, MembersInjector<ContentFactory> {
  /**
   * One linked binding per injected field of ContentFactory, resolved in attach and read in
   * injectMembers.
   */
  private Binding<RendererFactory> _rendererFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<PdfManager> _pdfManager;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<SignalFactory> _signalFactory;
  private Binding<ActivityLifecycleService> _activityLifecycleService;

  public ContentFactory$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, the singleton flag and the
    // class. The flag is true to match @Singleton on ContentFactory.
    super("com.garberia.epaper.chrismon.content.ContentFactory", "members/com.garberia.epaper.chrismon.content.ContentFactory", true, ContentFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Passing ContentFactory.class records which class asked for the binding. The keys must match
    // the collaborators' class names exactly.
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.garberia.epaper.chrismon.content.RendererFactory", ContentFactory.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("com.garberia.epaper.chrismon.folioview.controller.FolioViewUtils", ContentFactory.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.garberia.epaper.chrismon.image.BitmapFactory", ContentFactory.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("com.garberia.epaper.chrismon.pdf.PdfManager", ContentFactory.class);
    _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("com.garberia.epaper.chrismon.folioview.model.FolioViewModel", ContentFactory.class);
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.garberia.epaper.chrismon.signal.SignalFactory", ContentFactory.class);
    _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("com.garberia.epaper.chrismon.utils.ActivityLifecycleService", ContentFactory.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven go into the members-injection set and none into getBindings, because every
    // dependency arrives through fields rather than constructor parameters.
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_folioViewModel);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_activityLifecycleService);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override
  public ContentFactory get() {
    // The constructor takes no arguments, so the instance is incomplete until injectMembers has
    // filled its fields.
    ContentFactory result = new ContentFactory();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   */
  @Override
  public void injectMembers(ContentFactory object) {
    // Each get() asks an attached binding for its instance. The target fields are package-private,
    // which lets this class in the same package assign them directly.
    object._rendererFactory = _rendererFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._pdfManager = _pdfManager.get();
    object._folioViewModel = _folioViewModel.get();
    object._signalFactory = _signalFactory.get();
    object._activityLifecycleService = _activityLifecycleService.get();
  }
}
