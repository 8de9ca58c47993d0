package com.garberia.epaper.chrismon.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's settings, read once from the asset settings.xml. A key is the path of nested element
 * names below the root, e.g. "Analytics/ShowOptInDialog"; the value is the element's text.
 */
@Singleton
public class SettingsService
{
	private static final String SETTINGS_FILE = "settings.xml";

	private final Map<String, String> _settings = new HashMap<String, String>();

	@Inject
	public SettingsService(Context context)
	{
		try
		{
			InputStream in = context.getAssets().open(SETTINGS_FILE);
			try
			{
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, null);
				List<String> path = new ArrayList<String>();
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
				{
					if (event == XmlPullParser.START_TAG)
					{
						path.add(parser.getName());
					}
					else if (event == XmlPullParser.END_TAG)
					{
						path.remove(path.size() - 1);
					}
					else if (event == XmlPullParser.TEXT && path.size() > 1 && !parser.isWhitespace())
					{
						_settings.put(TextUtils.join("/", path.subList(1, path.size())), parser.getText().trim());
					}
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			DpsLog.e(DpsLogCategory.CONFIGURATION, e, "Can't read %s", SETTINGS_FILE);
		}
	}

	/**
	 * The setting's text, or null when it is missing.
	 */
	public String getString(String key)
	{
		return _settings.get(key);
	}

	/**
	 * The setting as a boolean, or null when it is missing.
	 */
	public Boolean getBoolean(String key)
	{
		String value = _settings.get(key);
		return value == null ? null : Boolean.valueOf(value);
	}

	/**
	 * True when the library is a content viewer served by the publishing server
	 * (DistributionService) rather than by entitlements.
	 */
	public boolean isAdobeContentViewer()
	{
		return Boolean.TRUE.equals(getBoolean("Library/ContentViewer"));
	}
}
