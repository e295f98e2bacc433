/*
 * Ids of integer resources, read with Resources.getInteger. Each is 0x7F0A0000 plus an entry
 * index, running from 2131361792 (entry 0) to 2131361796 (entry 4).
 */
package semaphore.stocktrade.tradecore;

public final class R$integer {

	public static final int abc_config_activityDefaultDur = 2131361793;
	public static final int abc_config_activityShortDur = 2131361792;
	public static final int abc_max_action_buttons = 2131361796;
	public static final int cancel_button_image_alpha = 2131361795;
	public static final int status_bar_notification_info_maxnum = 2131361794;
}
