/*
 * Dagger binding that builds FolioPreviewProvider. attach looks up the bindings for the three
 * constructor arguments by key, and getDependencies reports them to the graph. get passes their
 * current values to the constructor. attach must run before get, because the three Binding fields
 * stay null until then.
 */
package com.garberia.epaper.chrismon.library.preview;

import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * FolioPreviewProvider$$InjectAdapter Implementation
 */
public final class FolioPreviewProvider$$InjectAdapter extends Binding<FolioPreviewProvider> implements Provider<FolioPreviewProvider> {
    private Binding<FolioPreviewProviderDependencyFactory> dependencyFactory;
    private Binding<SignalFactory> signalFactory;
    private Binding<BackgroundExecutor> executor;

    public FolioPreviewProvider$$InjectAdapter() {
        // The first key names the provided type and the second its members-injection key. The true
        // flag marks the binding as a singleton, matching the class annotation, and the class
        // argument is reported as the requester.
        super("com.garberia.epaper.chrismon.library.preview.FolioPreviewProvider", "members/com.garberia.epaper.chrismon.library.preview.FolioPreviewProvider", true, FolioPreviewProvider.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Keys are fully qualified type names. Each request names FolioPreviewProvider as the
        // requester, so a missing binding can be traced back to it.
        dependencyFactory = (Binding<FolioPreviewProviderDependencyFactory>)linker.requestBinding("com.garberia.epaper.chrismon.library.preview.FolioPreviewProviderDependencyFactory", FolioPreviewProvider.class);
        signalFactory = (Binding<SignalFactory>)linker.requestBinding("com.garberia.epaper.chrismon.signal.SignalFactory", FolioPreviewProvider.class);
        executor = (Binding<BackgroundExecutor>)linker.requestBinding("com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor", FolioPreviewProvider.class);
    }

    /**
     * Used internally for retrieving all needed dependencies for current binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> injectMembersBindings) {
        dependencies.add(dependencyFactory);
        dependencies.add(signalFactory);
        dependencies.add(executor);
    }

    /**
     * Returns {@link FolioPreviewProvider} instance
     */
    @Override
    public FolioPreviewProvider get() {
        // Each call runs the constructor afresh, and this method keeps no instance of its own.
        return new FolioPreviewProvider(dependencyFactory.get(), signalFactory.get(), executor.get());
    }
}
