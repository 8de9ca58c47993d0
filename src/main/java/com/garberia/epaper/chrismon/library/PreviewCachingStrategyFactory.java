/*
 * Singleton factory that builds a PreviewCachingStrategy for a given CoverGridView and hands each
 * one the shared FolioPreviewProvider that Dagger injects into the field.
 */
package com.garberia.epaper.chrismon.library;

import com.garberia.epaper.chrismon.library.preview.FolioPreviewProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreviewCachingStrategyFactory {

	@Inject
	FolioPreviewProvider _folioPreviewProvider;

	@Inject
	public PreviewCachingStrategyFactory() {
	}
	
	public PreviewCachingStrategy create(CoverGridView coverGridView)
	{
		return new PreviewCachingStrategy(coverGridView, _folioPreviewProvider);
	}

}
