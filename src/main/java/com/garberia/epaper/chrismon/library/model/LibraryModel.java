/*
 * Singleton library model that lazily loads folios and subscriptions from their DAOs into
 * signaling maps, tracks running operations and admits at most one state-changing operation at a
 * time. A registering state-changing operation is handed the current ModificationKey, and the
 * mutators reject any other key. Completing that operation swaps in a fresh key, so the old one
 * stops working. update, signIn, signOut and subscribe start work only when no state-changing
 * operation is current. Changes to isSignedIn, isCurrentlySubscribed and
 * currentStateChangingOperation go out through _changedSignal.
 */
package com.garberia.epaper.chrismon.library.model;

import com.garberia.epaper.chrismon.auth.AuthenticationProvider;
import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.library.operation.LibraryUpdate;
import com.garberia.epaper.chrismon.library.operation.Operation;
import com.garberia.epaper.chrismon.library.operation.OperationFactory;
import com.garberia.epaper.chrismon.library.operation.OperationOwner;
import com.garberia.epaper.chrismon.library.operation.SignIn;
import com.garberia.epaper.chrismon.library.operation.SignOut;
import com.garberia.epaper.chrismon.library.operation.Subscribe;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.FolioFactory;
import com.garberia.epaper.chrismon.model.PropertyChange;
import com.garberia.epaper.chrismon.model.Subscription;
import com.garberia.epaper.chrismon.persistence.PersistenceManager;
import com.garberia.epaper.chrismon.purchasing.PurchasingService;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.signal.collection.SignalingHashMap;
import com.garberia.epaper.chrismon.signal.collection.SignalingMap;
import com.garberia.epaper.chrismon.utils.AssetUtils;
import com.garberia.epaper.chrismon.utils.ModificationKey;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * General library model object that maintains the current state-changing operation as well as
 * the current lists of folios and subscriptions.
 *
 */
@Singleton
public class LibraryModel implements OperationOwner
{
	@Inject
	PersistenceManager _persistenceManager;
	@Inject
	OperationFactory _operationFactory;
	@Inject
	BackgroundExecutor _executor;
	@Inject
	SignalFactory _signalFactory;

	@Inject
	FolioFactory _folioFactory;

	@Inject
	AssetUtils _assetUtils;
	@Inject
	SettingsService _settingsService;

	/**
	 * ModificationKey used to provide access to this class. Generated on construction and reset when
	 * a StateChangingOp completes.
	 */
	protected ModificationKey _modificationKey = new ModificationKey();

	/**
	 * List of currently running Operations. (Generally these have to do with folios).
	 */
	protected final SignalingHashMap<String, Operation<?>> _currentOperations = new SignalingHashMap<String, Operation<?>>();

	/**
	 * Set only by registerOperation and cleared only by operationComplete for that same operation,
	 * both synchronized; while it is non-null, update, signIn and subscribe return without
	 * starting anything.
	 */
	protected Operation<?> _currentStateChangingOperation = null;

	/**
	 * Doubles as the lock for the first folio load; getAndSet(true) flips it before loading, so
	 * only the first caller ever reads the DAO, even if that load fails partway.
	 */
	private AtomicBoolean _haveLoadedFolios = new AtomicBoolean(false);

	protected AtomicBoolean _haveLoadedSubscriptions = new AtomicBoolean(false);

	private final SignalingHashMap<String, Folio> _folios = new SignalingHashMap<String, Folio>();

	private final SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> _subscriptions = new SignalingHashMap<Subscription.SubscriptionHashKey, Subscription>();

	private String _serverLastModifiedDate = null;

	/**
	 * The first subscription with a null end date found by refreshIsCurrentlySubscribed; the model
	 * listens on its changed signal, and null means not subscribed.
	 */
	private Subscription _activeSubscription = null;

	/**
	 * signOut attaches this once to a cancelled LibraryUpdate's removed signal, so the sign-out is
	 * tried when that signal fires; the result of _signOut is dropped here.
	 */
	private final Signal.Handler<Operation<Void>> _chainedSignOutHandler = new Signal.Handler<Operation<Void>>()
	{
		@Override
		public void onDispatch(Operation<Void> operation)
		{
			_signOut();
		}
	};

	private final Signal.Handler<List<PropertyChange<Subscription>>> _subscriptionChangedHandler = new Signal.Handler<List<PropertyChange<Subscription>>>()
	{
		@Override
		public void onDispatch(List<PropertyChange<Subscription>> changes)
		{

			for (PropertyChange<Subscription> change : changes)
			{
				// Only endDate changes matter: if the only open subscription gains an end date,
				// the refresh clears _activeSubscription and reports isCurrentlySubscribed as
				// false.
				if (change.getPropertyName().equals("endDate"))
				{
					refreshIsCurrentlySubscribed();
				}
			}
		}
	};

	private final Signal.Handler<Boolean> _authenticationChangedHandler = new Signal.Handler<Boolean>()
	{
		@Override
		public void onDispatch(Boolean isAuthenticated)
		{
			// The old value is taken as the negation of the new one, so a sign-in is reported as
			// isSignedIn going from false to true.
			_changedSignal.dispatch(PropertyChange.createList(LibraryModel.this, "isSignedIn", !isAuthenticated, isAuthenticated));

		}
	};

	/* package */final AuthenticationProvider _authenticationProvider;

	/**
	 * Field initializers, including the three handlers, run before this body, so
	 * _authenticationChangedHandler already exists when it is added; _changedSignal is created
	 * first because that handler dispatches on it.
	 */
	@SuppressWarnings("unchecked")
	@Inject
	public LibraryModel(SignalFactory signalFactory, AuthenticationProvider authenticationProvider)
	{
		_changedSignal = signalFactory.createSignal();
		_authenticationProvider = authenticationProvider;
		_authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
	}

	/**
	 * Returns a SignalingMap which provides access to the collection of folios, loading them from
	 * the database on first access.
	 */
	public SignalingMap<String, Folio> getFolios()
	{
		try
		{
			// On SQLException the error is logged and _folios is returned as it stands, which may
			// be empty.
			return _getFolios();
		}
		catch (SQLException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
		}
		return _folios;
	}

	private SignalingHashMap<String, Folio> _getFolios() throws SQLException
	{
		synchronized (_haveLoadedFolios)
		{

			// getAndSet(true) returns the previous value, so only the first caller enters this
			// branch; later callers wait on the same lock until the load ends and then skip it.
			if (_haveLoadedFolios.getAndSet(true) == false)
			{
				synchronized (this)
				{
					try
					{
						// Folios with shouldPersist() false and an installed version of -1 or
						// lower are unpersisted and left out of the map; for example, version -1
						// is dropped while version 0 is kept, and so is any folio with
						// shouldPersist() true.
						for (Folio folio : Folio.getDao())
						{
							if (!folio.shouldPersist() && folio.getInstalledVersion() <= -1)
							{
								folio.unpersist();
							} else
							{
								_folios.put(folio.getId(), folio);
							}
						}
					}
					catch (SQLException e)
					{
						// The error is logged and not rethrown, and the flag is already set, so
						// the load is not retried and later calls get whatever was put before the
						// failure.
						DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
					}
				}
			}
		}
		return _folios;
	}

	/**
	 * Returns a SignalingMap which provides access to the collection of subscriptions, loading them
	 * from the database on first access.
	 */
	public SignalingMap<Subscription.SubscriptionHashKey, Subscription> getSubscriptions()
	{
		return _getSubscriptions();
	}

	private SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> _getSubscriptions()
	{
		synchronized (_haveLoadedSubscriptions)
		{
			// The same first-caller-only guard as the folio load applies here, and a failed load
			// is likewise never retried.
			if (_haveLoadedSubscriptions.getAndSet(true) == false)
			{
				try
				{
					synchronized (this)
					{
						for (Subscription subscription : Subscription.getDao())
						{
							_subscriptions.put(subscription.getHashKey(), subscription);
						}
						// Its nested _getSubscriptions call finds the flag already set and returns
						// the map without reloading, so the active subscription is chosen from the
						// entries just loaded.
						refreshIsCurrentlySubscribed();
					}
				}
				catch (SQLException e)
				{
					DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
				}
			}
		}
		return _subscriptions;
	}

	// ===============================================================================================
	// --------------- Signals --------------------
	// ===============================================================================================

	private final SignalFactory.SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;

	public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal()
	{
		return _changedSignal;
	}

	// ===============================================================================================
	// --------------- Operations --------------------
	// ===============================================================================================

	public void addFolios(ModificationKey modificationKey, List<Folio> folios)
	{
		// Only the model's current key, the one held by the running state-changing operation,
		// passes.
		if (!validateKey(modificationKey))
			throw new IllegalArgumentException(
					"You must have the modificationKey in order to modify this item");

		try
		{
			// Building a map first collapses duplicate ids in the input to the last folio with
			// that id before anything is added.
			Map<String, Folio> foliosMap = new HashMap<String, Folio>();
			for (Folio folio : folios)
			{
				foliosMap.put(folio.getId(), folio);
			}

			SignalingHashMap<String, Folio> folioMap = _getFolios();
			synchronized (this)
			{
				folioMap.putAll(foliosMap);
			}
		}
		catch (SQLException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
		}

	}

	public void removeFolios(ModificationKey modificationKey, List<Folio> folios)
	{
		// Access comes from the model's key or, failing that, only if every folio's validateKey
		// accepts it. With a foreign key, folio A accepting and B rejecting ends the loop at B and
		// throws. An empty list never enters the loop, so allow stays false and the call throws.
		boolean allow = validateKey(modificationKey);
		if (!allow)
		{
			// Without the model's key, every folio must accept the key
			for (Folio folio : folios)
			{
				allow = folio.validateKey(modificationKey);
				if (!allow)
					break;
			}
		}
		if (allow)
		{
			try
			{
				List<String> folioIds = new ArrayList<String>();
				for (Folio folio : folios)
				{
					folioIds.add(folio.getId());
				}
				SignalingHashMap<String, Folio> folioMap = _getFolios();
				synchronized (this)
				{
					folioMap.removeAll(folioIds);
				}
			}
			catch (SQLException e)
			{
				DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
			}
		} else
			throw new IllegalArgumentException(
					"You must have the modificationKey in order to modify this item");
	}

	public void addSubscriptions(ModificationKey modificationKey, List<Subscription> subscriptions)
	{
		if (!validateKey(modificationKey))
			throw new IllegalArgumentException(
					"You must have the modificationKey in order to modify this item");

		Map<Subscription.SubscriptionHashKey, Subscription> subscriptionsMap = new HashMap<Subscription.SubscriptionHashKey, Subscription>();
		for (Subscription subscription : subscriptions)
		{
			subscriptionsMap.put(subscription.getHashKey(), subscription);
		}
		SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> subscriptionMap = _getSubscriptions();
		synchronized (this)
		{
			subscriptionMap.putAll(subscriptionsMap);
			// The refresh recomputes _activeSubscription from the updated map and signals
			// isCurrentlySubscribed if it changed.
			refreshIsCurrentlySubscribed();
		}

	}

	public void removeSubscriptions(ModificationKey modificationKey,
			List<Subscription> subscriptions)
	{
		if (!validateKey(modificationKey))
		{
			throw new IllegalArgumentException(
					"You must have the modificationKey in order to modify this item");
		}

		List<Subscription.SubscriptionHashKey> subscriptionIds = new ArrayList<Subscription.SubscriptionHashKey>();
		for (Subscription subscription : subscriptions)
		{
			subscriptionIds.add(subscription.getHashKey());
		}
		SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> subscriptionsMap = _getSubscriptions();
		synchronized (this)
		{
			subscriptionsMap.removeAll(subscriptionIds);
			refreshIsCurrentlySubscribed();
		}

	}

	public LibraryUpdate update()
	{
		// Returns null without starting anything while a state-changing operation is current, or
		// when start reports a double start.
		if (getCurrentStateChangingOperation() == null)
		{
			LibraryUpdate libUpdate = _operationFactory.createUpdate(this);
			try
			{
				libUpdate.start(_executor);
			}
			catch (Operation.DoubleStartException e)
			{
				DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
				libUpdate = null;
			}
			return libUpdate;
		} else
			return null;
	}

	public SignIn signIn(String username, String password)
	{
		if (getCurrentStateChangingOperation() == null)
		{
			SignIn signIn = _operationFactory.createSignIn(username, password, null);
			try
			{
				signIn.start(_executor);
			}
			catch (Operation.DoubleStartException e)
			{
				DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
				signIn = null;
			}
			return signIn;
		} else
			return null;
	}

	public SignOut signOut()
	{
		Operation<?> currentStateChangingOperation = getCurrentStateChangingOperation();
		SignOut signOut = null;
		// If nothing is current, the sign-out starts now. If a LibraryUpdate is running, it is
		// cancelled with the sign-out chained to its removed signal, and null is returned. Any
		// other current operation is left alone, and null is also returned.
		if (currentStateChangingOperation == null)
			signOut = _signOut();
		else if (currentStateChangingOperation instanceof LibraryUpdate)
		{
			((LibraryUpdate) currentStateChangingOperation).getRemovedSignal().addOnce(
					_chainedSignOutHandler);
			// The handler is attached before cancel, so a removed signal dispatched during cancel
			// still reaches it.
			currentStateChangingOperation.cancel();
		}
		return signOut;
	}

	private SignOut _signOut()
	{
		// The check is repeated because this also runs from _chainedSignOutHandler, by which time
		// another state-changing operation may have registered.
		if (getCurrentStateChangingOperation() == null)
		{
			SignOut signOut = _operationFactory.createSignOut();
			try
			{
				signOut.start(_executor);
			}
			catch (Operation.DoubleStartException e)
			{
				DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
				signOut = null;
			}
			return signOut;
		} else
			return null;
	}

	public Subscribe subscribe(String productId, PurchasingService.PurchaseResponse response)
	{
		Subscribe subscribe = null;
		if (getCurrentStateChangingOperation() == null)
		{
			subscribe = _operationFactory.createSubscribe(this, productId, response);
			try
			{
				subscribe.start(_executor);
			}
			catch (Operation.DoubleStartException e)
			{
				// Unlike the other entry points, a double start leaves subscribe set, so the
				// caller still gets the operation object; null comes back only while another
				// state-changing operation is current.
				DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
			}
		}
		return subscribe;
	}

	public synchronized boolean validateKey(ModificationKey modificationKey)
	{
		// The comparison is by identity, so only the exact object handed out by registerOperation
		// matches, and once operationComplete replaces _modificationKey, earlier keys fail.
		if (modificationKey == _modificationKey)
		{
			return true;
		}
		return false;
	}

	/**
	 * Get global currentOperation prop
	 * 
	 * @return StateChangingOperation or null if it doesn't have one.
	 */
	public synchronized Operation<?> getCurrentStateChangingOperation()
	{
		return _currentStateChangingOperation;
	}

	@Override
	public synchronized void registerOperation(Operation<?> operation)
	{
		List<PropertyChange<LibraryModel>> changes = null;
		// If we get a StateChangingOp, add it to the property
		if (operation.isStateChanging())
		{
			// A second state-changing operation is rejected while one is current; operations that
			// do not change state skip this block and are only tracked in _currentOperations.
			if (_currentStateChangingOperation != null)
				throw new IllegalArgumentException(
						"Cannot add a StateChanging Operation when one already exists");
			_currentStateChangingOperation = operation;
			// The operation receives the current key, which lets it call the key-checked mutators
			// until it completes.
			operation.provideKey(_modificationKey);
			// Make a list of changes
			changes = PropertyChange.createList(this, "currentStateChangingOperation", null,
					_currentStateChangingOperation);
		}
		_currentOperations.put(operation.getId(), operation);
		if (changes != null)
			_changedSignal.dispatch(changes);
	}

	@Override
	public synchronized void operationComplete(Operation<?> operation)
	{
		_currentOperations.remove(operation.getId());
		if (_currentStateChangingOperation == operation)
		{
			_currentStateChangingOperation = null;
			// A fresh key makes the key the finished operation held fail validateKey from now on.
			_modificationKey = new ModificationKey();
			List<PropertyChange<LibraryModel>> changes = PropertyChange.createList(this,
					"currentStateChangingOperation", operation, null);
			_changedSignal.dispatch(changes);
		}
	}

	public synchronized String getServerLastModifiedDate()
	{
		return _serverLastModifiedDate;
	}

	public void setServerLastModifiedDate(ModificationKey modificationKey, String serverLastModifiedDate)
	{
		if (!validateKey(modificationKey))
		{
			throw new IllegalArgumentException(
					"You must have the modificationKey in order to modify this item");
		}

		synchronized (this)
		{
			_serverLastModifiedDate = serverLastModifiedDate;
		}
	}

	public boolean isSignedIn()
	{
		return _authenticationProvider.isAuthenticated();
	}

	public boolean isCurrentlySubscribed()
	{
		// The subscribed state is computed only during or after the subscription load, so the load
		// is forced first; without it the answer would be false before anything was read.
		if (!_haveLoadedSubscriptions.get())
		{
			_getSubscriptions();
		}
		return _activeSubscription != null;
	}

	private void refreshIsCurrentlySubscribed()
	{
		boolean changed = false;
		boolean currentlySubscribed = false;
		SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> subscriptions = _getSubscriptions();
		synchronized (this)
		{
			// Picks the first open-ended subscription in HashMap iteration order; if several have
			// no end date, which one wins is not fixed.
			for (Subscription subscription : subscriptions.values())
			{
				if (subscription.getEndDate() == null)
				{
					currentlySubscribed = true;
					if (_activeSubscription != subscription)
					{
						if (_activeSubscription != null)
						{
							_activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
						}
						_activeSubscription = subscription;
						_activeSubscription.getChangedSignal().add(_subscriptionChangedHandler);
						changed = true;
					}
					break;
				}
			}
			if (currentlySubscribed == false && _activeSubscription != null)
			{
				_activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
				_activeSubscription = null;
				changed = true;
			}
		}
		if (changed)
		{
			// Dispatched only when _activeSubscription changed, and the old value is given as the
			// negation of the new one.
			_changedSignal.dispatch(PropertyChange.createList(LibraryModel.this,
					"isCurrentlySubscribed", !currentlySubscribed, currentlySubscribed));
		}
	}

	public void persist()
	{
		try
		{
			// Forces both loads if they have not happened yet, then persists every subscription
			// before every folio; an SQLException raised in this block is logged.
			for (Subscription sub : _getSubscriptions().values())
			{
				sub.persist();
			}

			for (Folio folio : _getFolios().values())
			{
				folio.persist();
			}
		}
		catch (SQLException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e,
					"Error when trying to persist LibraryModel state to database");
		}
	}

}
