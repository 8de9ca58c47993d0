/*
 * Dagger binding that builds PreviewCachingStrategyFactory objects and fills their injected field.
 * The linker calls attach to resolve the FolioPreviewProvider binding before get or injectMembers
 * can run. getDependencies reports that binding as a member dependency, and get builds the object
 * with its no-argument constructor and then passes it to injectMembers.
 */
package com.garberia.epaper.chrismon.library;

import com.garberia.epaper.chrismon.library.preview.FolioPreviewProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PreviewCachingStrategyFactory$$InjectAdapter extends Binding<PreviewCachingStrategyFactory> implements MembersInjector<PreviewCachingStrategyFactory>, Provider<PreviewCachingStrategyFactory> {
	private Binding<FolioPreviewProvider> _folioPreviewProvider;
	
	public PreviewCachingStrategyFactory$$InjectAdapter() {
		// The first key is the class name, used for providing; the second adds the members/
		// prefix, used for field injection; true marks the binding as a singleton, matching the
		// @Singleton class.
		super(
				"com.garberia.epaper.chrismon.library.PreviewCachingStrategyFactory", 
				"members/" + "com.garberia.epaper.chrismon.library.PreviewCachingStrategyFactory", 
				true, 
				PreviewCachingStrategyFactory.class
			);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		_folioPreviewProvider = (Binding<FolioPreviewProvider>) linker.requestBinding("com.garberia.epaper.chrismon.library.preview.FolioPreviewProvider", PreviewCachingStrategyFactory.class);
	}
	
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(_folioPreviewProvider);
	}

	@Override
	public PreviewCachingStrategyFactory get() {
		PreviewCachingStrategyFactory result = new PreviewCachingStrategyFactory();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(PreviewCachingStrategyFactory previewCachingStrategyFactory) {
		previewCachingStrategyFactory._folioPreviewProvider = _folioPreviewProvider.get();
	}

}
