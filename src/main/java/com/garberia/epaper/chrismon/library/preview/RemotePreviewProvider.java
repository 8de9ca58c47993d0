/*
 * Fetches preview bytes from the distribution service by folio id, orientation and width, then
 * decodes them into a bitmap; height is not sent, because descriptors always carry 0 there.
 */
package com.garberia.epaper.chrismon.library.preview;

import com.garberia.epaper.chrismon.distribution.DistributionService;
import com.garberia.epaper.chrismon.image.BitmapFactory;
import com.garberia.epaper.chrismon.image.RefCountedBitmap;

import java.io.IOException;

/**
 * Loads previews from the publishing server.
 */
public class RemotePreviewProvider implements PreviewProvider
{
	private final DistributionService _distributionService;
	private final BitmapFactory _bitmapFactory;

	public RemotePreviewProvider(DistributionService distributionService, BitmapFactory bitmapFactory)
	{
		_distributionService = distributionService;
		_bitmapFactory = bitmapFactory;
	}

	@Override
	public RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws IOException
	{
		byte[] data = _distributionService.fetchPreview(descriptor.folio.getId(), descriptor.orientation, descriptor.dimensions.width);
		// Every call goes to the service and nothing is cached here; a failure propagates to the
		// caller, and RequestFulfiller logs it and treats it as a miss.
		return _bitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
