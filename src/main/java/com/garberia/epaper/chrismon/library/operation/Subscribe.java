package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.ViewerException;
import com.garberia.epaper.chrismon.ViewerExceptionCode;
import com.garberia.epaper.chrismon.entitlement.EntitlementService;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.model.Subscription;
import com.garberia.epaper.chrismon.purchasing.PurchasingService;

import java.util.Collections;
import java.util.Date;

import javax.inject.Inject;

/**
 * Turns a paid purchase into a subscription: the receipt is registered with the server and the
 * running subscription (no end date) is added to the library model, which is then saved.
 */
public class Subscribe extends Operation<Void>
{
	@Inject EntitlementService _entitlementService;

	private final LibraryModel _libraryModel;
	private final String _productId;
	private final PurchasingService.PurchaseResponse _response;

	public Subscribe(LibraryModel libraryModel, String productId, PurchasingService.PurchaseResponse response)
	{
		super(true);
		_libraryModel = libraryModel;
		_productId = productId;
		_response = response;
		setOwner(libraryModel);
	}

	@Override
	public void doWork() throws Throwable
	{
		if (_response == null || !_response.isPaid())
			throw new ViewerException(ViewerExceptionCode.PURCHASING_EXCEPTION, "The purchase of " + _productId + " was not paid") {};
		_entitlementService.registerReceipt(_productId, _response.getReceipt());
		_libraryModel.addSubscriptions(_key, Collections.singletonList(new Subscription(_key, _productId, new Date())));
		_libraryModel.persist();
	}
}
