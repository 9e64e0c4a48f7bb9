package com.meltario.android.iconChangeApp;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the icon tables that Consts copies: the drawable of each icon name and its lock flag.
 */
public class AppUtils {

	/**
	 * アイコンのdrawable IDの配列（iconNamesの順）
	 */
	public static ArrayList<Integer> iconDrawables;

	/** 無料版でロックがかかっているアイコンか否かのリスト（iconNamesの順） */
	public static boolean[] lockedIconList;

	/**
	 * アイコンの配列を初期化する。forceInitがfalseならプロセスで一度だけ行う。
	 */
	public static void initIconResources(Context context, boolean forceInit, String[] iconNames, String[] lockedIconNames) {
		if (!forceInit && iconDrawables != null) {
			return;
		}
		List<String> locked = Arrays.asList(lockedIconNames);
		ArrayList<Integer> drawables = new ArrayList<Integer>();
		boolean[] lockedList = new boolean[iconNames.length];
		for (int i = 0; i < iconNames.length; i++) {
			drawables.add(context.getResources().getIdentifier(iconNames[i], "drawable", context.getPackageName()));
			lockedList[i] = locked.contains(iconNames[i]);
		}
		iconDrawables = drawables;
		lockedIconList = lockedList;
	}
}
