package com.os360.dotstub;

/**
 * View ids, looked up with findViewById. One id may be given to views in several layouts, so what
 * a lookup finds depends on the layout that was inflated.
 */
public final class R$id {
	private R$id(){}
	
	/**
	 * Each value is a compile-time constant, so reading classes hold their own copy. Edit a value
	 * here only together with a rebuild of every class that uses it.
	 */
	public static final int qihoo_fc_share_container = 2131755333;
	public static final int center_view = 2131755341;
	public static final int details_app_one_word = 2131755746;
	public static final int down_listView = 2131755499;
	public static final int task_status_rating = 2131755828;
	public static final int install_result_error_message = 2131755841;
	public static final int install_down_ui_top_app_path_details = 2131755839;
	public static final int task_speed = 2131755550;
	public static final int task_img = 2131755547;
	public static final int task_status_tv = 2131755549;
	public static final int dot_stub_down_querry_wait_img = 2131756030;
	public static final int view_download_progressbar_text = 2131756032;
	public static final int dot_stub_down_dialog_user_netdata_btn = 2131755730;
	public static final int dot_stub_down_querry_load_nowifi = 2131756024;
	public static final int loading_text = 2131755340;
	public static final int tv_line = 2131755495;
	/**
	 * The three item_text ids run 2131755732, 2131755733 and 2131755734. Name each one rather than
	 * adding to the first, since the spacing comes from generation, not from any rule here.
	 */
	public static final int dot_stub_recommednation_dialog_item_text1 = 2131755732;
	public static final int details_app_screenshot_layout = 2131755749;
	public static final int task_name_tv = 2131755548;
	public static final int details_app_detail_layout = 2131755750;
	public static final int dot_stub_down_listview = 2131756028;
	public static final int item_layout = 2131755827;
	public static final int details_app_active = 2131755747;
	public static final int no_data_img = 2131755416;
	
	public static final int dot_stub_recommednation_dialog_title_text = 2131755727;
	public static final int details_app_text_unfold_fold = 2131755751;
	public static final int dot_stub_recommednation_btn_close = 2131755737;
	public static final int install_down_ui_top = 2131755832;
	public static final int task_pb = 2131755551;
	public static final int img_title_hot = 2131755736;
	public static final int details_app_text_summary_content = 2131755752;
	public static final int dot_stub_down_querry_wait = 2131756029;
	public static final int details_app_name = 2131755745;
	public static final int dot_stub_recommednation_dialog_item_text3 = 2131755734;
	public static final int dot_stub_recommednation_dialog_item_text2 = 2131755733;
	public static final int details_app_icon = 2131755744;
	public static final int dot_stub_down_dialog_net_tips_app_icon = 2131755728;
	public static final int dot_stub_down_dialog_net_tips_app_name = 2131755729;
	public static final int dot_stub_recommednation_view_line = 2131755739;
	public static final int dot_stub_recommednation_img_close = 2131755741;
	public static final int task_action_btn = 2131755553;
	public static final int details_app_text_developer_content = 2131755754;
	public static final int install_down_ui_top_app_install_err = 2131755840;
	
	public static final int dot_stub_recommednation_dialog_container_bg = 2131755726;
	public static final int dot_stub_recommednation_dialog_bg = 2131755725;
	/**
	 * This name also exists in R$string with another value. A string id passed to findViewById, or
	 * this id passed to getString, finds nothing or the wrong entry.
	 */
	public static final int install_down_ui_center_more = 2131755738;
	public static final int app_name_layout = 2131755835;
	public static final int detail_screenshot_main_linear = 2131755758;
	public static final int dot_stub_down_querry_load_nowifi_img = 2131756025;
	public static final int view_download_progressbar_text_white = 2131756033;
	public static final int install_down_ui_top_app_source = 2131755838;
	public static final int dot_stub_down_querry_adv_close_txt = 2131755742;
	public static final int details_app_titile_developer = 2131755753;
	public static final int install_down_ui_center = 2131755735;
	/**
	 * This has the same name as a layout in R$layout but a different value. This one names a view,
	 * not the layout file.
	 */
	public static final int view_download_progressbar = 2131756031;
	public static final int dot_stub_down_querry_adv_close_recover_btn = 2131755743;
	public static final int install_down_ui_recommendation_view = 2131755842;
	public static final int install_down_ui_top_app_name = 2131755836;
	public static final int install_down_ui_top_downlist_btn = 2131755833;
	public static final int dot_stub_down_querry_adv_close_bg = 2131755740;
	public static final int install_down_ui_foot_progressbar = 2131755844;
	public static final int detail_screenshot_viewpager = 2131755757;
	public static final int task_action_btn_progress_background_layout = 2131755829;
	public static final int dot_stub_back_icon = 2131755721;
	public static final int dot_stub_down_dialog_wait_wifi_btn = 2131755731;
	public static final int detail_foot_download_progressbar = 2131755756;
	public static final int dot_stub_down_querry_load_nowifi_refresh_btn = 2131756027;
	
	public static final int dot_stub_down_querry_load = 2131756023;
	public static final int task_action_btn_progress_txt = 2131755831;
	public static final int dot_stub_title = 2131755722;
	public static final int install_down_ui_top_app_icon = 2131755834;
	public static final int dot_stub_down_querry_load_nowifi_txt = 2131756026;
	public static final int install_down_ui_top_app_safe_icon = 2131755837;
	public static final int dot_stub_install_market_bottom_complete_button = 2131755755;
	public static final int task_action_btn_progress = 2131755830;
	public static final int details_app_screenshot_layout_scrowview = 2131755748;
	public static final int install_down_ui_foot = 2131755843;
}
