/*
 * Holds the app's fixed settings: the paid and free package names that ActivityMain.isPaymented
 * compares against, the intent extra keys, and three icon name lists. The icon drawables and lock
 * flags are not built here. initIconResources hands the name lists to AppUtils and then copies the
 * resulting references into static fields, which stay empty or null until it runs.
 */
package com.meltario.sweetstyle.sweetIconChange_lovely_master;

import android.content.Context;

import com.meltario.android.iconChangeApp.AppUtils;

import java.util.ArrayList;

public class Consts {
	// アプリの設定--------------------------------------------------------

	/** 有料版のFQDN（アプリパッケージ名） */
	public static final String APP_FQDN_PAYED = "com.meltario.sweetstyle.sweetIconChange_lovely_paid";
	/** 無料版のFQDN（アプリパッケージ名） */
	public static final String APP_FQDN_FREE = "com.meltario.sweetstyle.sweetIconChange_lovely_free";

	/**
	 * Keys for passing data between screens; ActivityMain puts the chosen icon position under
	 * EXTRA_ICON_INDEX when it opens the purchase or app list screen.
	 */
	public static final String EXTRA_ICON_INDEX = "EXTRA_ICON_INDEX";
	public static final String EXTRA_CLASS_NAME = "EXTRA_CLASS_NAME";
	public static final String EXTRA_PACKAGE_NAME = "EXTRA_PACKAGE_NAME";
	public static final String EXTRA_INTENT_URL = "EXTRA_INTENT_URL";
	public static final String EXTRA_SHORTCUT_NAME = "EXTRA_SHORTCUT_NAME";

	/**
	 * アイコンのリソース名の一覧
	 */
	public static final String ICON_NAMES[] = { "icon_browser", "icon_camera", "icon_phone", "icon_address_book", "icon_gallery",
		"icon_mail", "icon_gmail", "icon_sms", // 基本アプリ
		"icon_calendar", "icon_memo1", "icon_diary", "icon_memo2", // スケジュール
		"icon_search", "icon_calculator", "icon_playstore", "icon_setting", // 基本（Play、設定など）
		"icon_map", "icon_navi", "icon_music", "icon_weather", // 音楽、天気
		"icon_twitter", "icon_facebook", "icon_line", "icon_mixi", "icon_yahoo",// SNS
		"icon_google_plus", "icon_youtube", "icon_skype", "icon_evernote", "icon_dropbox", "icon_amazon", "icon_rakuten",// マーケット系
		"icon_cookpad", "icon_mobage", "icon_gree", "icon_game", "icon_home_change", "icon_qr_code", "icon_light", "icon_one_seg",// その他
		"icon_etc_cake", "icon_etc_cup", "icon_etc_candy", "icon_etc_bag", "icon_etc_health", "icon_etc_glasses", "icon_etc_lipstick",
		"icon_etc_mirror", "icon_etc_heart_red", "icon_etc_heart_green", "icon_etc_heart_blue", "icon_etc_key", "icon_silent_canera",
		"icon_clock", "icon_dustbox", "icon_train", "icon_ameba", "icon_comm", "icon_cacaotalk", "icon_news", "icon_money1", "icon_money2",
		"icon_ir", "icon_baby" };

	/**
	 * 無料版でロックされるアイコンのリソース名の一覧
	 */
	public static final String[] LOCKED_ICON_NAMES = { "icon_camera", "icon_gallery", "icon_mail", "icon_gmail", "icon_calendar",
		"icon_memo1", "icon_memo2", "icon_calculator", "icon_setting", "icon_navi",
		"icon_music", "icon_twitter", "icon_line", "icon_yahoo",
		"icon_skype", "icon_evernote", "icon_dropbox", "icon_amazon", "icon_rakuten",
		"icon_mobage", "icon_light",
		"icon_etc_bag", "icon_etc_health", "icon_etc_lipstick", "icon_etc_mirror", "icon_etc_heart_green", "icon_etc_heart_blue",
		"icon_etc_key", "icon_silent_canera", "icon_clock", "icon_dustbox", "icon_train", "icon_ameba", "icon_comm", "icon_cacaotalk", "icon_news",
		"icon_money1", "icon_money2", "icon_ir", "icon_baby" };

	/**
	 * Display labels parallel to ICON_NAMES: both hold 64 entries, and the label at index i names
	 * the icon at index i, so adding an icon means adding to both lists at the same position.
	 */
	public static final String[] ICON_NAMES_JP = { "ブラウザ系", "カメラ系", "電話", "電話帳", "ギャラリー", "メール系", "Gmail", "SMS", // 基本アプリ
		"カレンダー系", "メモ系1", "日記", "メモ系2", // スケジュール
		"検索", "電卓", "Playストア", "設定", // 基本（Play、設定など）
		"マップ", "ナビ", "音楽系", "天気系", // 音楽、天気
		"twitter", "facebook", "LINE", "mixi", "Yahoo!", // SNS
		"google+", "YouTube", "Skype", "Evernote", "dropbox", "Amazon", "楽天",// マーケット系
		"クックパッド", "Mobage", "GREE", "ゲーム系", "ホーム切替", "QRコード", "ライト", "ワンセグ",// その他
		"その他 (ケーキ)", "その他 (コーヒー)", "その他 (キャンディ)", "その他 (バッグ)", "その他 (体重計)", "その他 (メガネ)", "その他 (口紅)",
		"その他 (手鏡)", "その他 (ハート赤)", "その他 (ハート緑)", "その他 (ハート青)", "その他 (鍵)", "無音カメラ", "時計・アラーム", "ゴミ箱", "乗り換え案内",
		"ameba", "comm", "カカオトーク", "ニュース系", "お金管理系1", "お金管理系2", "赤外線", "赤ちゃん系" };

	/**
	 * アイコンの配列
	 */
	public static ArrayList<Integer> iconDrawables = new ArrayList<Integer>();

	/** 無料版でロックがかかっているアイコンか否かのリスト */
	public static boolean[] lockedIconList;

	/**
	 * アイコンの配列を初期化する。
	 */
	public static void initIconResources(Context context) {
		// Passes forceInit false; ActivityMain calls this form at the start of onCreate and of
		// each installShortCut.
		initIconResources(context, false);
	}

	/**
	 * アイコンの配列を初期化する。
	 */
	public static void initIconResources(Context context, boolean forceInit) {
		// Every entry of LOCKED_ICON_NAMES also appears in ICON_NAMES; both lists are handed over
		// together with the caller's forceInit.
		AppUtils.initIconResources(context, forceInit, ICON_NAMES, LOCKED_ICON_NAMES);
		// Assigns references rather than copying contents. ActivityMain indexes lockedIconList by
		// ICON_NAMES position, so these fields must be refreshed here after each init, and
		// lockedIconList stays null before the first call.
		iconDrawables = AppUtils.iconDrawables;
		lockedIconList = AppUtils.lockedIconList;
	}
}
