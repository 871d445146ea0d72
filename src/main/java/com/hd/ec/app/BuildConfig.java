package com.hd.ec.app;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
