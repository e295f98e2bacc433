/*
 * Gives each text resource an int id. The fields hold ids, not text: the string itself comes from
 * Resources.getString or Context.getString, and concatenating a field directly yields only the
 * number. Each value is 0x7F0C0000 (2131492864) plus an entry index, and javac copies these
 * constants into every caller.
 */
package semaphore.stocktrade.tradecore;

public final class R$string {

	/**
	 * Worked example: str_moveURL's 2131492905 minus 2131492864 gives entry 41. It sits between
	 * str_pwd (40) and str_guide_input_idv (42).
	 */
	public static final int str_moveURL = 2131492905;
	public static final int str_selftitle = 2131492891;
	public static final int str_progress_sign = 2131492903;
	public static final int app_name = 2131492882;
	public static final int str_progress_copy = 2131492902;
	public static final int error_null_authcode = 2131492910;
	public static final int str_copyidvtitle = 2131492886;
	public static final int str_cmptitle = 2131492897;
	public static final int error_null_refnum = 2131492908;
	public static final int status_bar_notification_info_overflow = 2131492881;
	/**
	 * ew2 is entry 50 (2131492914), the highest value in the class. ew is entry 49, one below it.
	 */
	public static final int ew2 = 2131492914;
	public static final int manCert = 2131492884;
	public static final int str_copyphonenumtitle = 2131492887;
	public static final int str_guide_move1 = 2131492907;
	public static final int str_progress_issue = 2131492901;
	public static final int str_signtitle = 2131492892;
	public static final int error_invalid_refnum = 2131492909;
	public static final int str_enctitle = 2131492896;
	public static final int str_pwdtitle = 2131492893;
	public static final int str_guide_input_idv = 2131492906;
	public static final int str_certpwd = 2131492900;
	public static final int str_infotitle = 2131492895;
	public static final int str_authCode = 2131492899;
	public static final int str_issuetitle = 2131492885;
	public static final int regCert = 2131492883;
	public static final int ew = 2131492913;
	public static final int str_pwd = 2131492904;
	public static final int str_refNum = 2131492898;
	public static final int str_mgmttitle = 2131492894;
	public static final int error_invalid_authcode = 2131492911;
	public static final int str_crltitle = 2131492890;
	public static final int str_changetitle = 2131492888;
	public static final int error_null_pwd = 2131492912;
	public static final int str_checktitle = 2131492889;
	public static final int abc_action_bar_home_description = 2131492865;
	public static final int abc_action_bar_home_description_format = 2131492869;
	public static final int abc_action_bar_home_subtitle_description_format = 2131492870;
	public static final int abc_action_bar_up_description = 2131492866;
	public static final int abc_action_menu_overflow_description = 2131492867;
	/**
	 * abc_action_mode_done equals the base 2131492864, so it is entry 0. The abc_ fields fill
	 * entries 0 to 16.
	 */
	public static final int abc_action_mode_done = 2131492864;
	public static final int abc_activity_chooser_view_see_all = 2131492878;
	public static final int abc_activitychooserview_choose_application = 2131492877;
	public static final int abc_search_hint = 2131492872;
	public static final int abc_searchview_description_clear = 2131492874;
	public static final int abc_searchview_description_query = 2131492873;
	public static final int abc_searchview_description_search = 2131492871;
	public static final int abc_searchview_description_submit = 2131492875;
	public static final int abc_searchview_description_voice = 2131492876;
	public static final int abc_shareactionprovider_share_with = 2131492880;
	public static final int abc_shareactionprovider_share_with_application = 2131492879;
	public static final int abc_toolbar_collapse_description = 2131492868;
}
