package com.garberia.epaper.chrismon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The storage volumes folios can live on: "internal" is the app's own files dir, "external" the
 * app's dir on mounted external storage. The storage-changed signal fires when a volume is
 * mounted or goes away.
 */
@Singleton
public class StorageUtils
{
	public static final String INTERNAL = "internal";
	public static final String EXTERNAL = "external";

	private final Context _context;
	private final Map<String, StorageLocation> _locations = new HashMap<String, StorageLocation>();
	private final SignalFactory.SignalImpl<Void> _storageChangedSignal;

	@Inject
	public StorageUtils(Context context, SignalFactory signalFactory)
	{
		_context = context;
		_storageChangedSignal = signalFactory.createSignal();
		updateLocations();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				DpsLog.d(DpsLogCategory.STORAGE, "Storage changed: %s", intent.getAction());
				updateLocations();
				_storageChangedSignal.dispatch(null);
			}
		}, filter);
	}

	private synchronized void updateLocations()
	{
		_locations.clear();
		_locations.put(INTERNAL, new StorageLocation(INTERNAL, _context.getFilesDir()));
		File external = _context.getExternalFilesDir(null);
		if (external != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			_locations.put(EXTERNAL, new StorageLocation(EXTERNAL, external));
		}
	}

	/**
	 * @return the volume with this id, or null when there is none (e.g. it was removed).
	 */
	public synchronized StorageLocation getLocation(String volumeId)
	{
		return _locations.get(volumeId);
	}

	public Signal<Void> getStorageChangedSignal()
	{
		return _storageChangedSignal;
	}
}
