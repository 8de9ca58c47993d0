/*
 * Dagger binding that builds FolioPreviewProviderDependencyFactory in two steps. First, six
 * constructor arguments come from bindings listed as dependencies, and then injectMembers fills
 * the field-injected _helper. attach must run before get or injectMembers, because every Binding
 * field is null until it does. get always completes both steps before returning, so the factory it
 * hands out has _helper set.
 */
package com.garberia.epaper.chrismon.library.preview;

import com.garberia.epaper.chrismon.distribution.DistributionService;
import com.garberia.epaper.chrismon.image.BitmapFactory;
import com.garberia.epaper.chrismon.persistence.ApplicationOpenHelper;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.FileUtils;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;
import com.garberia.epaper.chrismon.utils.factories.StreamFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * FolioPreviewProviderDependencyFactory$$InjectAdapter Implementation
 */
public final class FolioPreviewProviderDependencyFactory$$InjectAdapter extends Binding<FolioPreviewProviderDependencyFactory> implements Provider<FolioPreviewProviderDependencyFactory>, MembersInjector<FolioPreviewProviderDependencyFactory> {
    private Binding<SignalFactory> signalFactory;
    private Binding<BackgroundExecutor> executor;
    private Binding<FileUtils> fileUtils;
    private Binding<BitmapFactory> bitmapFactory;
    private Binding<StreamFactory> streamFactory;
    private Binding<DistributionService> distributionService;
    private Binding<ApplicationOpenHelper> helper;

    public FolioPreviewProviderDependencyFactory$$InjectAdapter() {
        // The true flag marks the binding as a singleton. The members key lets the graph inject
        // fields into an existing instance through injectMembers alone.
        super("com.garberia.epaper.chrismon.library.preview.FolioPreviewProviderDependencyFactory", "members/com.garberia.epaper.chrismon.library.preview.FolioPreviewProviderDependencyFactory", true, FolioPreviewProviderDependencyFactory.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        signalFactory = (Binding<SignalFactory>)linker.requestBinding("com.garberia.epaper.chrismon.signal.SignalFactory", FolioPreviewProviderDependencyFactory.class);
        executor = (Binding<BackgroundExecutor>)linker.requestBinding("com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor", FolioPreviewProviderDependencyFactory.class);
        fileUtils = (Binding<FileUtils>)linker.requestBinding("com.garberia.epaper.chrismon.utils.FileUtils", FolioPreviewProviderDependencyFactory.class);
        bitmapFactory = (Binding<BitmapFactory>)linker.requestBinding("com.garberia.epaper.chrismon.image.BitmapFactory", FolioPreviewProviderDependencyFactory.class);
        streamFactory = (Binding<StreamFactory>)linker.requestBinding("com.garberia.epaper.chrismon.utils.factories.StreamFactory", FolioPreviewProviderDependencyFactory.class);
        distributionService = (Binding<DistributionService>)linker.requestBinding("com.garberia.epaper.chrismon.distribution.DistributionService", FolioPreviewProviderDependencyFactory.class);
        // Requested like the others, but used only for field injection, not for the constructor.
        helper = (Binding<ApplicationOpenHelper>) linker.requestBinding("com.garberia.epaper.chrismon.persistence.ApplicationOpenHelper", FolioPreviewProviderDependencyFactory.class);
    }

    /**
     * Used internally for retrieving all needed dependencies for current binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> injectMembersBindings) {
        dependencies.add(signalFactory);
        dependencies.add(executor);
        dependencies.add(fileUtils);
        dependencies.add(bitmapFactory);
        dependencies.add(streamFactory);
        dependencies.add(distributionService);
        // The helper goes into the members-injection set rather than the constructor dependencies,
        // because it is assigned to a field after construction.
        injectMembersBindings.add(helper);
    }

    /**
     * Returns {@link FolioPreviewProviderDependencyFactory} instance
     */
    @Override
    public FolioPreviewProviderDependencyFactory get() {
        // Argument order must match the constructor signature: signal factory, executor, file
        // utils, bitmap factory, stream factory, then distribution service.
        FolioPreviewProviderDependencyFactory folioPreviewProviderDependencyFactory = new FolioPreviewProviderDependencyFactory(
                        signalFactory.get(),
                        executor.get(),
                        fileUtils.get(),
                        bitmapFactory.get(),
                        streamFactory.get(),
                        distributionService.get());

        // Injection has to follow construction here. createDiskCache reads _helper, so a factory
        // returned without this step would pass null to the disk cache's record manager.
        injectMembers(folioPreviewProviderDependencyFactory);
        return folioPreviewProviderDependencyFactory;
    }

    @Override
    public void injectMembers(FolioPreviewProviderDependencyFactory folioPreviewProviderDependencyFactory) {
        // Overwrites _helper with the binding's current value on each call.
        folioPreviewProviderDependencyFactory._helper = helper.get();
    }
}
