/*
 * Each create method builds one operation and injects its fields from the shared ObjectGraph
 * before returning it, so members such as the OperationManager are set before start. Sign-in and
 * sign-out get the graph's LibraryModel as their owner, and the other operations keep whatever
 * owner their constructors set.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.purchasing.PurchasingService;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.ObjectGraph;

/**
 * Creates operations and injects their members from the application graph.
 */
@Singleton
public class OperationFactory
{
	private final ObjectGraph _graph;

	@Inject
	public OperationFactory(ObjectGraph graph)
	{
		_graph = graph;
	}

	/**
	 * Injection has to come before start, since Operation.start reads the injected
	 * OperationManager.
	 */
	private <O extends Operation<?>> O inject(O operation)
	{
		_graph.inject(operation);
		return operation;
	}

	public FolioParse createFolioParse(Folio folio, int focusIndex)
	{
		return inject(new FolioParse(folio, focusIndex));
	}

	public LibraryUpdate createUpdate(LibraryModel libraryModel)
	{
		return inject(new LibraryUpdate(libraryModel));
	}

	/**
	 * The sign-in is owned by the library model; the only caller passes null as the third argument.
	 */
	public SignIn createSignIn(String username, String password, Object unused)
	{
		SignIn signIn = inject(new SignIn(username, password));
		signIn.setOwner(_graph.get(LibraryModel.class));
		return signIn;
	}

	public SignOut createSignOut()
	{
		SignOut signOut = inject(new SignOut());
		signOut.setOwner(_graph.get(LibraryModel.class));
		return signOut;
	}

	public Subscribe createSubscribe(LibraryModel libraryModel, String productId, PurchasingService.PurchaseResponse response)
	{
		return inject(new Subscribe(libraryModel, productId, response));
	}

	public FolioDownload createFolioDownload(Folio folio)
	{
		return inject(new FolioDownload(folio));
	}

	public FolioArchive createFolioArchive(Folio folio)
	{
		return inject(new FolioArchive(folio));
	}
}
