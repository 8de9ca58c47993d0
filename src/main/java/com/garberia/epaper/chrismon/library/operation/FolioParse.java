package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.ObjectGraph;

/**
 * Parses every article of a folio that is not parsed yet, each through an ArticleParse: the focus
 * article first, then outward from it. The work-done signal carries the first failure.
 */
public class FolioParse extends Operation<FolioParse.Progress>
{
	@Inject ObjectGraph _graph;

	private final Folio _folio;
	private final int _focusIndex;

	public static class Progress
	{
	}

	/** Runs each ArticleParse on the FolioParse's own thread. */
	private final BackgroundExecutor _inline = new BackgroundExecutor()
	{
		@Override
		public void execute(Runnable runnable)
		{
			runnable.run();
		}
	};

	public FolioParse(Folio folio, int focusIndex)
	{
		super(false);
		_folio = folio;
		_focusIndex = focusIndex;
	}

	public String getFolioId()
	{
		return _folio.getId();
	}

	@Override
	public void doWork() throws Throwable
	{
		List<Article> articles = _folio.getArticles();
		List<Article> toParse = new ArrayList<Article>();
		for (int distance = 0; distance < articles.size(); distance++)
		{
			for (int index : new int[] { _focusIndex - distance, _focusIndex + distance })
			{
				if (index >= 0 && index < articles.size() && !toParse.contains(articles.get(index)) && !articles.get(index).isParsed())
				{
					toParse.add(articles.get(index));
				}
			}
		}

		Throwable firstFailure = null;
		for (int i = 0; i < toParse.size() && !isCancelled(); i++)
		{
			ArticleParse parse = new ArticleParse(toParse.get(i), _folio.isRightBinding());
			_graph.inject(parse);
			parse.start(_inline);
			if (firstFailure == null)
			{
				firstFailure = parse.getThrowable();
			}
		}
		if (firstFailure != null)
		{
			throw firstFailure;
		}
	}
}
