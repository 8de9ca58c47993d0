/*
 * Holds the values parsed for one article in public mutable fields. Article.updateWith copies the
 * scalar fields into the article's persisted columns and keeps the descriptor itself, whose page
 * lists Article.getPages returns by orientation.
 */
package com.garberia.epaper.chrismon.model.vo;

import com.garberia.epaper.chrismon.foliomodel.Tile;

import java.util.ArrayList;
import java.util.List;

/**
 * What an article's own Folio.xml says about it; Article.updateWith copies it into the article.
 */
public class ArticleDescriptor
{
	public String title;
	public String description;
	public String author;
	public String kicker;
	public boolean hasPhoto;
	public boolean hasVideo;
	public boolean hasAudio;
	public boolean hasSlideshow;
	public boolean isAdvertisement;
	public boolean hideFromToc;
	public boolean portraitSmoothScrolling;
	public boolean landscapeSmoothScrolling;
	public boolean alwaysDisplayOverlays;
	public boolean enableZooming;
	public boolean isTrustedContent;
	/**
	 * Both lists start empty, so a descriptor whose pages were never filled gives empty lists
	 * rather than null.
	 */
	public List<Tile> portraitPages = new ArrayList<Tile>();
	public List<Tile> landscapePages = new ArrayList<Tile>();
}
