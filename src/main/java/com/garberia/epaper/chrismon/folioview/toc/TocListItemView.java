/*
 * Styles a plain TextView as a row with black 18sp text and equal padding on all sides, and fills
 * it with an article's title.
 */
package com.garberia.epaper.chrismon.folioview.toc;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.garberia.epaper.chrismon.model.Article;

/**
 * A row of the table of contents: the article's title.
 */
public class TocListItemView extends TextView
{
	public TocListItemView(Context context)
	{
		super(context);
		// Converts 12 dp to pixels for this screen; at density 2.0 that gives 24 px, cut to an
		// int.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		setTextColor(Color.BLACK);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	}

	public void setArticle(Article article)
	{
		setText(article.getTitle());
	}
}
