/*
 * Supplies FolioActivity instances and fills their nineteen injected fields for a Dagger 1 object
 * graph. The linker first calls attach, which resolves each dependency by its key string and
 * stores the returned Binding. getDependencies then reports all of them as field-injection
 * dependencies so the graph can validate and link them. Only after linking may get or
 * injectMembers run, since both read the stored bindings. get builds the activity with its
 * no-argument constructor and then injects it, while injectMembers copies one value per binding
 * into the activity's fields and finally delegates to the DpsActivity members binding for the
 * superclass fields.
 */
package com.garberia.epaper.chrismon.folioview;

import com.garberia.epaper.chrismon.content.ContentFactory;
import com.garberia.epaper.chrismon.content.MediaPlaybackManager;
import com.garberia.epaper.chrismon.content.RendererFactory;
import com.garberia.epaper.chrismon.foliomodel.parser.FolioXmlReader;
import com.garberia.epaper.chrismon.folioview.controller.NavigationController;
import com.garberia.epaper.chrismon.folioview.controller.ViewControllerFactory;
import com.garberia.epaper.chrismon.folioview.gesture.FolioViewGestureDetector;
import com.garberia.epaper.chrismon.folioview.gesture.FolioViewGestureListener;
import com.garberia.epaper.chrismon.folioview.model.FolioViewModel;
import com.garberia.epaper.chrismon.image.BitmapFactory;
import com.garberia.epaper.chrismon.image.BitmapPool;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.library.operation.OperationFactory;
import com.garberia.epaper.chrismon.pdf.PdfManager;
import com.garberia.epaper.chrismon.persistence.PersistenceManager;
import com.garberia.epaper.chrismon.utils.DeviceUtils;
import com.garberia.epaper.chrismon.utils.DpsActivity;
import com.garberia.epaper.chrismon.utils.StorageUtils;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;
import com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Adapter for FolioActivity
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity>
        implements MembersInjector<FolioActivity>, Provider<FolioActivity> {

    private Binding<DeviceUtils> _deviceUtils;
    private Binding<NavigationController> _navigationController;
    private Binding<ContentFactory> _contentFactory;
    private Binding<FolioXmlReader> _folioXmlReader;
    private Binding<ViewControllerFactory> _controllerFactory;
    private Binding<LibraryModel> _libraryModel;
    private Binding<OperationFactory> _operationFactory;
    private Binding<BackgroundExecutor> _executor;
    private Binding<FolioViewModel> _viewModel;
    private Binding<RendererFactory> _rendererFactory;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<BitmapPool> _bitmapPool;
    private Binding<PdfManager> _pdfManager;
    private Binding<MediaPlaybackManager> _mediaPlaybackManager;
    private Binding<PersistenceManager> _persistenceManager;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<StorageUtils> _storageUtils;
    private Binding<FolioViewGestureDetector> _gestureDetector;
    private Binding<FolioViewGestureListener> _gestureListener;
    /**
     * Members-only binding for DpsActivity, used here solely through injectMembers to fill the
     * fields declared in the superclass.
     */
    private Binding<DpsActivity> supertype;

    /**
     * Creates a new FolioActivity$$InjectAdapter.
     */
    public FolioActivity$$InjectAdapter() {
        // The first key is the provide key (the plain class name) and the second is the
        // members-injection key with the "members/" prefix. false marks the binding as not a
        // singleton, so each get call builds a new activity. FolioActivity.class is recorded as
        // the type that requires these bindings.
        super("com.garberia.epaper.chrismon.folioview.FolioActivity", "members/com.garberia.epaper.chrismon.folioview.FolioActivity", false, FolioActivity.class);
    }

    /**
     * Attaches to bindings.
     *
     * @param linker The linker to attach to.
     */
    @Override
    public void attach(Linker linker) {
        // Keys are fully qualified class names with no qualifier annotation. Passing
        // FolioActivity.class as the requiring object lets the linker name this class when a key
        // cannot be resolved. The casts are unchecked because requestBinding returns an untyped
        // Binding.
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.garberia.epaper.chrismon.utils.DeviceUtils", FolioActivity.class);
        _navigationController = (Binding<NavigationController>) linker.requestBinding("com.garberia.epaper.chrismon.folioview.controller.NavigationController", FolioActivity.class);
        _contentFactory = (Binding<ContentFactory>) linker.requestBinding("com.garberia.epaper.chrismon.content.ContentFactory", FolioActivity.class);
        _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("com.garberia.epaper.chrismon.foliomodel.parser.FolioXmlReader", FolioActivity.class);
        _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("com.garberia.epaper.chrismon.folioview.controller.ViewControllerFactory", FolioActivity.class);
        _libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.garberia.epaper.chrismon.library.model.LibraryModel", FolioActivity.class);
        _operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.garberia.epaper.chrismon.library.operation.OperationFactory", FolioActivity.class);
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor", FolioActivity.class);
        _viewModel = (Binding<FolioViewModel>) linker.requestBinding("com.garberia.epaper.chrismon.folioview.model.FolioViewModel", FolioActivity.class);
        _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.garberia.epaper.chrismon.content.RendererFactory", FolioActivity.class);
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.garberia.epaper.chrismon.image.BitmapFactory", FolioActivity.class);
        _bitmapPool = (Binding<BitmapPool>) linker.requestBinding("com.garberia.epaper.chrismon.image.BitmapPool", FolioActivity.class);
        _pdfManager = (Binding<PdfManager>) linker.requestBinding("com.garberia.epaper.chrismon.pdf.PdfManager", FolioActivity.class);
        _mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.garberia.epaper.chrismon.content.MediaPlaybackManager", FolioActivity.class);
        _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.garberia.epaper.chrismon.persistence.PersistenceManager", FolioActivity.class);
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils", FolioActivity.class);
        _storageUtils = (Binding<StorageUtils>) linker.requestBinding("com.garberia.epaper.chrismon.utils.StorageUtils", FolioActivity.class);
        _gestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("com.garberia.epaper.chrismon.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
        _gestureListener = (Binding<FolioViewGestureListener>) linker.requestBinding("com.garberia.epaper.chrismon.folioview.gesture.FolioViewGestureListener", FolioActivity.class);
        // The extra arguments are mustHaveInjections=false and library=true, so the superclass is
        // not required to declare injected fields of its own and the binding is treated as a
        // library binding rather than a reported unused one.
        supertype = (Binding<DpsActivity>) linker.requestBinding("members/com.garberia.epaper.chrismon.utils.DpsActivity", FolioActivity.class, false, true);
    }

    /**
     * Get the dependencies of this object.
     *
     * @param bindings The linked bindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectBindings) {
        // Every dependency goes into injectBindings and none into bindings, because the activity
        // is built with a no-argument constructor and receives everything through fields. Leaving
        // a binding out here would hide it from graph validation and linking.
        injectBindings.add(_deviceUtils);
        injectBindings.add(_navigationController);
        injectBindings.add(_contentFactory);
        injectBindings.add(_folioXmlReader);
        injectBindings.add(_controllerFactory);
        injectBindings.add(_libraryModel);
        injectBindings.add(_operationFactory);
        injectBindings.add(_executor);
        injectBindings.add(_viewModel);
        injectBindings.add(_rendererFactory);
        injectBindings.add(_bitmapFactory);
        injectBindings.add(_bitmapPool);
        injectBindings.add(_pdfManager);
        injectBindings.add(_mediaPlaybackManager);
        injectBindings.add(_persistenceManager);
        injectBindings.add(_threadUtils);
        injectBindings.add(_storageUtils);
        injectBindings.add(_gestureDetector);
        injectBindings.add(_gestureListener);
        injectBindings.add(supertype);
    }

    /**
     * Return the fully provisioned instance with bindings applied.
     *
     * @return The fully provisioned instance.
     */
    @Override
    public FolioActivity get() {
        // Creates the activity and injects it before returning, so a caller of get always receives
        // an instance with every listed field set.
        FolioActivity result = new FolioActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any member fields.
     *
     * @param object The object to apply injections to.
     */
    @Override
    public void injectMembers(FolioActivity object) {
        // Each get() asks the linked binding for a value at this moment, so attach and linking
        // must have completed first; otherwise the binding fields are null and this line throws
        // NullPointerException.
        object._deviceUtils = _deviceUtils.get();
        object._navigationController = _navigationController.get();
        object._contentFactory = _contentFactory.get();
        object._folioXmlReader = _folioXmlReader.get();
        object._controllerFactory = _controllerFactory.get();
        object._libraryModel = _libraryModel.get();
        object._operationFactory = _operationFactory.get();
        object._executor = _executor.get();
        object._viewModel = _viewModel.get();
        object._rendererFactory = _rendererFactory.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._bitmapPool = _bitmapPool.get();
        object._pdfManager = _pdfManager.get();
        object._mediaPlaybackManager = _mediaPlaybackManager.get();
        object._persistenceManager = _persistenceManager.get();
        object._threadUtils = _threadUtils.get();
        object._storageUtils = _storageUtils.get();
        object._gestureDetector = _gestureDetector.get();
        object._gestureListener = _gestureListener.get();
        // Superclass fields are filled last, after all subclass fields, by handing the same object
        // to the DpsActivity members binding.
        supertype.injectMembers(object);
    }

}
