package com.dalrira.android.app;

/**
 * Layout resource IDs, type byte 0x04. All are assigned in the static block, so code that inflates
 * them reads the values at class initialization instead of inlining them.
 */
public final class R$layout {
	public static final int dialog_singlechoicelistview;
	public static final int qk_alert_dialog_holo;
	public static final int qk_select_dialog_holo;
	public static final int qk_select_dialog_item_holo;
	public static final int qk_select_dialog_multichoice_holo;
	public static final int qk_select_dialog_singlechoice_holo;
	public static final int single_choice_list_item;

	static {
		dialog_singlechoicelistview = 0x7f040083;
		qk_alert_dialog_holo = 0x7f0400b5;
		qk_select_dialog_holo = 0x7f0400b7;
		qk_select_dialog_item_holo = 0x7f0400b8;
		qk_select_dialog_multichoice_holo = 0x7f0400b9;
		qk_select_dialog_singlechoice_holo = 0x7f0400ba;
		single_choice_list_item = 0x7f0400c7;
	}

	private R$layout() {}
}
