package com.meltario.sweetstyle.sweetIconChange_lovely_free;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
