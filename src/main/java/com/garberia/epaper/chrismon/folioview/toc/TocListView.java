/*
 * Builds a white list backed by a TocListAdapter for the folio. It turns a row click into a
 * navigation call and then runs the caller's callback.
 */
package com.garberia.epaper.chrismon.folioview.toc;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garberia.epaper.chrismon.folioview.controller.NavigationController;
import com.garberia.epaper.chrismon.model.Folio;

/**
 * The table of contents: picking a row shows that article.
 */
public class TocListView extends ListView
{
	public TocListView(Context context, final Folio folio, final NavigationController navigationController, final Runnable onPicked)
	{
		super(context);
		setBackgroundColor(Color.WHITE);
		setAdapter(new TocListAdapter(folio));
		setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Adapter positions skip hidden articles, so the picked article is looked up again
				// in the full folio list. An article not found gives -1, and goToArticle rejects
				// it. onPicked runs even when goToArticle returns false, including when the
				// article is already shown.
				navigationController.goToArticle(folio.getArticles().indexOf(getAdapter().getItem(position)));
				onPicked.run();
			}
		});
	}

	@Override
	public TocListAdapter getAdapter()
	{
		return (TocListAdapter) super.getAdapter();
	}
}
