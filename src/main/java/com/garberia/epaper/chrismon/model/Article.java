package com.garberia.epaper.chrismon.model;

import com.garberia.epaper.chrismon.foliomodel.Tile;
import com.garberia.epaper.chrismon.model.vo.ArticleDescriptor;
import com.garberia.epaper.chrismon.persistence.PersistenceManager;
import com.garberia.epaper.chrismon.utils.ModificationKey;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * An article of a folio. Its own Folio.xml is parsed lazily (ArticleParse); the parsed descriptor
 * is kept here and its values copied into the persisted fields.
 */
@DatabaseTable
public class Article extends FolioPart
{
	@Inject
	static PersistenceManager _persistenceManager;

	@DatabaseField
	protected String title;
	@DatabaseField
	protected String description;
	@DatabaseField
	protected String author;
	@DatabaseField
	protected String kicker;
	@DatabaseField
	protected boolean hasPhoto;
	@DatabaseField
	protected boolean hasVideo;
	@DatabaseField
	protected boolean hasAudio;
	@DatabaseField
	protected boolean hasSlideshow;
	@DatabaseField
	protected boolean isAdvertisement;
	@DatabaseField
	protected boolean hideFromToc;
	@DatabaseField
	protected boolean portraitSmoothScrolling;
	@DatabaseField
	protected boolean landscapeSmoothScrolling;
	@DatabaseField
	protected boolean alwaysDisplayOverlays;
	@DatabaseField
	protected boolean enableZooming;
	@DatabaseField
	protected boolean isTrustedContent;
	/** The article's position in the folio. */
	@DatabaseField
	protected int index;

	private ArticleDescriptor _descriptor;
	private String _namedAnchor;

	Article()
	{
	}

	public Article(Folio folio)
	{
		super(folio);
	}

	@Override
	public void persist() throws SQLException
	{
		_persistenceManager.persist(this);
	}

	@Override
	public void unpersist() throws SQLException
	{
		_persistenceManager.unpersist(this);
	}

	/**
	 * The article's folder, holding its Folio.xml.
	 */
	public File getRoot()
	{
		return localRoot;
	}

	public void updateWith(ModificationKey key, ArticleDescriptor descriptor)
	{
		checkKey(key);
		synchronized (this)
		{
			title = descriptor.title;
			description = descriptor.description;
			author = descriptor.author;
			kicker = descriptor.kicker;
			hasPhoto = descriptor.hasPhoto;
			hasVideo = descriptor.hasVideo;
			hasAudio = descriptor.hasAudio;
			hasSlideshow = descriptor.hasSlideshow;
			isAdvertisement = descriptor.isAdvertisement;
			hideFromToc = descriptor.hideFromToc;
			portraitSmoothScrolling = descriptor.portraitSmoothScrolling;
			landscapeSmoothScrolling = descriptor.landscapeSmoothScrolling;
			alwaysDisplayOverlays = descriptor.alwaysDisplayOverlays;
			enableZooming = descriptor.enableZooming;
			isTrustedContent = descriptor.isTrustedContent;
			_descriptor = descriptor;
		}
		// The folio's listeners (the reader) learn that this article's pages are known.
		if (folio != null)
			folio.propertyChanged("parsedArticle", null, this);
	}

	public synchronized boolean isParsed()
	{
		return _descriptor != null;
	}

	/**
	 * The descriptor of the last parse; null until the article is parsed.
	 */
	public synchronized ArticleDescriptor getDescriptor()
	{
		return _descriptor;
	}

	/**
	 * The parsed pages for the orientation; null until the article is parsed.
	 */
	public synchronized List<Tile> getPages(Orientation orientation)
	{
		if (_descriptor == null)
			return null;
		return orientation == Orientation.LANDSCAPE ? _descriptor.landscapePages : _descriptor.portraitPages;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(ModificationKey key, String title)
	{
		checkKey(key);
		this.title = title;
	}

	public boolean isHideFromToc()
	{
		return hideFromToc;
	}

	public boolean isTrustedContent()
	{
		return isTrustedContent;
	}

	public void setIndex(ModificationKey key, int index)
	{
		checkKey(key);
		this.index = index;
	}

	/**
	 * An anchor in the article's HTML to scroll to when it is next shown.
	 */
	public synchronized void setNamedAnchor(String namedAnchor)
	{
		_namedAnchor = namedAnchor;
	}

	public synchronized String getAndResetNamedAnchor()
	{
		String anchor = _namedAnchor;
		_namedAnchor = null;
		return anchor;
	}
}
