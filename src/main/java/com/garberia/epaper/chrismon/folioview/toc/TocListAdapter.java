/*
 * Adapts a folio's article list for a ListView, keeping a filtered copy of the articles. The copy
 * is rebuilt at construction and on every notifyDataSetChanged. Positions and ids refer to that
 * filtered copy, not to the folio's own list.
 */
package com.garberia.epaper.chrismon.folioview.toc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.Folio;

import java.util.ArrayList;
import java.util.List;

/**
 * The folio's articles that are not hidden from the table of contents, in folio order.
 */
public class TocListAdapter extends BaseAdapter
{
	private final Folio _folio;
	private final List<Article> _articles = new ArrayList<Article>();

	public TocListAdapter(Folio folio)
	{
		_folio = folio;
		// Fills the list at once, so getCount is right before the first notify.
		update();
	}

	private void update()
	{
		_articles.clear();
		for (Article article : _folio.getArticles())
		{
			if (!article.isHideFromToc())
			{
				_articles.add(article);
			}
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Rebuilds before the observers are told, so the list they read already matches the folio.
		update();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return _articles.size();
	}

	@Override
	public Article getItem(int position)
	{
		return _articles.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position in the filtered list; with the second article hidden, position 1
		// holds the folio's third article.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses a recycled row only when it is a TocListItemView; any other view is replaced by a
		// new one.
		TocListItemView view = convertView instanceof TocListItemView ? (TocListItemView) convertView : new TocListItemView(parent.getContext());
		view.setArticle(getItem(position));
		return view;
	}
}
