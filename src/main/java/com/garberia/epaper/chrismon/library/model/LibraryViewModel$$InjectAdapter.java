/*
 * Lets the Dagger 1 object graph build and fill LibraryViewModel instances. attach resolves one
 * binding for each dependency by its key. getDependencies reports the two constructor inputs as
 * provision dependencies and the five annotated fields as member-injection dependencies. get
 * builds the view model from the constructor bindings, and injectMembers then assigns the field
 * bindings. attach must run before get or injectMembers, because until then every binding field is
 * null.
 */
package com.garberia.epaper.chrismon.library.model;

import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.library.operation.OperationManager;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.RenditionUtils;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger {@link Binding} for {@link LibraryViewModel}.
 */
public final class LibraryViewModel$$InjectAdapter extends Binding<LibraryViewModel> implements Provider<LibraryViewModel>, MembersInjector<LibraryViewModel> {
    /**
     * Bindings prefixed parameter_ feed the constructor, and those prefixed field__ feed the
     * injected field with the same name.
     */
    private Binding<SignalFactory> parameter_signalFactory;
    private Binding<LibraryModel> parameter_libraryModel;
    private Binding<LibraryModel> field__libraryModel;
    private Binding<BackgroundExecutor> field__executor;
    private Binding<RenditionUtils> field__renditionUtils;
    private Binding<SettingsService> field__settingsService;
    private Binding<OperationManager> field__operationManager;

    public LibraryViewModel$$InjectAdapter() {
        // The first key lets the graph provide the class, and the second lets it inject the fields
        // of an existing instance. true marks the binding as a singleton, which matches the
        // class's own annotation.
        super("com.garberia.epaper.chrismon.library.model.LibraryViewModel", "members/com.garberia.epaper.chrismon.library.model.LibraryViewModel", true, LibraryViewModel.class);
    }

    @Override
    public void attach(Linker linker) {
        this.parameter_signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.garberia.epaper.chrismon.signal.SignalFactory", LibraryViewModel.class);
        // LibraryModel is requested twice under the same key: once for the constructor argument
        // and once for the _libraryModel field.
        this.parameter_libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.garberia.epaper.chrismon.library.model.LibraryModel", LibraryViewModel.class);
        this.field__libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.garberia.epaper.chrismon.library.model.LibraryModel", LibraryViewModel.class);
        this.field__executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor", LibraryViewModel.class);
        this.field__renditionUtils = (Binding<RenditionUtils>) linker.requestBinding("com.garberia.epaper.chrismon.utils.RenditionUtils", LibraryViewModel.class);
        this.field__settingsService = (Binding<SettingsService>) linker.requestBinding("com.garberia.epaper.chrismon.configuration.SettingsService", LibraryViewModel.class);
        this.field__operationManager = (Binding<OperationManager>) linker.requestBinding("com.garberia.epaper.chrismon.library.operation.OperationManager", LibraryViewModel.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(this.parameter_signalFactory);
        getBindings.add(this.parameter_libraryModel);
        injectMembersBindings.add(this.field__libraryModel);
        injectMembersBindings.add(this.field__executor);
        injectMembersBindings.add(this.field__renditionUtils);
        injectMembersBindings.add(this.field__settingsService);
        injectMembersBindings.add(this.field__operationManager);
    }

    @Override
    public LibraryViewModel get() {
        // Construction comes first and field injection second, so fields already set inside the
        // constructor are assigned again here from the bindings.
        LibraryViewModel result = new LibraryViewModel(this.parameter_signalFactory.get(), this.parameter_libraryModel.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(LibraryViewModel object) {
        object._libraryModel = this.field__libraryModel.get();
        object._executor = this.field__executor.get();
        object._renditionUtils = this.field__renditionUtils.get();
        object._settingsService = this.field__settingsService.get();
        object._operationManager = this.field__operationManager.get();
    }
}
