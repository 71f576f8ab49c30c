package com.google.android.gms.admob;

public final class R
{
	public static final class styleable
	{
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] AdsAttrs = { R.attr.adSize, R.attr.adSizes, R.attr.adUnitId };
	}

	public static final class xml
	{
		public static final int file_paths = 2130968576;
	}

	public static final class style
	{
		public static final int Theme_IAPTheme = 2131165184;
		public static final int UnityThemeSelector = 2131165185;
		public static final int UnityThemeSelector_Translucent = 2131165186;
	}

	public static final class string
	{
		public static final int app_name = 2131099656;
		public static final int common_google_play_services_unknown_issue = 2131099648;
		public static final int s1 = 2131099649;
		public static final int s2 = 2131099650;
		public static final int s3 = 2131099651;
		public static final int s4 = 2131099652;
		public static final int s5 = 2131099653;
		public static final int s6 = 2131099654;
		public static final int s7 = 2131099655;
	}

	public static final class layout
	{
		public static final int admob_content_tpl = 2130903040;
		public static final int admob_content_tpl_small = 2130903041;
		public static final int admob_install_app_tpl = 2130903042;
	}

	public static final class integer
	{
		public static final int google_play_services_version = 2131034112;
	}

	public static final class id
	{
		public static final int adAttribution = 2131230720;
		public static final int appinstall_app_icon = 2131230727;
		public static final int appinstall_body = 2131230730;
		public static final int appinstall_call_to_action = 2131230735;
		public static final int appinstall_headline = 2131230728;
		public static final int appinstall_image = 2131230731;
		public static final int appinstall_media = 2131230732;
		public static final int appinstall_price = 2131230733;
		public static final int appinstall_stars = 2131230729;
		public static final int appinstall_store = 2131230734;
		public static final int contentad_advertiser = 2131230725;
		public static final int contentad_body = 2131230724;
		public static final int contentad_call_to_action = 2131230723;
		public static final int contentad_headline = 2131230721;
		public static final int contentad_image = 2131230722;
		public static final int contentad_logo = 2131230726;
	}

	public static final class drawable
	{
		public static final int app_banner = 2130837504;
		public static final int app_icon = 2130837505;
	}

	public static final class attr
	{
		public static final int adSize = 2130771968;
		public static final int adSizes = 2130771969;
		public static final int adUnitId = 2130771970;
	}
}
