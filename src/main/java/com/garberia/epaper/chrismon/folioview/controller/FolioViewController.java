/*
 * Builds a drawer layout whose main view is a PageScrollView holding a vertical list of page
 * contents, with a 280dp TocListView as the left drawer. Article-changed signals from the
 * navigation controller and "parsedArticle" changes of the folio both post showArticle to the UI
 * thread. showArticle skips an article with no pages for this orientation and the article already
 * shown. Otherwise it builds one content view per tile, sized to the screen width, and keeps the
 * list invisible until the ContentReadyHandler calls onShowContent with that article. After
 * onDestroy removes both handlers and nulls the drawer layout, showArticle does nothing.
 */
package com.garberia.epaper.chrismon.folioview.controller;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garberia.epaper.chrismon.R;
import com.garberia.epaper.chrismon.content.ContentFactory;
import com.garberia.epaper.chrismon.content.ContentReadyHandler;
import com.garberia.epaper.chrismon.content.IContent;
import com.garberia.epaper.chrismon.content.delegates.IContentLifecycle;
import com.garberia.epaper.chrismon.foliomodel.Dimension;
import com.garberia.epaper.chrismon.foliomodel.Tile;
import com.garberia.epaper.chrismon.folioview.toc.TocListView;
import com.garberia.epaper.chrismon.folioview.view.FolioDrawerLayout;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.Orientation;
import com.garberia.epaper.chrismon.model.PropertyChange;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and runs the reader's view: the pages of the article in focus, stacked top to bottom,
 * and the table of contents in the left drawer. An article not parsed yet is shown as soon as its
 * parse is done; its pages stay hidden until their content is ready.
 */
public class FolioViewController implements ContentReadyHandler.ContentReadyListener
{
	private final Activity _activity;
	private final Folio _folio;
	private final ContentFactory _contentFactory;
	private final NavigationController _navigationController;
	private final ThreadUtils _threadUtils;
	private final Orientation _orientation;

	/**
	 * Set to null by onDestroy; showArticle and the folio handler use a non-null value to mean the
	 * controller is still alive.
	 */
	private FolioDrawerLayout _drawerLayout;
	private final ScrollView _pages;
	private final LinearLayout _pageList;
	private final TocListView _toc;
	private ContentReadyHandler _contentReadyHandler;
	/**
	 * The article whose pages fill _pageList, compared by identity with the keys given to
	 * onShowContent and onHideContent.
	 */
	private Article _shownArticle;

	private final Signal.Handler<Integer> _articleChangedHandler = new Signal.Handler<Integer>()
	{
		@Override
		public void onDispatch(final Integer index)
		{
			// Posted to the UI thread because showArticle changes views.
			_threadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					showArticle(index);
				}
			});
		}
	};

	private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>()
	{
		@Override
		public void onDispatch(List<PropertyChange<Folio>> changes)
		{
			for (PropertyChange<Folio> change : changes)
			{
				// Only "parsedArticle" changes matter; each one in the list posts its own refresh.
				if ("parsedArticle".equals(change.getPropertyName()))
				{
					_threadUtils.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// A refresh posted before onDestroy can still run after it; this check
							// skips it.
							if (_drawerLayout != null)
							{
								// The table of contents is redrawn, then the current article is
								// tried again in case it is the one just parsed.
								_toc.getAdapter().notifyDataSetChanged();
								showArticle(_navigationController.getCurrentArticleIndex());
							}
						}
					});
				}
			}
		}
	};

	public FolioViewController(Activity activity, Folio folio, ContentFactory contentFactory, NavigationController navigationController,
			ThreadUtils threadUtils, Orientation orientation)
	{
		_activity = activity;
		_folio = folio;
		_contentFactory = contentFactory;
		_navigationController = navigationController;
		_threadUtils = threadUtils;
		_orientation = orientation;

		_drawerLayout = new FolioDrawerLayout(activity);
		_pages = new PageScrollView(activity);
		_pages.setId(R.id.folio_pages);
		_pageList = new LinearLayout(activity);
		_pageList.setOrientation(LinearLayout.VERTICAL);
		_pages.addView(_pageList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		_drawerLayout.addView(_pages, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The TOC gets a callback that closes the left drawer.
		_toc = new TocListView(activity, folio, navigationController, new Runnable()
		{
			@Override
			public void run()
			{
				_drawerLayout.closeDrawer(Gravity.LEFT);
			}
		});
		_toc.setId(R.id.folio_toc);
		// 280dp converted to pixels; at a density of 2.0 this is 560 pixels.
		int tocWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, activity.getResources().getDisplayMetrics());
		_drawerLayout.addView(_toc, new DrawerLayout.LayoutParams(tocWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

		_navigationController.getArticleChangedSignal().add(_articleChangedHandler);
		_folio.getChangedSignal().add(_folioChangedHandler);
		// Shows the current article at once if it is already parsed; otherwise the folio handler
		// shows it after its parse.
		showArticle(_navigationController.getCurrentArticleIndex());
	}

	public View getView()
	{
		return _drawerLayout;
	}

	/**
	 * Replaces the pages with those of the article at the index, once it is parsed.
	 */
	private void showArticle(int index)
	{
		Article article = _folio.getArticles().get(index);
		List<Tile> tiles = article.getPages(_orientation);
		// Returns when the controller is destroyed, when the article is already shown (so repeated
		// notifications do not rebuild it) or when it has no pages for this orientation yet.
		if (_drawerLayout == null || article == _shownArticle || tiles == null)
		{
			return;
		}
		// Drops the previous article's handler and views before new ones are added.
		clearPages();
		_shownArticle = article;

		int width = _activity.getResources().getDisplayMetrics().widthPixels;
		List<IContent> contents = new ArrayList<IContent>();
		for (Tile tile : tiles)
		{
			// A tile for which the factory returns no content gets no view.
			IContent content = _contentFactory.contentForTile(article, tile, _activity);
			if (content != null)
			{
				Dimension size = tile.content.size;
				// Keeps the page's aspect ratio at screen width, with integer division. For
				// example, a screen 1080 pixels wide and a 768x1024 page give 1080 * 1024 / 768 =
				// 1440. A page width of 0 falls back to WRAP_CONTENT.
				int height = size.width > 0 ? width * size.height / size.width : ViewGroup.LayoutParams.WRAP_CONTENT;
				_pageList.addView((View) content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				contents.add(content);
			}
		}
		_pages.scrollTo(0, 0);
		// Hidden until the ready handler calls onShowContent for this article.
		_pageList.setVisibility(View.INVISIBLE);
		// The article is the key that onShowContent and onHideContent compare; THUMBNAIL_READY is
		// the readiness level requested.
		_contentReadyHandler = new ContentReadyHandler(article, contents, this, IContentLifecycle.ReadyState.THUMBNAIL_READY, _threadUtils);
	}

	private void clearPages()
	{
		if (_contentReadyHandler != null)
		{
			// Disabled before it is dropped. Callbacks that still arrive for the old article fail
			// the identity check in onShowContent.
			_contentReadyHandler.setEnabled(false);
			_contentReadyHandler = null;
		}
		_pageList.removeAllViews();
		// Cleared so that the same article can be shown again after the pages were removed.
		_shownArticle = null;
	}

	@Override
	public void onShowContent(Object key)
	{
		// The identity check ignores callbacks for an article that is no longer shown.
		if (key == _shownArticle)
		{
			_pageList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHideContent(Object key)
	{
		if (key == _shownArticle)
		{
			_pageList.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Releases the views; the controller shows nothing after this.
	 */
	public void onDestroy()
	{
		// Removing the handlers stops new refreshes; refreshes already posted are stopped by the
		// null check on _drawerLayout.
		_navigationController.getArticleChangedSignal().remove(_articleChangedHandler);
		_folio.getChangedSignal().remove(_folioChangedHandler);
		clearPages();
		_drawerLayout.removeAllViews();
		// After this, every later showArticle call returns early.
		_drawerLayout = null;
	}

	/**
	 * Lays its pages out at full height but handles no touches itself: they go on to the
	 * activity's gesture detector, which scrolls it.
	 */
	private static class PageScrollView extends ScrollView
	{
		PageScrollView(Activity activity)
		{
			super(activity);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev)
		{
			// Never takes touches from child views.
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev)
		{
			// Leaves the event unconsumed, so it goes back up the view hierarchy instead of
			// scrolling this view.
			return false;
		}
	}
}
