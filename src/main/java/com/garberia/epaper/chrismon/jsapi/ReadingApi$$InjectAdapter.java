/*
 * Dagger binding that constructs and member-injects ReadingApi. attach resolves FolioViewModel for
 * the constructor and the FolioApiService members binding for inherited fields. get builds the
 * object with the resolved model and then runs injectMembers, which only delegates to the
 * superclass binding. The true flag passed to super marks the binding as singleton, matching the
 * class annotation.
 */
package com.garberia.epaper.chrismon.jsapi;

import com.garberia.epaper.chrismon.folioview.model.FolioViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of {@link ReadingApi}.
 */
public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi>
        implements
        MembersInjector<ReadingApi>,
        Provider<ReadingApi> {
    /**
     * Listed in getBindings because the constructor needs a full instance of it.
     */
    private Binding<FolioViewModel> folioViewModel;

    private Binding<FolioApiService> supertype;

    /**
     * Creates a new instance of a {@code Binding}.
     */
    public ReadingApi$$InjectAdapter() {
        super("com.garberia.epaper.chrismon.jsapi.ReadingApi",
                "members/com.garberia.epaper.chrismon.jsapi.ReadingApi", true, ReadingApi.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        folioViewModel = (Binding<FolioViewModel>) linker.requestBinding(
                "com.garberia.epaper.chrismon.folioview.model.FolioViewModel", ReadingApi.class);

        supertype = (Binding<FolioApiService>) linker.requestBinding(
                "members/com.garberia.epaper.chrismon.jsapi.FolioApiService", ReadingApi.class, false,
                true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        getBindings.add(folioViewModel);

        injectMembersBindings.add(supertype);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ReadingApi get() {
        // Construction comes before member injection, so the constructor can't see superclass
        // fields that injection sets.
        ReadingApi result = new ReadingApi(folioViewModel.get());
        injectMembers(result);

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(ReadingApi object) {
        supertype.injectMembers(object);
    }

}
