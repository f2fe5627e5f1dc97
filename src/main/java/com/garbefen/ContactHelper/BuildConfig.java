package com.garbefen.ContactHelper;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
