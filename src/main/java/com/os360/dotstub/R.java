package com.os360.dotstub;

/**
 * Wrapper class for resources
 */
public final class R {
	private R() {
	}

	/**
	 * Attribute ids. Each value here also appears, in hex, in the R$styleable arrays, and the two must
	 * stay equal.
	 */
	public static final class attr {
		private attr(){}
	
		public static final int completeText = 2130771968;
		public static final int defaultText = 2130771972;
		public static final int downloadingText = 2130771973;
		public static final int installCompleteText = 2130771977;
		public static final int installFailText = 2130771978;
		public static final int installText = 2130771979;
		public static final int pauseText = 2130772024;
		public static final int preDownText = 2130772026;
		public static final int progressFontSize = 2130772027;
		public static final int userCacheDatas = 2130772040;
	}

	/**
	 * Color resource ids. Values are compile-time constants, so classes that read them hold copies and
	 * must be rebuilt if a value changes.
	 */
	public static final class color {
		private color(){}
	
		public static final int black_80 = 2131623958;
		public static final int colorPrimary = 2131623972;
		public static final int colorPrimaryDark = 2131623973;
		public static final int colorAccent = 2131623971;
		public static final int grep_back_label = 2131624042;
		public static final int grep_back_label_F2 = 2131624043;
		public static final int opaque = 2131624081;
		public static final int other_1A_80 = 2131624082;
		public static final int other_33_80 = 2131624083;
		public static final int pause_orange = 2131624084;
		public static final int black_45 = 2131623955;
		public static final int black_90 = 2131623959;
		public static final int white_80 = 2131624154;
		public static final int transfer_back_3 = 2131624147;
		public static final int erase_green_back = 2131624031;
		public static final int back_white_line_e7 = 2131623944;
		/**
		 * The same name exists in R$drawable with another value. The two types keep separate ids, so
		 * use the class that matches the lookup.
		 */
		public static final int dot_stub_recommendation_dialog_choose_selector = 2131624182;
		public static final int dot_stub_recommednation_dialog_item_text = 2131624024;
		public static final int text_black_90 = 2131624137;
		public static final int dialog_nav_btn = 2131624016;
		public static final int black_40 = 2131623954;
		public static final int common_fe_80 = 2131623986;
		public static final int progressbar_bg_color_style1 = 2131624096;
		public static final int black_50 = 2131623956;
		public static final int white = 2131624152;
		public static final int green_btn_back = 2131624041;
		public static final int back_d7_0 = 2131623943;

		public static final int black_20 = 2131623953;
		public static final int black_16 = 2131623952;
		public static final int black_10 = 2131623951;
		public static final int common_text_color_1A_90 = 2131623997;
		public static final int common_text_color_80_90 = 2131623998;
	}

	/**
	 * Dimension ids. Each name and value must match its dimen resource entry.
	 */
	public static final class dimen {
		private dimen(){}
	
		public static final int dot_stub_progressbar_text_size_item_width = 2131361837;
		public static final int dot_stub_progressbar_text_size_item = 2131361836;
	}

	/**
	 * Drawable ids. Declaration order carries no meaning because lookups go by value. Entries may be
	 * reordered, but a value may not be edited on its own.
	 */
	public static final class drawable {
		private drawable(){}
	
		/**
		 * Names keep their spelling as generated, since each must equal the file name of its drawable.
		 */
		public static final int dot_stub_data_cion = 2130837804;
		public static final int change_nothing = 2130837650;
		public static final int view_indicator_selector = 2130838088;
		public static final int cf_ic_arrows_more = 2130837648;
		public static final int btn_backgroup_ui3_orange = 2130837635;
		public static final int ic_delete = 2130837937;
		public static final int btn_backgroup_ui3_white = 2130837636;
		public static final int btn_backgroup_ui3 = 2130837634;
		public static final int cf_ic_arrows_packup = 2130837649;
		/**
		 * aprogressbar_stop and aprogressbar are separate drawables. Their ids differ by one, but
		 * neither is derived from the other.
		 */
		public static final int aprogressbar_stop = 2130837608;
		public static final int querry_no_wifi = 2130838053;
		public static final int aprogressbar = 2130837607;
	
		public static final int download = 2130837822;
		public static final int bottom_install_button_selector = 2130837630;
		public static final int view_indicator_disable = 2130838086;
	
		public static final int view_indicator_enable = 2130838087;
	
		/**
		 * This shares its name with a color id in R$color but holds a different value. Passing one
		 * where the other is expected loads a wrong or missing resource.
		 */
		public static final int dot_stub_recommendation_dialog_choose_selector = 2130837813;
		public static final int dot_stub_recommendation_close_icon = 2130837811;
		public static final int dot_stub_rating_star_empty = 2130837806;
		public static final int dot_stub_star_rating_bar_full = 2130837817;
		public static final int dot_stub_recommendation_dialog_choose_selector_normal = 2130837814;
		public static final int dot_stub_rating_star_half = 2130837808;
		public static final int dot_stub_loading_installing = 2130837805;
		public static final int dot_stub_rating_star_full = 2130837807;
		public static final int dot_stub_button_bg_invalid = 2130837802;
		public static final int dot_stub_button_bg_green_pressed = 2130837801;
		public static final int dot_stub_button_bg_green_no_pressd = 2130837800;
		public static final int dot_stub_recommendation_dialog_background = 2130837812;
		public static final int dot_stub_common_error = 2130837803;
		public static final int dot_stub_recommedation_btn_bg = 2130837809;
		public static final int bg_stroke_blue_coners_item = 2130837627;
	
		public static final int custom_progressbar = 2130837783;
		public static final int titlebar = 2130838076;
		public static final int dot_stub_recommendation_dialog_choose_selector_pressed = 2130837815;
		public static final int refresh_button = 2130838055;
		public static final int item_blue_button = 2130837953;
		public static final int btn_ui3_pressed_white = 2130837646;
		public static final int bg_btn_white_normal = 2130837620;
		public static final int no_data_icon = 2130837993;
		public static final int notice = 2130837996;
		public static final int custom_progressbar_item = 2130837784;
		public static final int bg_solid_blue_coners = 2130837624;
		public static final int dot_stub_recommendation_more_icon = 2130837816;
		public static final int bg_stroke_blue_coners = 2130837626;
		public static final int img_tiltile_hot = 2130837950;
		public static final int install_loadding_anim = 2130837951;
		public static final int safe = 2130838060;
		public static final int top_back = 2130838079;
		public static final int bg_solid_blue_coners_item = 2130837625;
	
		public static final int dot_stub_recommednation_btn_arrow = 2130837810;
		public static final int btn_ui3_normal_white = 2130837645;
		public static final int bg_btn_white_pressed = 2130837621;
	}

	/**
	 * View ids, looked up with findViewById. One id may be given to views in several layouts, so what
	 * a lookup finds depends on the layout that was inflated.
	 */
	public static final class id {
		private id(){}
	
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

	/**
	 * Layout ids for inflating or setContentView. view_download_progressbar shares its name with a
	 * view id in R$id; the two values differ and are not interchangeable.
	 */
	public static final class layout {
		private layout(){}
	
		public static final int detail_view_title_bar = 2130968704;
		public static final int view_download_progressbar = 2130968789;
		public static final int dot_stub_down_dialogh_net_tips = 2130968708;
	
		public static final int install_market_download_item_layout = 2130968732;
		public static final int dot_stub_recommendation_view = 2130968710;
		public static final int view_download_list = 2130968788;
		public static final int down_app_details_activity = 2130968712;
	
		public static final int item_tasks_manager = 2130968735;
		public static final int down_app_details_screenshot_activity = 2130968713;
	
		public static final int install_market_download_ui = 2130968734;
		public static final int down_activity = 2130968711;
		public static final int dot_stub_recommendation_activity_dialog = 2130968709;
		public static final int install_market_download_item_tasks_manager = 2130968733;
	
	}

	/**
	 * Plural string ids, read with getQuantityString, which picks a form by count.
	 */
	public static final class plurals {
		private plurals(){}
	
		public static final int notif_summary_active = 2131689472;
		public static final int notif_summary_waiting = 2131689473;
	}

	/**
	 * Raw resource id, opened as a stream with openRawResource rather than parsed.
	 */
	public static final class raw {
		private raw(){}
	
		public static final int bgvoice = 2131230721;
	}

	/**
	 * String ids, read with getString or getText. Values are inlined into callers at compile time, so
	 * a changed value needs those callers rebuilt.
	 */
	public static final class string {
		private string(){}
	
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
		public static final int download_btn_delect = 2131296731;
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

	/**
	 * Style ids. An underscore in a name such as Theme_Translucent can come from a dot in the XML
	 * style name.
	 */
	public static final class style {
		private style(){}
	
		public static final int FullscreenActionBarStyle = 2131427553;
		public static final int RecommendationOperatorDialogStyle = 2131427572;
		public static final int Theme_Translucent = 2131427475;
		public static final int Transparent = 2131427476;
		public static final int roomRatingBar = 2131427477;
		public static final int title_back_img_style = 2131427846;
	}

	/**
	 * Attribute index tables for custom views, read with obtainStyledAttributes. Each array holds attr
	 * ids from R$attr in ascending order. For example, 0x7f010000 equals completeText = 2130771968,
	 * and 0x7f01003b equals progressFontSize = 2130772027. The _name constants are positions in those
	 * arrays. Adding, removing or reordering an entry therefore means renumbering every later index
	 * and keeping the hex values equal to R$attr. DownloadProgressbarTextView_progressFontSize = 8 is
	 * the ninth and last slot of a nine-entry array.
	 */
	public static final class styleable {
		/**
		 * The two index tables are independent. DownloadListView_userCacheDatas = 0 indexes
		 * DownloadListView, whose only entry 0x7f010048 equals userCacheDatas = 2130772040. Using it
		 * on DownloadProgressbarTextView would read completeText instead.
		 */
		private styleable(){}
	
		/** Attributes that can be used with a DownloadProgressbarTextView.
		 <p>Includes the following attributes:</p>
		 <table>
		 <colgroup align="left" />
		 <colgroup align="left" />
		 <tr><th>Attribute</th><th>Description</th></tr>
		 <tr><td><code>{@link #DownloadProgressbarTextView_completeText completeText}</code></td><td></td></tr>
		 <tr><td><code>{@link #DownloadProgressbarTextView_defaultText defaultText}</code></td><td></td></tr>
		 <tr><td><code>{@link #DownloadProgressbarTextView_downloadingText downloadingText}</code></td><td></td></tr>
		 <tr><td><code>{@link #DownloadProgressbarTextView_installCompleteText installCompleteText}</code></td><td></td></tr>
		 <tr><td><code>{@link #DownloadProgressbarTextView_installFailText installFailText}</code></td><td></td></tr>
		 <tr><td><code>{@link #DownloadProgressbarTextView_installText installText}</code></td><td></td></tr>
		 <tr><td><code>{@link #DownloadProgressbarTextView_pauseText pauseText}</code></td><td></td></tr>
		 <tr><td><code>{@link #DownloadProgressbarTextView_preDownText preDownText}</code></td><td></td></tr>
		 <tr><td><code>{@link #DownloadProgressbarTextView_progressFontSize progressFontSize}</code></td><td></td></tr>
		 </table>
		 @see #DownloadProgressbarTextView_completeText
		 @see #DownloadProgressbarTextView_defaultText
		 @see #DownloadProgressbarTextView_downloadingText
		 @see #DownloadProgressbarTextView_installCompleteText
		 @see #DownloadProgressbarTextView_installFailText
		 @see #DownloadProgressbarTextView_installText
		 @see #DownloadProgressbarTextView_pauseText
		 @see #DownloadProgressbarTextView_preDownText
		 @see #DownloadProgressbarTextView_progressFontSize
		 */
		public static final int[] DownloadProgressbarTextView = {
				0x7f010000, 0x7f010004, 0x7f010005, 0x7f010009,
				0x7f01000a, 0x7f01000b, 0x7f010038, 0x7f01003a,
				0x7f01003b
		};
		/**
		 <p>This symbol is the offset where the <code>completeText</code>
		 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
		 */
		public static final int DownloadProgressbarTextView_completeText = 0;
		/**
		 <p>This symbol is the offset where the <code>defaultText</code>
		 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
		 */
		public static final int DownloadProgressbarTextView_defaultText = 1;
		/**
		 <p>This symbol is the offset where the <code>downloadingText</code>
		 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
		 */
		public static final int DownloadProgressbarTextView_downloadingText = 2;
		/**
		 <p>This symbol is the offset where the <code>installCompleteText</code>
		 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
		 */
		public static final int DownloadProgressbarTextView_installCompleteText = 3;
		/**
		 <p>This symbol is the offset where the <code>installFailText</code>
		 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
		 */
		public static final int DownloadProgressbarTextView_installFailText = 4;
		/**
		 <p>This symbol is the offset where the <code>installText</code>
		 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
		 */
		public static final int DownloadProgressbarTextView_installText = 5;
		/**
		 <p>This symbol is the offset where the <code>pauseText</code>
		 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
		 */
		public static final int DownloadProgressbarTextView_pauseText = 6;
		/**
		 <p>This symbol is the offset where the <code>preDownText</code>
		 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
		 */
		public static final int DownloadProgressbarTextView_preDownText = 7;
		/**
		 <p>This symbol is the offset where the <code>progressFontSize</code>
		 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
		 */
		public static final int DownloadProgressbarTextView_progressFontSize = 8;
		/** Attributes that can be used with a DownloadListView.
		 <p>Includes the following attributes:</p>
		 <table>
		 <colgroup align="left" />
		 <colgroup align="left" />
		 <tr><th>Attribute</th><th>Description</th></tr>
		 <tr><td><code>{@link #DownloadListView_userCacheDatas userCacheDatas}</code></td><td></td></tr>
		 </table>
		 @see #DownloadListView_userCacheDatas
		 */
		public static final int[] DownloadListView = {
				0x7f010048
		};
		/**
		 <p>This symbol is the offset where the <code>userCacheDatas</code>
		 attribute's value can be found in the {@link #DownloadListView} array.
		 */
		public static final int DownloadListView_userCacheDatas = 0;
	}
}
