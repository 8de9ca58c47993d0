package com.garberia.epaper.chrismon.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garberia.epaper.chrismon.R;
import com.garberia.epaper.chrismon.utils.PreferencesService;

import javax.inject.Inject;

public class TrackerServiceUtils
{
	@Inject PreferencesService _preferencesService;

	private AlertDialog _prompt;

	@Inject
	public TrackerServiceUtils()
	{
	}

	/**
	 * Asks whether anonymous usage information may be collected. The answer is stored under the
	 * opt-in preference, so the question is not asked again.
	 */
	public void showEnableUsageTrackerPrompt(Activity activity)
	{
		// Resumed again while the prompt still waits for an answer
		if (_prompt != null && _prompt.isShowing() && _prompt.getOwnerActivity() == activity)
		{
			return;
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				_preferencesService.setBoolean(R.string.pref_usage_tracking_opt_in, which == DialogInterface.BUTTON_POSITIVE);
			}
		};
		_prompt = new AlertDialog.Builder(activity)
				.setTitle(R.string.usage_tracking_prompt_title)
				.setMessage(R.string.usage_tracking_prompt_message)
				.setPositiveButton(android.R.string.yes, listener)
				.setNegativeButton(android.R.string.no, listener)
				.setCancelable(false)
				.create();
		_prompt.setOwnerActivity(activity);
		_prompt.show();
	}
}
