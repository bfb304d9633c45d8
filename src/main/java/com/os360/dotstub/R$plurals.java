package com.os360.dotstub;

/**
 * Plural string ids, read with getQuantityString, which picks a form by count.
 */
public final class R$plurals {
	private R$plurals(){}
	
	public static final int notif_summary_active = 2131689472;
	public static final int notif_summary_waiting = 2131689473;
}
