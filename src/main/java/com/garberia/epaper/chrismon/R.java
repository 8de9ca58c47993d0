package com.garberia.epaper.chrismon;

/**
 * Resource aliasing for the Viewer project.
 */
public final class R
{
	public static final class styleable
	{
		public static final int[] CoverView = new int[] {
	        2130771969 };
	    public static final int CoverView_selector = 0;
	    
	    public static final int[] CoverTextView = new int[] {
			2130771970,
			2130771971,
			2130771972,
			2130771973 };
		public static final int CoverTextView_font = 0;
		public static final int CoverTextView_defaultColor = 1;
		public static final int CoverTextView_highlightColor = 2;
		public static final int CoverTextView_darkColor = 3;

		public static final int[] CoverGridView = new int[] {
	        16843028,
	        16843029 };
	    public static final int CoverGridView_android_horizontalSpacing = 0;
	    public static final int CoverGridView_android_verticalSpacing = 1;

		public static final int[] AppTheme = new int[] {
			2130771968
		};
		public static final int AppTheme_progressBarStyle = 0;

		public static final int[] ProgressBar = new int[] {
			2130771974,
			2130771975,
			2130771976,
			2130771977,
			2130771978,
			2130771979,
			2130771980,
			2130771981,
			2130771982,
			2130771983,
			2130771984,
			2130771985,
			2130771986,
			2130771987,
			2130771988
		};
		
		public static final int ProgressBar_indeterminate = 3;
		public static final int ProgressBar_indeterminateBehavior = 8;
		public static final int ProgressBar_indeterminateDrawable = 5;
		public static final int ProgressBar_indeterminateDuration = 7;
		public static final int ProgressBar_indeterminateOnly = 4;
		public static final int ProgressBar_interpolator = 13;
		public static final int ProgressBar_max = 0;
		public static final int ProgressBar_maxHeight = 12;
		public static final int ProgressBar_maxWidth = 10;
		public static final int ProgressBar_minHeight = 11;
		public static final int ProgressBar_minWidth = 9;
		public static final int ProgressBar_mirrorForRtl = 14;
		public static final int ProgressBar_progress = 1;
		public static final int ProgressBar_progressDrawable = 6;
		public static final int ProgressBar_secondaryProgress = 2;
	}

	// Hand-kept ids: each value is pinned to the same name in res/values/public.xml.
	public static final class layout
	{
		public static final int inappbrowser_activity = 0x7f030002;
		public static final int library_activity = 0x7f030003;
		public static final int html_library_fragment = 0x7f030005;
		public static final int auth_fragment = 0x7f030020;
		public static final int native_library_fragment = 0x7f030021;
		public static final int cover_view = 0x7f030022;
	}

	public static final class id
	{
		public static final int browser_container = 0x7f06000e;
		public static final int library_container = 0x7f06000f;
		public static final int menu_item_back = 0x7f060010;
		public static final int menu_item_toc = 0x7f060011;
		public static final int menu_item_about = 0x7f060012;
		public static final int folio_pages = 0x7f060013;
		public static final int folio_toc = 0x7f060014;
		public static final int auth_username = 0x7f060020;
		public static final int auth_password = 0x7f060021;
		public static final int auth_error = 0x7f060022;
		public static final int auth_sign_in = 0x7f060023;
		public static final int menu_item_sign_in = 0x7f060024;
		public static final int cover_preview = 0x7f060025;
		public static final int cover_title = 0x7f060026;
		public static final int cover_number = 0x7f060027;
	}

	public static final class string
	{
		public static final int pref_usage_tracking_opt_in = 0x7f090000;
		public static final int folio_open_error_message = 0x7f090010;
		public static final int ok = 0x7f090011;
		public static final int auth_title = 0x7f090020;
		public static final int auth_username = 0x7f090021;
		public static final int auth_password = 0x7f090022;
		public static final int auth_sign_in = 0x7f090023;
		public static final int usage_tracking_prompt_title = 0x7f090024;
		public static final int usage_tracking_prompt_message = 0x7f090025;
	}

	public static final class menu
	{
		public static final int generic_toc_menu = 0x7f0a0010;
	}

	public static final class drawable
	{
		public static final int cover_placeholder = 0x7f020020;
	}

	public static final class raw
	{
		public static final int ormlite_config = 0x7f0b0060;
	}

	public static final class color
	{
	}
}
