/*
 * Gives each view and menu item a fixed int id. Android code passes these ids to calls such as
 * findViewById, or compares them with a menu item's getItemId, to reach a widget declared in a
 * resource file. Nothing here runs or keeps state; the class only supplies numbers. Every value
 * lies between 2131427328 and 2131427638, which puts 0x7F in the top byte and 0x0B in the next
 * byte of the packed Android resource id. The low 16 bits are the entry index, so these ids form
 * one block that starts at 0x7F0B0000.
 */
package semaphore.stocktrade.tradecore;

/**
 * Only static final int fields with constant initializers live here. javac copies such constants
 * into every class that reads them, so a value edited here reaches a caller only when that caller
 * is also recompiled. Because the top byte is 0x7F, below 0x80, every value stays a positive int.
 */
public final class R$id {

	/**
	 * Worked example: 2131427592 minus the block base 2131427328 (the value of home further down)
	 * leaves entry 264, or 0x7F0B0108. nowValue, two lines below, is 2131427593, which is entry
	 * 265.
	 */
	public static final int sisePane = 2131427592;
	public static final int lvSearchMenu = 2131427550;
	/**
	 * tvJongmokCode is entry 248 and tvJongmokName is entry 247, one below it. Declaration order
	 * does not follow value order anywhere in this class, and nothing depends on it, since lookups
	 * go by value only.
	 */
	public static final int tvJongmokCode = 2131427576;
	/**
	 * edtUserId is entry 166 (2131427494). pwdTrade 167, chkSaveId 168, pwdCert 169, btnSelectCert
	 * 170, btnLogin 171 and btnAddCert 172 follow it as a run of consecutive values scattered
	 * through this list.
	 */
	public static final int edtUserId = 2131427494;
	public static final int TextView02 = 2131427517;
	public static final int imbBtnUp = 2131427422;
	public static final int tvJongmokName = 2131427575;
	public static final int btnTopClose = 2131427557;
	public static final int btnExtra = 2131427504;
	public static final int edtAmount = 2131427482;
	public static final int nowValue = 2131427593;
	public static final int spnSearchType = 2131427567;
	public static final int titleAlg = 2131427516;
	public static final int upDownImage = 2131427589;
	public static final int txtDialogTopMsg = 2131427469;
	public static final int etPriceAmountResult = 2131427428;
	public static final int infoGrid = 2131427580;
	public static final int canvas = 2131427551;
	/**
	 * sendLog is entry 306. settings 307, reconnect 308, logout 309 and addfavlist 310 complete
	 * the five highest values in the class, and addfavlist's 2131427638 is the largest number
	 * here.
	 */
	public static final int sendLog = 2131427634;
	public static final int llSelJongmokArea = 2131427571;
	public static final int llDialog = 2131427466;
	public static final int pwdAccount = 2131427555;
	public static final int txtSubject = 2131427524;
	public static final int settings = 2131427635;
	public static final int etPriceAmountInput = 2131427427;
	public static final int chkTotalDisplay = 2131427552;
	public static final int reservEndDate = 2131427602;
	public static final int llDialogContents = 2131427468;
	public static final int imgCi = 2131427607;
	public static final int addfavlist = 2131427638;
	public static final int companyNo = 2131427588;
	public static final int txtDialogTitle = 2131427467;
	public static final int etPriceOnePrice = 2131427426;
	public static final int totalVolume = 2131427597;
	public static final int llPrice = 2131427425;
	public static final int accountList = 2131427554;
	public static final int chkboxExt1 = 2131427578;
	public static final int btnShowPossibleLoan = 2131427591;
	public static final int gvInfoGrid = 2131427566;
	/**
	 * btStateAmount 2131427416, btStatePrice 2131427417 and btStateSetting 2131427418 are adjacent
	 * entries 88 to 90. llAmount is next at 2131427419 (entry 91).
	 */
	public static final int btStateAmount = 2131427416;
	public static final int llJongmok = 2131427573;
	public static final int changeRate = 2131427596;
	public static final int date = 2131427503;
	public static final int logout = 2131427637;
	public static final int btnChange = 2131427531;
	public static final int btStateSetting = 2131427418;
	public static final int llLoginPanel = 2131427492;
	public static final int infoGridTopData = 2131427558;
	public static final int subFrame = 2131427605;
	public static final int amount = 2131427477;
	public static final int gvStockList = 2131427564;
	public static final int TextView05 = 2131427526;
	public static final int txtAfter = 2131427530;
	public static final int llTopInputArea = 2131427556;
	public static final int gvInfoGridFixed = 2131427562;
	public static final int radioAllVol = 2131427600;
	public static final int txtAlg = 2131427518;
	public static final int companyName = 2131427587;
	public static final int llSetting = 2131427429;
	public static final int llSubMsg = 2131427473;
	public static final int reconnect = 2131427636;
	public static final int imgTitle = 2131427490;
	public static final int llOptionExtendArea = 2131427577;
	public static final int etAmountInput = 2131427424;
	public static final int volume = 2131427582;
	public static final int llDivider = 2131427479;
	public static final int tabsText = 2131427584;
	public static final int radioRestVol = 2131427599;
	public static final int hogaList = 2131427603;
	public static final int titleAfter = 2131427528;
	public static final int gvStockListFixed = 2131427560;
	public static final int label = 2131427581;
	public static final int tabsLayout = 2131427583;
	public static final int TextView04 = 2131427523;
	public static final int btnClear = 2131427488;
	public static final int TextView03 = 2131427520;
	public static final int chkboxJongmok = 2131427572;
	public static final int txtDialogTailMsg = 2131427472;
	public static final int btnSelectJongmok = 2131427574;
	public static final int encBtn = 2131427510;
	public static final int txtSerial = 2131427515;
	public static final int txtIssuer = 2131427521;
	public static final int btStatePrice = 2131427417;
	public static final int copyPhoneNumBtn = 2131427508;
	public static final int stockInfoArea = 2131427585;
	public static final int btnCurrentPrice = 2131427486;
	public static final int txtDialogSubMsg = 2131427475;
	public static final int chkSettingPrice = 2131427430;
	public static final int imbBtnDown = 2131427423;
	public static final int btnSelectCert = 2131427498;
	public static final int edtPrice = 2131427484;
	public static final int btnAddCert = 2131427500;
	public static final int stockInfo = 2131427586;
	public static final int opderOption = 2131427502;
	public static final int btnDelete = 2131427532;
	public static final int etStartDate = 2131427568;
	public static final int etSettingAmountResult = 2131427432;
	public static final int etAmountPriceResult = 2131427421;
	public static final int chkSaveId = 2131427496;
	public static final int reservStartDate = 2131427601;
	public static final int txtBefore = 2131427527;
	public static final int copyIdvBtn = 2131427509;
	public static final int llStockInfoFixed = 2131427559;
	public static final int llStockInfo = 2131427563;
	public static final int reservPeriod = 2131427598;
	public static final int chkboxExt2 = 2131427579;
	public static final int imgUpdown = 2131427594;
	public static final int tvVersionName = 2131427491;
	public static final int btnOrder = 2131427487;
	public static final int etEndDate = 2131427569;
	public static final int TextView01 = 2131427513;
	public static final int llAmount = 2131427419;
	public static final int cacertlist = 2131427534;
	public static final int srollviewInfoFixed = 2131427561;
	public static final int llDialogMsg = 2131427470;
	public static final int payType = 2131427604;
	public static final int txtVer = 2131427506;
	public static final int btnOneWeek = 2131427570;
	public static final int tvJohae = 2131427480;
	public static final int usercertlist = 2131427533;
	public static final int btnShowInfo = 2131427553;
	public static final int txtDialogMsg = 2131427471;
	public static final int pwdTrade = 2131427495;
	/**
	 * The short name ll is used as it stands; its value 2131427433 is entry 105.
	 */
	public static final int ll = 2131427433;
	public static final int pwdCert = 2131427497;
	public static final int mgmtBtn = 2131427507;
	public static final int TextView06 = 2131427529;
	public static final int rootcertlist = 2131427535;
	public static final int srollviewInfo = 2131427565;
	public static final int edtDispWon = 2131427485;
	public static final int MainImg = 2131427505;
	public static final int lineSubMsg = 2131427474;
	public static final int etAmountOnePrice = 2131427420;
	public static final int orderNo = 2131427481;
	public static final int LinearLayout00 = 2131427511;
	public static final int LinearLayout01 = 2131427440;
	public static final int price = 2131427478;
	public static final int transparent_panel = 2131427493;
	public static final int hogaRow = 2131427476;
	public static final int btnRate = 2131427483;
	public static final int etSettingPrice = 2131427431;
	public static final int btnLogin = 2131427499;
	/**
	 * home is the lowest value in the class (2131427328, entry 0), and every other entry index
	 * here is measured from it. up, near the end of the list, is entry 1.
	 */
	public static final int home = 2131427328;
	/**
	 * edit_query is entry 68 (2131427396), one below search_bar. The search_ fields further down
	 * fill entries 69 to 79 without a gap.
	 */
	public static final int edit_query = 2131427396;
	public static final int action0 = 2131427536;
	public static final int action_bar = 2131427394;
	public static final int action_bar_activity_content = 2131427331;
	public static final int action_bar_container = 2131427393;
	public static final int action_bar_root = 2131427389;
	public static final int action_bar_spinner = 2131427330;
	public static final int action_bar_subtitle = 2131427366;
	public static final int action_bar_title = 2131427365;
	public static final int action_context_bar = 2131427395;
	public static final int action_divider = 2131427540;
	public static final int action_menu_divider = 2131427333;
	public static final int action_menu_presenter = 2131427334;
	public static final int action_mode_bar = 2131427391;
	/**
	 * action_mode_bar_stub (2131427390) sits one below action_mode_bar (2131427391), and
	 * action_bar_root (2131427389) sits one below that.
	 */
	public static final int action_mode_bar_stub = 2131427390;
	public static final int action_mode_close_button = 2131427367;
	public static final int activity_chooser_view_content = 2131427368;
	public static final int alertTitle = 2131427378;
	public static final int always = 2131427357;
	public static final int beginning = 2131427362;
	public static final int btnCertList = 2131427501;
	public static final int buttonPanel = 2131427384;
	public static final int cancel_action = 2131427537;
	public static final int checkbox = 2131427386;
	public static final int chronometer = 2131427543;
	public static final int collapseActionView = 2131427358;
	public static final int contentPanel = 2131427379;
	public static final int custom = 2131427383;
	public static final int customPanel = 2131427382;
	public static final int decor_content_parent = 2131427392;
	public static final int default_activity_button = 2131427371;
	public static final int disableHome = 2131427345;
	public static final int end = 2131427363;
	public static final int end_padder = 2131427548;
	public static final int expand_activities_button = 2131427369;
	public static final int expanded_menu = 2131427385;
	/**
	 * thoundID 2131427337, fiveHundredID 2131427338, hundreadID 2131427339, tenID 2131427340 and
	 * wrap_content 2131427341 take entries 9 to 13 in that value order. Their names are used
	 * exactly as they stand.
	 */
	public static final int fiveHundredID = 2131427338;
	public static final int homeAsUp = 2131427346;
	public static final int hundreadID = 2131427339;
	public static final int icon = 2131427373;
	public static final int ifRoom = 2131427359;
	public static final int image = 2131427370;
	public static final int info = 2131427547;
	public static final int line1 = 2131427541;
	public static final int line3 = 2131427545;
	public static final int listMode = 2131427342;
	public static final int list_item = 2131427372;
	public static final int media_actions = 2131427539;
	public static final int middle = 2131427364;
	public static final int multiply = 2131427352;
	public static final int never = 2131427360;
	public static final int none = 2131427347;
	public static final int normal = 2131427343;
	public static final int parentPanel = 2131427375;
	public static final int progress_circular = 2131427335;
	public static final int progress_horizontal = 2131427336;
	public static final int radio = 2131427388;
	public static final int screen = 2131427353;
	public static final int scrollView = 2131427380;
	/**
	 * Worked example: search_badge is 2131427398 minus 2131427328, which is entry 70. search_bar
	 * (69) and search_button (71) lie on either side of it.
	 */
	public static final int search_badge = 2131427398;
	public static final int search_bar = 2131427397;
	public static final int search_button = 2131427399;
	public static final int search_close_btn = 2131427404;
	public static final int search_edit_frame = 2131427400;
	public static final int search_go_btn = 2131427406;
	public static final int search_mag_icon = 2131427401;
	public static final int search_plate = 2131427402;
	public static final int search_src_text = 2131427403;
	public static final int search_voice_btn = 2131427407;
	public static final int select_dialog_listview = 2131427408;
	public static final int shortcut = 2131427387;
	public static final int showCustom = 2131427348;
	public static final int showHome = 2131427349;
	public static final int showTitle = 2131427350;
	public static final int split_action_bar = 2131427332;
	public static final int src_atop = 2131427354;
	public static final int src_in = 2131427355;
	public static final int src_over = 2131427356;
	public static final int status_bar_latest_event_content = 2131427538;
	public static final int submit_area = 2131427405;
	public static final int tabMode = 2131427344;
	public static final int tenID = 2131427340;
	public static final int text = 2131427546;
	public static final int text2 = 2131427544;
	public static final int textSpacerNoButtons = 2131427381;
	public static final int thoundID = 2131427337;
	public static final int time = 2131427542;
	public static final int title = 2131427374;
	public static final int titleBefore = 2131427525;
	public static final int titleIssuer = 2131427519;
	public static final int titleSerial = 2131427514;
	public static final int titleSubject = 2131427522;
	/**
	 * titleTextView is entry 278 (2131427606), and imgCi follows at entry 279 (2131427607). In
	 * value order these two sit between the payType block and sendLog.
	 */
	public static final int titleTextView = 2131427606;
	public static final int titleVer = 2131427512;
	public static final int title_template = 2131427377;
	public static final int topPanel = 2131427376;
	public static final int tvSetting = 2131427489;
	public static final int tvSiseVI = 2131427590;
	public static final int up = 2131427329;
	public static final int updownValue = 2131427595;
	public static final int useLogo = 2131427351;
	public static final int withText = 2131427361;
	/**
	 * wrap_content is the last field declared but only entry 13. The final position in the file
	 * gives a field no special role.
	 */
	public static final int wrap_content = 2131427341;
}
