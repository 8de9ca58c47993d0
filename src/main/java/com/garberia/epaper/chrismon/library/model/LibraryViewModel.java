/*
 * Keeps a filtered, sorted list of the library's folios for display and signals when that list
 * changes. The list is rebuilt on a background executor after a library update or sign-out
 * succeeds, or whenever a caller asks. Each rebuild copies the model's folios, drops those that
 * should not be shown or that miss the text filter, and sorts the rest newest first. It then
 * dispatches the changed signal only if the result differs from the previous list. The filter text
 * is shared state guarded by the object's monitor.
 */
package com.garberia.epaper.chrismon.library.model;

import com.google.common.base.Strings;
import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.library.operation.FolioArchive;
import com.garberia.epaper.chrismon.library.operation.FolioDownload;
import com.garberia.epaper.chrismon.library.operation.FolioDownloadProgress;
import com.garberia.epaper.chrismon.library.operation.LibraryUpdate;
import com.garberia.epaper.chrismon.library.operation.Operation;
import com.garberia.epaper.chrismon.library.operation.OperationManager;
import com.garberia.epaper.chrismon.library.operation.SignOut;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.PropertyChange;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.RenditionUtils;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LibraryViewModel {

	@Inject LibraryModel _libraryModel;
	@Inject BackgroundExecutor _executor;
	@Inject RenditionUtils _renditionUtils;
	@Inject SettingsService _settingsService;
	@Inject OperationManager _operationManager;

	/**
	 * Stays null until the first rebuild, so getDisplayableFolios returns null before then.
	 */
	private List<Folio> _displayableFolios = null;	
	private String _filterConstraint = null;
	private final SignalFactory.SignalImpl<Void> _changedSignal;

	@Inject
	public LibraryViewModel(SignalFactory signalFactory, LibraryModel libraryModel) {

		// Fields are injected from the application graph here because the next line needs
		// _operationManager before the constructor returns. The handler fields, though declared
		// below, are already set, since instance initialisers run before the constructor body.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_operationManager.getCurrentOperations().getAddSignal().add(_operationAddedHandler);

		// Create signals
		_changedSignal = signalFactory.createSignal();

		// Register event handlers
		libraryModel.getChangedSignal().add(_changeHandler);
	}

	// ***************
	// EVENT DISPATCHING
	// ***************

	private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
		@Override
		public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
			for (PropertyChange<LibraryModel> change : changes) {
				String property = change.getPropertyName();

				// Only a change of the state-changing operation matters. For a LibraryUpdate or
				// SignOut the refresh handler is attached with addOnce, so it runs for that
				// operation's completion only.
				if (property.equals("currentStateChangingOperation")) {
					Operation currentOperation = _libraryModel.getCurrentStateChangingOperation();
					if (currentOperation instanceof LibraryUpdate || currentOperation instanceof SignOut) {
						currentOperation.getWorkDoneSignal().addOnce(_updateDoneHandler);
					}
				}
			}
		}
	};

	private final Signal.Handler<Operation<Void>> _updateDoneHandler = new Signal.Handler<Operation<Void>>() {
		@Override
		public void onDispatch(Operation<Void> operation) {			
			// If the operation succeeded, update the list of displayable folios
			if (operation.getThrowable() == null) {
				// A failed operation, one with a non-null throwable, leaves the previous list in
				// place and sends no signal.
				updateDisplayableFoliosAsync();
			}

		}
	};

	private final Signal.Handler<Operation<FolioDownloadProgress>> _folioDownloadDoneHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {

		@Override
		public void onDispatch(Operation<FolioDownloadProgress> operation) {
		}
	};

	private final Signal.Handler<Operation<Void>> _folioArchiveDoneHandler = new Signal.Handler<Operation<Void>>() {

		@Override
		public void onDispatch(Operation<Void> operation) {
		}
	};
	
	private final Signal.Handler<List<Operation<?>>> _operationAddedHandler = new Signal.Handler<List<Operation<?>>>() {

		@Override
		public void onDispatch(List<Operation<?>> operations) {
			// Only the first operation in the dispatched list is inspected, and a null entry is
			// skipped.
			Operation<?> added = operations.get(0);
			if (added != null) {
				if (added instanceof FolioDownload) {
					((FolioDownload) added).getRemovedSignal().add(_folioDownloadDoneHandler);
				}
				else if (added instanceof FolioArchive){
					((FolioArchive) added).getRemovedSignal().add(_folioArchiveDoneHandler);
				}
			}
		}
	};

	public SignalFactory.SignalImpl<Void> getChangedSignal() {
		return _changedSignal;
	}

	// ***************
	// DOWNLOADED FOLIO LIST OPERATIONS
	// ***************

	public void updateDisplayableFoliosAsync() {
		// updateDisplayableFolios, and with it the changed-signal dispatch, runs on the executor
		// rather than on the caller's thread.
		_executor.execute(new Runnable() {
			@Override
			public void run() {
				updateDisplayableFolios();		
			}
		});
	}

	public void updateDisplayableFolios() {
		// The filter is read once through the synchronized getter, so a setFilterConstraint call
		// during a rebuild only affects the next pass.
		final String constraintString = getFilterConstraint();		
		// Working on a copy keeps the removals below from touching the model's own map.
		final List<Folio> folios = new ArrayList<Folio>(_libraryModel.getFolios().values());

		// Remove folios that are not displayable or don't match the filter
		final Iterator<Folio> iterator = folios.iterator();
		while (iterator.hasNext()) {
			final Folio folio = iterator.next();
			// In content-viewer mode a folio is kept only if it is free or viewable, and then only
			// if it also matches the filter.
			if (_settingsService.isAdobeContentViewer()){
				if (!folio.isFree() && !folio.isViewable()) {
					iterator.remove();
				}
				else if (!folioMatchesConstraint(folio, constraintString)) {
					iterator.remove();
				}
			}
			else{
				// Otherwise a folio is dropped only when all of these hold: it is not viewable,
				// has no operation in progress, is not free, and both its entitlement type and
				// price are null or empty. For example, a non-free, non-viewable folio priced
				// "2.99" is kept.
				if (!folio.isViewable() && folio.getCurrentStateChangingOperation() == null && !folio.isFree() && (Strings.isNullOrEmpty(folio.getEntitlementType()) && Strings.isNullOrEmpty(folio.getPrice()))) {
					iterator.remove();
				}
				else if (!folioMatchesConstraint(folio, constraintString)) {
					iterator.remove();
				}
			}
		}

		// Sort the folio list
		Collections.sort(folios, _folioComparator);

		// Update the list of displayable folios
		if (!folios.equals(_displayableFolios)) {
			_displayableFolios = folios;
			_changedSignal.dispatch(null);
		}
	}

	public List<Folio> getDisplayableFolios() {
		return _displayableFolios;
	}

	/**
	 * A null or empty constraint matches every folio. Otherwise the upper-cased constraint must be
	 * a substring of the upper-cased title, folio number or product id, and a null field never
	 * matches. For example, "mar" matches the title "March Issue".
	 */
	private boolean folioMatchesConstraint(Folio folio, CharSequence constraintString) {
		boolean matches = true;
		if (!(constraintString == null || constraintString.length() == 0)) {
			final String constraint = constraintString.toString().toUpperCase();
			boolean matchesTitle = folio.getMagazineTitle() != null ? folio.getMagazineTitle().toUpperCase().contains(constraint) : false;
			boolean matchesNumber = folio.getFolioNumber() != null ? folio.getFolioNumber().toUpperCase().contains(constraint) : false;
			boolean matchesMasterPid = folio.getProductId() != null ? folio.getProductId().toUpperCase().contains(constraint) : false;
			if (!(matchesTitle || matchesNumber || matchesMasterPid))
				matches = false;
		}
		return matches;
	}

	/**
	 * Synchronized with the getter so the new reference is visible across threads. It takes effect
	 * at the next rebuild, not immediately.
	 */
	public synchronized void setFilterConstraint(String constraintString) {
		_filterConstraint = constraintString;
	}

	public synchronized String getFilterConstraint() {
		return _filterConstraint;
	}

	/**
	 * Orders by date newest first, then by title, then by folio number (both case-insensitive
	 * ascending), then staged folios before unstaged ones. At the first three levels a null value
	 * sorts before a non-null one, so an undated folio comes ahead of all dated folios.
	 */
	public final Comparator<Folio> _folioComparator = new Comparator<Folio>() {
		public int compare(Folio a, Folio b) {
			int result;

			// Get dates
			Date dateA = a.getDate();
			Date dateB = b.getDate();

			// Compare dates (reverse)
			if (dateA == null && dateB == null)
				result = 0;
			else if (dateA == null)
				result = -1;
			else if (dateB == null)
				result = 1;
			else
				result = -dateA.compareTo(dateB);

			// Compare titles
			if (result == 0) {
				String titleA = a.getMagazineTitle();
				String titleB = b.getMagazineTitle();
				if (titleA == null && titleB == null)
					result = 0;
				else if (titleA == null)
					result = -1;
				else if (titleB == null)
					result = 1;
				else
					result = titleA.compareToIgnoreCase(titleB);

				// Compare numbers
				if (result == 0) {
					String numberA = a.getFolioNumber();
					String numberB = b.getFolioNumber();
					if (numberA == null && numberB == null)
						result = 0;
					else if (numberA == null)
						result = -1;
					else if (numberB == null)
						result = 1;
					else
						result = numberA.compareToIgnoreCase(numberB);
				}

				// Compare stage flags (reverse)
				if (result == 0) {
					Boolean aIsStage = a.isStage();
					Boolean bIsStage = b.isStage();
					// The reversed argument order puts true first: if a is staged and b is not,
					// false.compareTo(true) is negative, so a sorts earlier.
					result = bIsStage.compareTo(aIsStage);
				}
			}

			return result;
		}
	};
}
