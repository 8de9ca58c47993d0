/*
 * Dagger binding that creates LibraryModel in two stages. attach resolves nine bindings by key.
 * getDependencies splits them into the two constructor arguments and the seven injected fields.
 * get calls the constructor with the first group, and injectMembers then assigns the second group.
 * attach must run before get or injectMembers, because every binding field stays null until then.
 */
package com.garberia.epaper.chrismon.library.model;

import com.garberia.epaper.chrismon.auth.AuthenticationProvider;
import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.library.operation.OperationFactory;
import com.garberia.epaper.chrismon.model.FolioFactory;
import com.garberia.epaper.chrismon.persistence.PersistenceManager;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.AssetUtils;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LibraryModel$$InjectAdapter extends Binding<LibraryModel> implements MembersInjector<LibraryModel>, Provider<LibraryModel> {
	private Binding<SignalFactory> parameter_signalFactory;
	private Binding<AuthenticationProvider> parameter_authenticationProvider;
	
	private Binding<PersistenceManager> field__persistenceManager;
	private Binding<OperationFactory> field__operationFactory;
	private Binding<BackgroundExecutor> field__executor;
	/**
	 * SignalFactory is requested twice under the same key, once for the constructor argument and
	 * once for the _signalFactory field, so the model receives it by both routes.
	 */
	private Binding<SignalFactory> field__signalFactory;
	private Binding<FolioFactory> field__folioFactory;
	private Binding<AssetUtils> field__assetUtils;
	private Binding<SettingsService> field__settingsService;
	
	public LibraryModel$$InjectAdapter() {
		// The provide key is the class name and the members key adds the members/ prefix; true
		// marks the binding as a singleton, matching @Singleton on LibraryModel.
		super(
				"com.garberia.epaper.chrismon.library.model.LibraryModel", 
				"members/" + "com.garberia.epaper.chrismon.library.model.LibraryModel", 
				true, 
				LibraryModel.class
			);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		parameter_signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.garberia.epaper.chrismon.signal.SignalFactory", LibraryModel.class);
		parameter_authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("com.garberia.epaper.chrismon.auth.AuthenticationProvider", LibraryModel.class);

		field__persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.garberia.epaper.chrismon.persistence.PersistenceManager", LibraryModel.class);
		field__operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.garberia.epaper.chrismon.library.operation.OperationFactory", LibraryModel.class);
		field__executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor", LibraryModel.class);
		field__signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.garberia.epaper.chrismon.signal.SignalFactory", LibraryModel.class);
		field__folioFactory = (Binding<FolioFactory>) linker.requestBinding("com.garberia.epaper.chrismon.model.FolioFactory", LibraryModel.class);
		field__assetUtils = (Binding<AssetUtils>) linker.requestBinding("com.garberia.epaper.chrismon.utils.AssetUtils", LibraryModel.class);
		field__settingsService = (Binding<SettingsService>) linker.requestBinding("com.garberia.epaper.chrismon.configuration.SettingsService", LibraryModel.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Constructor arguments go into getBindings and field targets into injectMembersBindings,
		// which mirrors the split between get and injectMembers.
		getBindings.add(parameter_signalFactory);
		getBindings.add(parameter_authenticationProvider);
		injectMembersBindings.add(field__persistenceManager);
		injectMembersBindings.add(field__operationFactory);
		injectMembersBindings.add(field__executor);
		injectMembersBindings.add(field__signalFactory);
		injectMembersBindings.add(field__folioFactory);
		injectMembersBindings.add(field__assetUtils);
		injectMembersBindings.add(field__settingsService);
	}
	
	@Override
	public LibraryModel get() {
		// Fields are injected only after the constructor returns, so LibraryModel's constructor
		// can use its two parameters but finds every injected field, such as _persistenceManager
		// or _executor, still null.
		LibraryModel result = new LibraryModel(parameter_signalFactory.get(), parameter_authenticationProvider.get());
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(LibraryModel libraryModel) {
		// These lines write LibraryModel's package-private fields directly, so the adapter has to
		// sit in the same package; each value comes from the matching binding's get.
		libraryModel._persistenceManager = field__persistenceManager.get();
		libraryModel._operationFactory = field__operationFactory.get();
		libraryModel._executor = field__executor.get();
		libraryModel._signalFactory = field__signalFactory.get();
		libraryModel._folioFactory = field__folioFactory.get();
		libraryModel._assetUtils = field__assetUtils.get();
		libraryModel._settingsService = field__settingsService.get();
	}

}
