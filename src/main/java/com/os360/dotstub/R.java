package com.os360.dotstub;

/**
 * Wrapper class for resources
 */
public final class R {
	private R() {
	}
}
