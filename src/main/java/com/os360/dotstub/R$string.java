package com.os360.dotstub;

/**
 * String ids, read with getString or getText. Values are inlined into callers at compile time, so
 * a changed value needs those callers rebuilt.
 */
public final class R$string {
	private R$string(){}
	
	/**
	 * The three cause ids are close, datanet and repeat at 2131296657, 2131296658 and 2131296659.
	 * Their value order differs from the file order, so pick them by name.
	 */
	public static final int dot_stub_recommendation_operator_dialog_item_cause_repeat = 2131296659;
	public static final int dialog_not_allow = 2131296642;
	public static final int dot_stub_recommendation_operator_dialog_item_cause_close = 2131296657;
	public static final int dialog_title = 2131296643;
	public static final int clear_download_item = 2131296639;
	public static final int dot_stub_downloadlist_item_progress_install = 2131296645;
	public static final int dot_stub_recommendation_operator_dialog_item_cause_datanet = 2131296658;
	public static final int dot_stub_downloadlist_item_progress_pause = 2131296648;
	public static final int toast_not_net = 2131296689;
	public static final int dot_stub_downloadlist_item_progress_downloading = 2131296644;
	public static final int app_detail_developer = 2131296729;
	
	public static final int dot_stub_downloadlist_item_progress_preDown = 2131296649;
	public static final int dot_stub_downloadlist_item_progress_retry = 2131296650;
	
	public static final int waiting_wifi = 2131296691;
	public static final int app_detail_tile = 2131296638;
	public static final int dot_stub_downloadlist_nodata_hint = 2131296651;
	public static final int dot_stub_downloadlist_item_progress_open = 2131296647;
	public static final int app_detail_summary = 2131296730;
	public static final int dialog_mobile_tips_text = 2131296641;
	
	public static final int toast_not_space = 2131296690;
	public static final int dot_stub_downloadlist_item_progress_install_start = 2131296646;
	public static final int dot_stub_downloadlist_nowifi_hint = 2131296652;
	
	public static final int dot_stub_recommendation_operator_btn_text = 2131296656;
	public static final int dialog_allow = 2131296640;
	public static final int dot_stub_recommendation_operator_dialog_title = 2131296660;
	public static final int dot_stub_downloadlist_refresh_btn = 2131296653;
	
	public static final int notification_download_complete = 2131296686;
	public static final int app_active_content_unfold = 2131296725;
	public static final int app_active_content_fold = 2131296724;
	public static final int app_active_million = 2131296728;
	public static final int dot_stub_recommendation_avd_closed = 2131296654;
	public static final int app_active_billion = 2131296723;
	public static final int app_active_default_no_downtimes = 2131296727;
	public static final int dot_stub_recommendation_avd_recover = 2131296655;
	public static final int download_seed = 2131296670;
	public static final int app_active = 2131296722;
	public static final int app_active_default = 2131296726;
	
	/**
	 * From here down the values run from 2131296661 to 2131296688. The exception is
	 * notification_download_complete at 2131296686, which is placed earlier. File order is free;
	 * values are not.
	 */
	public static final int download_btn_completed = 2131296661;
	public static final int download_btn_continue = 2131296662;
	public static final int download_btn_download = 2131296663;
	public static final int download_btn_install = 2131296664;
	public static final int download_btn_open = 2131296665;
	public static final int download_btn_pased = 2131296666;
	public static final int download_mananger = 2131296667;
	public static final int download_no_data = 2131296668;
	public static final int download_remaining = 2131296669;
	public static final int install_down_ui_bottom_btn_finish = 2131296671;
	public static final int install_down_ui_bottom_btn_open = 2131296672;
	/**
	 * This name is also a view id in R$id with a different value. Use this one only for text
	 * lookups.
	 */
	public static final int install_down_ui_center_more = 2131296673;
	public static final int install_failed_state = 2131296674;
	public static final int install_failed_state_error_space = 2131296675;
	public static final int install_ing_state = 2131296676;
	public static final int install_market_download_downcomplete = 2131296677;
	public static final int install_market_download_start = 2131296678;
	public static final int install_market_download_version = 2131296679;
	public static final int install_market_download_wait = 2131296680;
	public static final int install_market_hot_app = 2131296681;
	public static final int install_market_install_complete = 2131296682;
	public static final int install_market_install_fail = 2131296683;
	public static final int install_market_install_start = 2131296684;
	public static final int install_prepare_state = 2131296685;
	public static final int notification_download_failed = 2131296687;
	public static final int notification_need_wifi_for_size = 2131296688;
}
