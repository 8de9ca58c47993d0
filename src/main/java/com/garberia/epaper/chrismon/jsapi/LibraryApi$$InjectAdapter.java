/*
 * Dagger binding that both constructs and member-injects LibraryApi. attach resolves the
 * LibraryModel binding for the constructor argument and the FolioApiService members binding for
 * inherited fields. get calls the constructor with the resolved model, then injectMembers
 * delegates to the superclass binding, since LibraryApi declares no injected fields of its own.
 * The true flag passed to super marks the binding as singleton, matching the class's annotation.
 */
package com.garberia.epaper.chrismon.jsapi;

import com.garberia.epaper.chrismon.library.model.LibraryModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of {@link LibraryApi}.
 */
public final class LibraryApi$$InjectAdapter extends Binding<LibraryApi>
        implements
        MembersInjector<LibraryApi>,
        Provider<LibraryApi> {
    private Binding<LibraryModel> libraryModel;

    /**
     * Members-only binding for the superclass, used to fill fields declared in FolioApiService.
     */
    private Binding<FolioApiService> supertype;

    /**
     * Creates a new instance of a {@code Binding}.
     */
    public LibraryApi$$InjectAdapter() {
        super("com.garberia.epaper.chrismon.jsapi.LibraryApi",
                "members/com.garberia.epaper.chrismon.jsapi.LibraryApi", true, LibraryApi.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        libraryModel = (Binding<LibraryModel>) linker.requestBinding(
                "com.garberia.epaper.chrismon.library.model.LibraryModel", LibraryApi.class);
        supertype = (Binding<FolioApiService>) linker.requestBinding(
                "members/com.garberia.epaper.chrismon.jsapi.FolioApiService", LibraryApi.class, false,
                true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        // The model is needed to construct the object, so it goes into the get set; the superclass
        // binding serves only member injection.
        getBindings.add(libraryModel);
        injectMembersBindings.add(supertype);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LibraryApi get() {
        LibraryApi result = new LibraryApi(libraryModel.get());
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(LibraryApi object) {
        supertype.injectMembers(object);
    }

}
