package com.garberia.epaper.chrismon.library.preview;

import com.garberia.epaper.chrismon.image.RefCountedBitmap;

/**
 * A source of previews.
 */
public interface PreviewProvider
{
	/**
	 * The preview, or null when this source has none. The caller owns one reference to it and
	 * releases it.
	 */
	RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws Exception;
}
