/*
 * Checks three rules of the folio model. Setters accept only the key an object was created with,
 * or the key of an operation registered with it until that operation completes. The change signal
 * fires only for values that really differ. persist and unpersist carry the articles along with
 * the folio and keep their order by index. Folios and articles are built directly with fresh
 * ModificationKey objects.
 */
package com.garberia.epaper.chrismon.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garberia.epaper.chrismon.library.operation.Operation;
import com.garberia.epaper.chrismon.model.vo.ArticleDescriptor;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.utils.ModificationKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolioTest
{
	/**
	 * Exposes the operation's _key so the test can pass it to setters; only the key is needed, so
	 * doWork is empty.
	 */
	static class KeyedOperation extends Operation<Void>
	{
		KeyedOperation()
		{
			super(true);
		}

		@Override
		public void doWork()
		{
		}

		ModificationKey key()
		{
			return _key;
		}
	}

	private static Article article(Folio folio, ModificationKey key, String id, int index)
	{
		Article article = new Article(folio);
		article.setId(key, id);
		article.setIndex(key, index);
		return article;
	}

	@Test
	public void settersTakeOnlyTheOwnKeyOrTheOnesHandedToRunningOperations()
	{
		ModificationKey folioKey = new ModificationKey();
		Folio folio = new Folio(folioKey);
		Article article = article(folio, folioKey, "a", 0);
		try
		{
			// A newly made key, though of the same type, is refused with IllegalArgumentException.
			folio.setViewable(new ModificationKey(), true);
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}

		KeyedOperation parse = new KeyedOperation();
		// Registering the operation makes the article accept its key; after operationComplete the
		// same key is refused again.
		article.registerOperation(parse);
		ArticleDescriptor descriptor = new ArticleDescriptor();
		descriptor.title = "Parsed";
		descriptor.isTrustedContent = true;
		article.updateWith(parse.key(), descriptor);
		assertEquals("Parsed", article.getTitle());
		assertTrue(article.isTrustedContent() && article.isParsed());
		article.operationComplete(parse);
		try
		{
			article.updateWith(parse.key(), descriptor);
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
	}

	@Test
	public void changedSignalCarriesOnlyRealChanges()
	{
		ModificationKey key = new ModificationKey();
		Folio folio = new Folio(key);
		final List<String> names = new ArrayList<String>();
		folio.getChangedSignal().add(new Signal.Handler<List<PropertyChange<Folio>>>()
		{
			@Override
			public void onDispatch(List<PropertyChange<Folio>> changes)
			{
				names.add(changes.get(0).getPropertyName());
			}
		});
		// The expected names show that repeating the same title and setting free to false dispatch
		// nothing, so a new folio's free flag is already false.
		folio.setMagazineTitle(key, "March");
		folio.setMagazineTitle(key, "March");
		folio.setFree(key, false);
		folio.setScrollPosition(new ScrollPosition(2));
		assertEquals(Arrays.asList("magazineTitle", "scrollPosition"), names);
	}

	@Test
	public void persistsWithItsPartsAndUnpersistsThem() throws Exception
	{
		ModificationKey key = new ModificationKey();
		Folio folio = new Folio(key);
		folio.setId(key, "issue");
		// The articles are passed out of index order; the loaded folio returns them sorted by
		// index, first before second.
		folio.setArticles(key, Arrays.asList(article(folio, key, "second", 1), article(folio, key, "first", 0)));
		folio.setScrollPosition(new ScrollPosition(1));
		folio.persist();

		// The folio is fetched again by its local storage id, so the checks below see what was
		// stored rather than the object in memory.
		Folio loaded = Folio.getDao().queryForId(folio.getLocalStorageId());
		assertEquals(1, loaded.getScrollPosition().getFocusIndex());
		assertEquals("first", loaded.getArticles().get(0).getId());
		assertEquals("second", loaded.getArticles().get(1).getId());
		// Loaded articles point back to the very folio object that the DAO returned.
		assertTrue(loaded.getArticles().get(0).getFolio() == loaded);

		// replaced articles leave the database
		loaded.setArticles(loaded.modificationKey, Arrays.asList(article(loaded, loaded.modificationKey, "only", 0)));
		loaded.persist();
		Folio reloaded = Folio.getDao().queryForId(folio.getLocalStorageId());
		assertEquals(1, reloaded.getArticles().size());

		reloaded.unpersist();
		assertNull(Folio.getDao().queryForId(folio.getLocalStorageId()));
		// unpersist removes the article row as well, looked up by the id of the article still held
		// in memory.
		assertNull(Folio._persistenceManager.getDao(Article.class).queryForId(reloaded.getArticles().get(0).getLocalStorageId()));
	}
}
