package com.garberia.epaper.chrismon;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garberia.epaper.chrismon.analytics.TrackerServiceUtils;
import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.utils.PreferencesService;

import javax.inject.Inject;

public class HtmlLibraryFragment extends Fragment
{
	@Inject TrackerServiceUtils _trackerServiceUtils;
	@Inject SettingsService _settingsService;
	@Inject PreferencesService _preferencesService;

	/**
	 * Fields are injected in the constructor, so the services are set before any lifecycle
	 * callback. Retaining the instance keeps this fragment across configuration changes.
	 */
	public HtmlLibraryFragment()
	{
		MainApplication.getApplication().getApplicationGraph().inject(this);
		setRetainInstance(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The setting is a boxed Boolean and may be null. Checking for null first avoids unboxing
		// null, and a missing setting means no prompt.
		Boolean showOptInDialog = _settingsService.getBoolean("Analytics/ShowOptInDialog");
		if (showOptInDialog != null && showOptInDialog)
		{
			// Has the user opted in or out of collecting anonymous usage information?
			Boolean optInAppStartup = _preferencesService.getBoolean(R.string.pref_usage_tracking_opt_in);
			if (optInAppStartup == null)
			{
				// A null value in user preferences indicates the user has not explicitly chosen to opt in or opt out.
				_trackerServiceUtils.showEnableUsageTrackerPrompt(this.getActivity());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// false leaves the view unattached; the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.html_library_fragment, container, false);
	}

}
