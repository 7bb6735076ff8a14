package com.alnolia.gajuna;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
