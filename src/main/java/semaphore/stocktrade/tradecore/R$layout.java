/*
 * Supplies the int ids of layout files, which callers pass to setContentView or a LayoutInflater
 * to build a view tree. The widgets inside those trees are then found through the ids in R$id.
 * Each value is 0x7F030000 (2130903040) plus an entry index, and javac copies these constants into
 * every caller at compile time.
 */
package semaphore.stocktrade.tradecore;

public final class R$layout {

	/**
	 * Worked example: hogarow's 2130903073 minus the base 2130903040 gives entry 33. Declaration
	 * order here carries no meaning.
	 */
	public static final int hogarow = 2130903073;
	/**
	 * yesookum, at 2130903116, is entry 76, the highest layout value in the class.
	 */
	public static final int yesookum = 2130903116;
	public static final int short_list_item = 2130903099;
	public static final int login = 2130903076;
	public static final int single_choice = 2130903100;
	public static final int search_res = 2130903094;
	public static final int menu_page = 2130903082;
	public static final int maedo_credit_sub = 2130903077;
	public static final int main_page = 2130903081;
	public static final int search_choice = 2130903093;
	public static final int trade_tab = 2130903106;
	public static final int jungjung_sub = 2130903075;
	public static final int maesu_credit_sub = 2130903079;
	public static final int johoe_item = 2130903074;
	public static final int mgmt_page = 2130903083;
	public static final int stock_data = 2130903101;
	public static final int maedo_sub = 2130903078;
	public static final int calc2 = 2130903065;
	public static final int maesu_sub = 2130903080;
	public static final int trade_base = 2130903105;
	public static final int customalert = 2130903071;
	public static final int stockdata_row = 2130903102;
	public static final int tabs_bg = 2130903104;
	/**
	 * abc_action_bar_title_item equals the base 2130903040 exactly, so it is entry 0. The abc_
	 * entries that follow run consecutively up to entry 23.
	 */
	public static final int abc_action_bar_title_item = 2130903040;
	public static final int abc_action_bar_up_container = 2130903041;
	public static final int abc_action_bar_view_list_nav_layout = 2130903042;
	public static final int abc_action_menu_item_layout = 2130903043;
	public static final int abc_action_menu_layout = 2130903044;
	public static final int abc_action_mode_bar = 2130903045;
	public static final int abc_action_mode_close_item_material = 2130903046;
	public static final int abc_activity_chooser_view = 2130903047;
	public static final int abc_activity_chooser_view_list_item = 2130903048;
	public static final int abc_alert_dialog_material = 2130903049;
	public static final int abc_dialog_title_material = 2130903050;
	public static final int abc_expanded_menu_layout = 2130903051;
	public static final int abc_list_menu_item_checkbox = 2130903052;
	public static final int abc_list_menu_item_icon = 2130903053;
	public static final int abc_list_menu_item_layout = 2130903054;
	public static final int abc_list_menu_item_radio = 2130903055;
	public static final int abc_popup_menu_item_layout = 2130903056;
	public static final int abc_screen_content_include = 2130903057;
	public static final int abc_screen_simple = 2130903058;
	public static final int abc_screen_simple_overlay_action_mode = 2130903059;
	public static final int abc_screen_toolbar = 2130903060;
	public static final int abc_search_dropdown_item_icons_2line = 2130903061;
	public static final int abc_search_view = 2130903062;
	public static final int abc_select_dialog_material = 2130903063;
	/**
	 * The notification_ entries occupy 44 to 51 (2130903084 to 2130903091), so they fall between
	 * mgmt_page (43) and search_choice (53).
	 */
	public static final int notification_media_action = 2130903084;
	public static final int notification_media_cancel_action = 2130903085;
	public static final int notification_template_big_media = 2130903086;
	public static final int notification_template_big_media_narrow = 2130903087;
	public static final int notification_template_lines = 2130903088;
	public static final int notification_template_media = 2130903089;
	public static final int notification_template_part_chronometer = 2130903090;
	public static final int notification_template_part_time = 2130903091;
	public static final int search_res_topinput = 2130903095;
	public static final int select_dialog_item_material = 2130903096;
	public static final int select_dialog_multichoice_material = 2130903097;
	public static final int select_dialog_singlechoice_material = 2130903098;
	/**
	 * support_simple_spinner_dropdown_item is entry 63 (2130903103). It lies between stockdata_row
	 * (62) and tabs_bg (64), and trade_base (65) and trade_tab (66) come right after.
	 */
	public static final int support_simple_spinner_dropdown_item = 2130903103;
}
