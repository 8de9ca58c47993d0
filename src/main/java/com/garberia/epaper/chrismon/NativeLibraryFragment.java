/*
 * Keeps a copy of the view model's displayable folios in _folios and feeds it to the grid through
 * _adapter. onStart subscribes _changedHandler to the model's changed signal, shows the current
 * list at once and asks for an update. Each later change copies the list again on the UI thread,
 * and onStop unsubscribes. Clicks index into the same list by grid position, so the copy and the
 * adapter must stay in step. That is why the list is only rewritten together with
 * notifyDataSetChanged.
 */
package com.garberia.epaper.chrismon;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.garberia.epaper.chrismon.folioview.FolioActivity;
import com.garberia.epaper.chrismon.library.CoverGridView;
import com.garberia.epaper.chrismon.library.CoverView;
import com.garberia.epaper.chrismon.library.PreviewCachingStrategy;
import com.garberia.epaper.chrismon.library.PreviewCachingStrategyFactory;
import com.garberia.epaper.chrismon.library.model.LibraryViewModel;
import com.garberia.epaper.chrismon.library.operation.DownloadManager;
import com.garberia.epaper.chrismon.library.operation.Operation;
import com.garberia.epaper.chrismon.library.operation.OperationFactory;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;
import com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The library shown when the app has no HTML library page: the displayable folios as a grid of
 * covers. A tap opens a viewable folio, or else downloads it; a long press archives a viewable one.
 */
public class NativeLibraryFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	@Inject LibraryViewModel _libraryViewModel;
	@Inject PreviewCachingStrategyFactory _previewCachingStrategyFactory;
	@Inject OperationFactory _operationFactory;
	@Inject DownloadManager _downloadManager;
	@Inject ThreadUtils _threadUtils;
	@Inject BackgroundExecutor _backgroundExecutor;

	/**
	 * Only showFolios rewrites this list, while the adapter and the click handlers read it by
	 * position, so a position is valid only for the contents last notified to the grid.
	 */
	private final List<Folio> _folios = new ArrayList<Folio>();
	/**
	 * Created for each inflated grid in onCreateView and handed to every cover, so it is null
	 * until the view exists.
	 */
	private PreviewCachingStrategy _previewCachingStrategy;

	public NativeLibraryFragment()
	{
		// Injecting in the constructor sets the @Inject fields before any lifecycle callback reads
		// them.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		CoverGridView grid = (CoverGridView) inflater.inflate(R.layout.native_library_fragment, container, false);
		// The caching strategy is bound to this grid, so a recreated view gets a fresh one.
		_previewCachingStrategy = _previewCachingStrategyFactory.create(grid);
		grid.setAdapter(_adapter);
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
		return grid;
	}

	/**
	 * Shows what the view model has; LibraryActivity asks the server for the current library.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// The handler is added before the first showFolios, so a change dispatched between the two
		// calls is not missed.
		_libraryViewModel.getChangedSignal().add(_changedHandler);
		showFolios();
		_libraryViewModel.updateDisplayableFoliosAsync();
	}

	@Override
	public void onStop()
	{
		// This must be the same handler instance added in onStart, which the final field ensures;
		// afterwards a stopped fragment is no longer refreshed.
		_libraryViewModel.getChangedSignal().remove(_changedHandler);
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Folio folio = _folios.get(position);
		// Viewable folios open in FolioActivity, keyed by their id; any other folio gets a
		// download operation handed to the download manager.
		if (folio.isViewable())
		{
			Intent intent = new Intent(getActivity(), FolioActivity.class);
			intent.putExtra("folioId", folio.getId());
			startActivity(intent);
		}
		else
		{
			_downloadManager.monitor(_operationFactory.createFolioDownload(folio));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		Folio folio = _folios.get(position);
		// Returning false leaves the long press unconsumed for a folio that cannot be viewed yet.
		if (!folio.isViewable())
		{
			return false;
		}
		try
		{
			// The archive operation runs on the background executor, and nothing in the grid is
			// changed here.
			_operationFactory.createFolioArchive(folio).start(_backgroundExecutor);
		}
		catch (Operation.DoubleStartException e)
		{
			// A new operation has not been started yet
		}
		// The press counts as handled even when start threw DoubleStartException.
		return true;
	}

	private void showFolios()
	{
		List<Folio> folios = _libraryViewModel.getDisplayableFolios();
		_folios.clear();
		// A null list from the view model leaves the grid empty instead of failing.
		if (folios != null)
		{
			_folios.addAll(folios);
		}
		_adapter.notifyDataSetChanged();
	}

	/**
	 * The view model dispatches on its executor; the grid is refreshed on the UI thread.
	 */
	private final Signal.Handler<Void> _changedHandler = new Signal.Handler<Void>()
	{
		@Override
		public void onDispatch(Void parameter)
		{
			_threadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					showFolios();
				}
			});
		}
	};

	private final BaseAdapter _adapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return _folios.size();
		}

		@Override
		public Folio getItem(int position)
		{
			return _folios.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is simply the position, so it changes whenever the list does.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// convertView is either null or a cover recycled from this adapter; a recycled cover
			// is rebound to the folio at the new position.
			CoverView cover = (CoverView) convertView;
			if (cover == null)
			{
				cover = (CoverView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cover_view, parent, false);
			}
			cover.setFolio(_folios.get(position), _previewCachingStrategy);
			return cover;
		}
	};
}
