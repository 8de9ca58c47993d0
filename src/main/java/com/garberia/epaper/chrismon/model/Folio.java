/*
 * Models one library issue and owns its parts. Articles and other parts are loaded from their own
 * tables on first access and kept in memory. persist and unpersist then save or delete them along
 * with the folio's row. Setters check the ModificationKey kept by ContentImpl and report real
 * changes through a changed signal that is created lazily. Articles replaced by setArticles are
 * queued and deleted only on the next persist, so setArticles must be followed by persist for the
 * database to match.
 */
package com.garberia.epaper.chrismon.model;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.foliomodel.Dimension;
import com.garberia.epaper.chrismon.foliomodel.SupportedOrientations;
import com.garberia.epaper.chrismon.persistence.PersistenceManager;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.ModificationKey;
import com.google.common.base.Objects;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * One issue of the library. Its articles and other parts are read from the database on first
 * access unless they were set.
 */
@DatabaseTable
public class Folio extends ContentImpl
{
	/**
	 * Static fields filled by injection; getDao, persist, unpersist and getChangedSignal throw
	 * NullPointerException until injection has run.
	 */
	@Inject
	static PersistenceManager _persistenceManager;
	@Inject
	static SignalFactory _signalFactory;

	@DatabaseField
	protected String productId;
	@DatabaseField
	protected String magazineTitle;
	@DatabaseField
	protected String folioNumber;
	@DatabaseField
	protected Date date;
	@DatabaseField
	protected String price;
	@DatabaseField
	protected boolean isFree;
	@DatabaseField
	protected String entitlementType;
	@DatabaseField
	protected boolean isViewable;
	@DatabaseField
	protected boolean isStage;
	@DatabaseField
	protected boolean isRightBinding;
	@DatabaseField
	protected SupportedOrientations orientations = SupportedOrientations.BOTH;
	/**
	 * Stored as a serialized blob, so Dimension must stay Serializable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	protected Dimension targetDimensions;
	/**
	 * Serialized the same way; a row written before this column was filled reads back as null,
	 * which getScrollPosition maps to BEGINNING.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	protected ScrollPosition scrollPosition = ScrollPosition.BEGINNING;

	/**
	 * Null means not loaded yet. loadParts fills this list and _otherParts together, and
	 * setArticles calls getArticles first, so both are loaded before the articles are replaced.
	 */
	private List<Article> _articles;
	private List<OtherFolioPart> _otherParts;
	/** Articles replaced by setArticles, deleted on the next persist. */
	private final List<Article> _removedArticles = new ArrayList<Article>();
	private SignalFactory.SignalImpl<List<PropertyChange<Folio>>> _changedSignal;

	/**
	 * Used by ORMLite when reading rows; ContentImpl gives the folio a fresh key.
	 */
	Folio()
	{
	}

	/**
	 * The caller keeps the key to fill in the new folio, as FolioFactory.createFolio does.
	 */
	public Folio(ModificationKey key)
	{
		super(key);
	}

	/**
	 * The DAO for the folio table, whose id column is the localStorageId string.
	 */
	public static Dao<Folio, String> getDao() throws SQLException
	{
		return _persistenceManager.getDao(Folio.class);
	}

	/**
	 * Saves the folio and the parts it has loaded.
	 */
	public void persist() throws SQLException
	{
		_persistenceManager.persist(this);
		// The queue is copied and cleared under the lock, then deleted outside it, so database
		// calls do not hold the folio's monitor. An article queued after the copy waits for the
		// next persist.
		List<Article> removed;
		synchronized (this)
		{
			removed = new ArrayList<Article>(_removedArticles);
			_removedArticles.clear();
		}
		for (Article article : removed)
		{
			article.unpersist();
		}
		// Only parts already loaded are saved; if nothing has read the articles, their rows are
		// left as they are.
		for (FolioPart part : getLoadedParts())
		{
			part.persist();
		}
	}

	/**
	 * Deletes the folio and its parts from the database.
	 */
	public void unpersist() throws SQLException
	{
		// Forces the parts to load, so every stored part is deleted and not only those already in
		// memory.
		getArticles();
		for (FolioPart part : getLoadedParts())
		{
			part.unpersist();
		}
		_persistenceManager.unpersist(this);
	}

	/**
	 * A new list on each call, so callers can iterate it without holding the lock. It is empty
	 * when nothing has been loaded.
	 */
	private synchronized List<FolioPart> getLoadedParts()
	{
		List<FolioPart> parts = new ArrayList<FolioPart>();
		if (_articles != null)
			parts.addAll(_articles);
		if (_otherParts != null)
			parts.addAll(_otherParts);
		return parts;
	}

	/**
	 * Reached only from getArticles, which holds the folio's lock. Articles are sorted by index
	 * ascending, and both queries match folioId against this folio's localStorageId. On a
	 * SQLException the lists keep whatever was added before the failure. They are not read again,
	 * because they are no longer null.
	 */
	private void loadParts()
	{
		_articles = new ArrayList<Article>();
		_otherParts = new ArrayList<OtherFolioPart>();
		try
		{
			_articles.addAll(_persistenceManager.getDao(Article.class).queryBuilder().orderBy("index", true)
					.where().eq("folioId", new SelectArg(localStorageId)).query());
			_otherParts.addAll(_persistenceManager.getDao(OtherFolioPart.class).queryBuilder()
					.where().eq("folioId", new SelectArg(localStorageId)).query());
		}
		catch (SQLException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e, "Could not read the parts of folio %s", id);
		}
		// After a query, ORMLite's foreign field holds only the id. Pointing each part at this
		// instance lets FolioPart.validateKey accept this folio's current key.
		for (FolioPart part : _articles)
			part.folio = this;
		for (FolioPart part : _otherParts)
			part.folio = this;
	}

	public synchronized List<Article> getArticles()
	{
		if (_articles == null)
			loadParts();
		return _articles;
	}

	/**
	 * Replaces the articles; they become parts of this folio.
	 */
	public void setArticles(ModificationKey key, List<Article> articles)
	{
		checkKey(key);
		List<Article> old;
		synchronized (this)
		{
			old = getArticles();
			_articles = new ArrayList<Article>(articles);
			// Every old article missing from the new list is queued for deletion. removeAll also
			// drops queued instances that come back. For example, old [A, B] and new [B, C] queue
			// only A.
			_removedArticles.addAll(old);
			_removedArticles.removeAll(_articles);
			for (Article article : _articles)
				article.folio = this;
		}
		// If the new list holds the same articles in the same order, List.equals makes the two
		// values equal and no change is sent.
		propertyChanged("articles", old, articles);
	}

	/**
	 * All parts by their id.
	 */
	public synchronized Map<String, FolioPart> getPartsMap()
	{
		// LinkedHashMap keeps articles first, in index order, then the other parts. A later part
		// with the same id replaces the earlier value but keeps its position.
		Map<String, FolioPart> parts = new LinkedHashMap<String, FolioPart>();
		getArticles();
		for (FolioPart part : getLoadedParts())
			parts.put(part.getId(), part);
		return parts;
	}

	/**
	 * Until this is first called propertyChanged sends nothing, because no signal exists to
	 * dispatch on.
	 */
	public synchronized Signal<List<PropertyChange<Folio>>> getChangedSignal()
	{
		if (_changedSignal == null)
			_changedSignal = _signalFactory.createSignal();
		return _changedSignal;
	}

	@Override
	protected void propertyChanged(String propertyName, Object oldValue, Object newValue)
	{
		SignalFactory.SignalImpl<List<PropertyChange<Folio>>> signal;
		// The signal is read under the lock but dispatched outside it, so listeners never run
		// while the folio's monitor is held.
		synchronized (this)
		{
			signal = _changedSignal;
		}
		// Values equal by equals, nulls included, are not reported. For example, setFree(key,
		// true) on a folio that is already free sends nothing.
		if (signal != null && !Objects.equal(oldValue, newValue))
			signal.dispatch(PropertyChange.createList(this, propertyName, oldValue, newValue));
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(ModificationKey key, String productId)
	{
		checkKey(key);
		String old = this.productId;
		this.productId = productId;
		propertyChanged("productId", old, productId);
	}

	public String getMagazineTitle()
	{
		return magazineTitle;
	}

	public void setMagazineTitle(ModificationKey key, String title)
	{
		checkKey(key);
		String old = magazineTitle;
		magazineTitle = title;
		propertyChanged("magazineTitle", old, title);
	}

	public String getFolioNumber()
	{
		return folioNumber;
	}

	public void setFolioNumber(ModificationKey key, String number)
	{
		checkKey(key);
		String old = folioNumber;
		folioNumber = number;
		propertyChanged("folioNumber", old, number);
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(ModificationKey key, Date date)
	{
		checkKey(key);
		Date old = this.date;
		this.date = date;
		propertyChanged("date", old, date);
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(ModificationKey key, String price)
	{
		checkKey(key);
		String old = this.price;
		this.price = price;
		propertyChanged("price", old, price);
	}

	public boolean isFree()
	{
		return isFree;
	}

	public void setFree(ModificationKey key, boolean free)
	{
		checkKey(key);
		boolean old = isFree;
		isFree = free;
		propertyChanged("isFree", old, free);
	}

	public String getEntitlementType()
	{
		return entitlementType;
	}

	public boolean isViewable()
	{
		return isViewable;
	}

	public void setViewable(ModificationKey key, boolean viewable)
	{
		checkKey(key);
		boolean old = isViewable;
		isViewable = viewable;
		propertyChanged("isViewable", old, viewable);
	}

	public boolean isStage()
	{
		return isStage;
	}

	public boolean isRightBinding()
	{
		return isRightBinding;
	}

	public void setRightBinding(ModificationKey key, boolean rightBinding)
	{
		checkKey(key);
		boolean old = isRightBinding;
		isRightBinding = rightBinding;
		propertyChanged("isRightBinding", old, rightBinding);
	}

	public SupportedOrientations getSupportedOrientations()
	{
		return orientations;
	}

	public void setSupportedOrientations(ModificationKey key, SupportedOrientations orientations)
	{
		checkKey(key);
		SupportedOrientations old = this.orientations;
		this.orientations = orientations;
		propertyChanged("orientations", old, orientations);
	}

	/**
	 * The page size the folio was made for.
	 */
	public Dimension getTargetDimensions()
	{
		return targetDimensions;
	}

	public void setTargetDimensions(ModificationKey key, Dimension dimensions)
	{
		checkKey(key);
		Dimension old = targetDimensions;
		targetDimensions = dimensions;
		propertyChanged("targetDimensions", old, dimensions);
	}

	/**
	 * BEGINNING also for rows stored before the column was filled.
	 */
	public ScrollPosition getScrollPosition()
	{
		return scrollPosition != null ? scrollPosition : ScrollPosition.BEGINNING;
	}

	/**
	 * The reading position is the reader's own state, so no key is needed.
	 */
	public void setScrollPosition(ScrollPosition position)
	{
		// The change is still announced, and ScrollPosition.equals decides whether the position
		// moved: BEGINNING and new ScrollPosition(0) count as different.
		ScrollPosition old = scrollPosition;
		scrollPosition = position;
		propertyChanged("scrollPosition", old, position);
	}
}
