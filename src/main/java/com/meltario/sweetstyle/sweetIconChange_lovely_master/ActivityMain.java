/*
 * Serves as the app's home screen: it picks the paid or free layout from the package name, wires
 * each icon view to either a purchase screen or an app list, and wires social, store, mail and
 * wallpaper buttons that open outside screens. Its static helpers are shared: startActivity
 * launches screens and links without history or animation, isPaymented caches the paid/free
 * decision in a static field, and the installShortCut overloads broadcast a launcher shortcut
 * request and can record it as a Database.History row. Icon lookups need Consts.initIconResources
 * to have filled Consts.iconDrawables and Consts.lockedIconList first, which onCreate and each
 * installShortCut do before reading them.
 */
package com.meltario.sweetstyle.sweetIconChange_lovely_master;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.meltario.android.iconChangeApp.Database;

import java.util.ArrayList;

import net.nonchang.android.utils.Utils;

public class ActivityMain extends Activity {
	
	/**
	 * The three codes are the only values paymentedState takes in the shown code; UNDEFINED means
	 * the package name has not been checked yet.
	 */
	public static final int PRODUCT_TYPE_UNDEFINED = -1;
	public static final int PRODUCT_TYPE_FREE = 0;
	public static final int PRODUCT_TYPE_PAYMENTED = 1;
	
	/**
	 * Filled only while still null, so only the first onCreate in a process fetches it.
	 */
	private static Resources res;
	/**
	 * Static, so the decision made by the first isPaymented call is reused by every later instance
	 * and every static helper for the rest of the process.
	 */
	public static int paymentedState = PRODUCT_TYPE_UNDEFINED;
	Context context;
	/**
	 * Latches to true on the first load error of the self ad, so a later onPageFinished cannot
	 * swap the ad back in.
	 */
	private boolean adErrored = false;
	private boolean isPaymented;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		context = this;
		if(res == null){
			res = Utils.getOtherPackageResources(context);
		}
		// Fills Consts.lockedIconList before the click listeners below index it.
		Consts.initIconResources(context);
		
		// Kept in a field so the click listeners read one value instead of re-checking.
		isPaymented = isPaymented(context);
		if (isPaymented) {
			// The paid and free layouts hold different buttons, so the views found below depend on
			// this choice, and the later branch on isPaymented must match it.
			setContentView(Utils.getResId("paid_select", "layout"));
		} else {
			setContentView(Utils.getResId("free_select", "layout"));
		}
		
		// アイコンのイベントリスナを登録する。
		ArrayList<Integer> iconLayoutIDs = new ArrayList<Integer>();
		// Ids are resolved by name in ICON_NAMES order, so position i in iconLayoutIDs, ICON_NAMES
		// and lockedIconList all refer to the same icon.
		for (String iconName : Consts.ICON_NAMES) {
			iconLayoutIDs.add(Utils.getResId(iconName, "id"));
		}
		int currentIndex = 0;
		for (int iconLayoutId : iconLayoutIDs) {
			try {
				ImageView imageView = (ImageView) findViewById(iconLayoutId);
				// A final copy per iteration gives each listener its own index; for example, the
				// view for "icon_phone" gets 2.
				final int iconIndex = currentIndex;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Locks only matter in the free version: with isPaymented false and
						// lockedIconList[iconIndex] true, the purchase screen opens; otherwise the
						// app list opens, and both get the same index extra.
						if (!isPaymented && Consts.lockedIconList[iconIndex]) {
							Intent intent = new Intent(context, ActivityBuyPack_FREE.class);
							intent.putExtra(Consts.EXTRA_ICON_INDEX, iconIndex);
							startActivity(context, intent);
						} else {
							Intent intent = new Intent(context, ActivityApplist.class);
							intent.putExtra(Consts.EXTRA_ICON_INDEX, iconIndex);
							startActivity(context, intent);
						}
					}
				});
			} catch (Exception e) {
				// A view missing from the layout makes findViewById return null, and setting its
				// listener throws; the icon is logged and skipped rather than aborting setup.
				Utils.log("例外発生！currentIndex=" + currentIndex + "/iconName=" + Consts.ICON_NAMES[currentIndex]);
			}
			// Advanced outside the try so that a skipped view does not shift later icons onto the
			// wrong index.
			currentIndex += 1;
		}

		// 履歴呼び出しボタン
		ImageView button_history = (ImageView) findViewById(Utils.getResId("button_history", "id"));
		button_history.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(context, new Intent(context, ActivityHistory.class));
			}
		});

		// バナーを登録しておく。
		ImageView banner = (ImageView) findViewById(Utils.getResId("banner", "id"));
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Goes through the forced-browser path, then ends this screen.
				openForceBrowser(context, "https://play.google.com/store/apps/details?id=com.meltario.sweetstyle.sweetIconChange_paid");
				finish();
			}
		});

		// facebookページを登録しておく。
		ImageView facebook = (ImageView) findViewById(Utils.getResId("facebook", "id"));
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openSweetAndAnimalFacebookPage(context);
				finish();
			}
		});

		// Twitterインテントを登録しておく。
		ImageView twitter = (ImageView) findViewById(Utils.getResId("twitter", "id"));
		twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openTwitterURL(context);
				finish();
			}
		});

		// Repeats the cached check; this branch wires support and wallpaper views found only in
		// paid_select, and the else branch wires the upgrade and ad views of free_select.
		if (isPaymented(context)) { // 有料版の時にはサポートへのリンクを登録しておく
			// 壁紙のリンクを登録する。
			ImageView button_wallpaper = (ImageView) findViewById(Utils.getResId("button_wallpaper", "id"));
			button_wallpaper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUrlByBrowser(context, "http://www.app-site.example/free_wallpapers/?dev=sweet");
				}
			});

			ImageView free_wallpaper = (ImageView) findViewById(Utils.getResId("free_wallpaper", "id"));
			free_wallpaper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUrlByBrowser(context, "http://www.app-site.example/free_wallpapers/?dev=sweet");
				}
			});

			// メールリンクを登録する。
			ImageView mail_support = (ImageView) findViewById(Utils.getResId("mail_support", "id"));
			mail_support.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBugReportMailIntent(context);
				}
			});

			// リクエストリンクを登録する。
			ImageView request = (ImageView) findViewById(Utils.getResId("request", "id"));
			request.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openIconRequestMailIntent(context);
				}
			});
		} else {
			// アップグレードボタンにリスナーを登録しておく。
			ImageView button_upgrade = (ImageView) findViewById(Utils.getResId("button_upgrade", "id"));
			button_upgrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPayedVersion(context);
				}
			});
			ImageView upgrade = (ImageView) findViewById(Utils.getResId("upgrade", "id"));
			upgrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPayedVersion(context);
				}
			});

			// 自己広告を登録しておく
			WebView self_ad = (WebView) findViewById(Utils.getResId("self_ad", "id"));
			self_ad.setVerticalScrollBarEnabled(false);

			// The banner image stays as the fallback; the web ad replaces it only after a page
			// load finishes with no earlier error.
			self_ad.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(final WebView view, String urlStr) {
					// WebView can report onPageFinished even after onReceivedError for the same
					// load, so the flag keeps the fallback banner visible in that case.
					if (!adErrored) {
						findViewById(Utils.getResId("banner", "id")).setVisibility(View.GONE);
						findViewById(Utils.getResId("self_ad", "id")).setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					findViewById(Utils.getResId("banner", "id")).setVisibility(View.VISIBLE);
					findViewById(Utils.getResId("self_ad", "id")).setVisibility(View.GONE);
					adErrored = true;
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links tapped inside the ad open in an external browser only, so the ad stays.
					openUrlByBrowser(context, url);
					return true;
				}
			});
			// Loading starts only after the client is set, so its callbacks see the first page.
			self_ad.loadUrl("http://www.app-site.example/banner/banner.php?developer=sweet&app_id=22&type=3");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Finishes on every pause, so leaving for any launched screen or link ends this instance,
		// and the next visit runs onCreate again.
		finish();
	}

	/**
	 * Leaves the choice of handler to the system through an implicit ACTION_VIEW intent.
	 */
	public static void openUrlByBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(context, intent);
	}

	/**
	 * 履歴に残さずにアニメーションなしでActivityを起動する。
	 */
	public static void startActivity(Context context, Intent intent) {
		// Precondition: context must be an Activity, or the cast throws ClassCastException; every
		// caller in this file passes the activity.
		Activity activity = (Activity) context;
		// setFlags replaces any flags already on the intent with NO_HISTORY alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		activity.startActivity(intent);
		// Zero for both enter and exit suppresses the transition animation; it has to follow the
		// startActivity call.
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * ブラウザからSWEETスタイルのトップページを開く。
	 */
	public static void openSweetStyleAppPage(Context context) {
		// Chooses one of two pages by the cached paid state.
		if (isPaymented(context)) {
			openUrlByBrowser(context, "http://www.app-site.example/?f=23");
		} else {
			openUrlByBrowser(context, "http://www.app-site.example/?f=22");
		}
	}

	/**
	 * ブラウザで、TwitterのURLを開く。
	 */
	public static void openTwitterURL(Context context) {
		// Same pattern: the paid and free versions share different prebuilt tweet texts.
		if (isPaymented(context)) {
			openUrlByBrowser(
					context,
					"http://twitter.com/intent/tweet?hashtags=SWEET_Style&text=Android%e3%82%a2%e3%83%97%e3%83%aa%e3%80%8cSWEET%e3%82%a2%e3%82%a4%e3%82%b3%e3%83%b3%e3%83%81%e3%82%a7%e3%83%b3%e3%82%b8%20%2alovelybox%2a%e3%80%8d%e3%80%80https%3a%2f%2fplay%2egoogle%2ecom%2fstore%2fapps%2fdetails%3fid%3dcom%2ewebclap%2esweetstyle%2esweetIconChange_lovely_paid");
		} else {
			openUrlByBrowser(
					context,
					"http://twitter.com/intent/tweet?hashtags=SWEET_Style&text=Android%e3%82%a2%e3%83%97%e3%83%aa%e3%80%8cSWEET%e3%82%a2%e3%82%a4%e3%82%b3%e3%83%b3%e3%83%81%e3%82%a7%e3%83%b3%e3%82%b8%20%2alovelybox%2a%20free%e3%80%8d%e3%80%80https%3a%2f%2fplay%2egoogle%2ecom%2fstore%2fapps%2fdetails%3fid%3dcom%2ewebclap%2esweetstyle%2esweetIconChange_lovely_free");
		}
	}

	public static void openSweetAndAnimalFacebookPage(Context context) {
		openUrlByBrowser(context, "http://www.facebook.com/example.page");
	}

	/**
	 * Sends free users to the store page of the paid package through the forced-browser path.
	 */
	public static void openPayedVersion(Context context) {
		openForceBrowser(context, "http://play.google.com/store/apps/details?id=com.meltario.sweetstyle.sweetIconChange_lovely_paid");
	}

	/**
	 * 強制的にChromeやブラウザアプリを開く。
	 */
	public static void openForceBrowser(Context context, String urlStr) {
		// Targets one specific browser component; if it is not installed, startActivity throws and
		// the catch retries with a second component, and if that also fails the exception reaches
		// the caller.
		try {
			Intent intent = new Intent();
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			intent.setData(Uri.parse(urlStr));
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(context, intent);
		} catch (Exception e) {
			Intent intent = new Intent();
			intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
			intent.setData(Uri.parse(urlStr));
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(context, intent);
		}
	}

	/**
	 * バグ報告先へメールを送る。
	 */
	public static void openBugReportMailIntent(Context context) {
		Uri bugReportUri = Uri.parse("mailto:support@mail.example");
		// ACTION_SENDTO with a mailto URI limits handlers to mail apps; the subject is the
		// app_name string plus a fixed suffix.
		Intent bugReportIntent = new Intent(Intent.ACTION_SENDTO, bugReportUri);
		bugReportIntent
				.putExtra(Intent.EXTRA_TEXT, "・お使いの携帯電話の機種名 \n\n\n" + "・不具合の内容\n");
		bugReportIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(Utils.getResId("app_name", "string")) + "について");
		bugReportIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(context, bugReportIntent);
	}

	/**
	 * アイコンのリクエストメールを送る。
	 */
	public static void openIconRequestMailIntent(Context context) {
		Uri mailUri = Uri.parse("mailto:support@mail.example");

		Intent mailIntent = new Intent(Intent.ACTION_SENDTO, mailUri);
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, "アイコンリクエスト *lovelybox*");
		mailIntent.putExtra(Intent.EXTRA_TEXT, "アイコンの追加リクエストがありましたらこちらからご連絡ください");
		mailIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(context, mailIntent);
	}

	/**
	 * 有料版ユーザーか否かを返す。
	 */
	public static boolean isPaymented(Context context) {
		// The first call resolves the state from the package name, and later calls answer from the
		// cache; for example, in the free package the first call sets paymentedState to 0 and
		// returns false, and later calls take the PRODUCT_TYPE_FREE case.
		switch (paymentedState) {
		case PRODUCT_TYPE_UNDEFINED:
			updatePackageStatuses(context);
			return paymentedState == PRODUCT_TYPE_PAYMENTED;
		case PRODUCT_TYPE_PAYMENTED:
			return true;
		case PRODUCT_TYPE_FREE:
			return false;
		default:
			// Reached only if paymentedState was set to some other value, which is possible
			// because the field is public.
			throw new IllegalStateException("[error] undefined paymentedState : " + paymentedState);
		}
	}

	/**
	 * このアプリのパッケージ名に応じたFlagをセットする。
	 */
	public static void updatePackageStatuses(Context context) {
		// Any package name other than the two in Consts throws, so a build under a third package
		// fails on its first isPaymented call.
		String packageName = context.getPackageName();
		if (packageName.equals(Consts.APP_FQDN_PAYED)) {
			paymentedState = PRODUCT_TYPE_PAYMENTED;
		} else if (packageName.equals(Consts.APP_FQDN_FREE)) {
			paymentedState = PRODUCT_TYPE_FREE;
		} else {
			throw new IllegalStateException("[error] undefined package : " + packageName);
		}
	}

	// =========================================================
	
	public static void installShortCut(Context context, Database.History item) {
		// Replays a history row with needSave false, so reinstalling from history adds no
		// duplicate row; data_type 1 uses the stored component, 2 the stored intent URL, and
		// anything else throws.
		switch (item.data_type) {
		case 1: // インテント
			installShortCut(context, item.shortcut_name, item.application_package_name, item.application_class_name, item.selected_icon_id, false);
			break;
		case 2: // インテントURL
			installShortCut(context, item.shortcut_name, item.application_package_name, item.application_class_name, item.selected_icon_id, item.intent_url, false);
			break;
		default:
			throw new IllegalStateException("想定外のshortcutTypeが渡されました。" + item.data_type);
		}
	}

	public static void installShortCut(Context context, String shortCutTitle, String startPackageName, String startClassName, int iconIndex) {
		// Shortcuts made from a fresh selection are recorded in history by default.
		installShortCut(context, shortCutTitle, startPackageName, startClassName, iconIndex, true);
	}

	public static void installShortCut(Context context, String shortCutTitle, String startPackageName, String startClassName, int iconIndex,
			boolean needSave) {
		// Ensures iconDrawables is filled before indexing; iconIndex must lie within it, or get
		// throws IndexOutOfBoundsException.
		Consts.initIconResources(context);

		int iconResourceId = Consts.iconDrawables.get(iconIndex);

		/*
		 * 実際のOnClick時に実行される部分
		 */
		Intent onClickIntent = new Intent(Intent.ACTION_MAIN);
		// The launcher starts this explicit ACTION_MAIN intent when the shortcut is tapped.
		onClickIntent.setClassName(startPackageName, startClassName);
		/*
		 * ランチャーにアイコンを追加するためにbroadcastするintent
		 */
		Intent shortcutIntent = new Intent();
		// 実際の起動アプリの設定
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, onClickIntent);
		// アプリタイトル
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutTitle);
		// 変更アイコン
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, iconResourceId);
		// Pairs the drawable id with this package so the launcher can load the icon from it.
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// ブロードキャスト設定
		shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		// ブロードキャスト送信
		context.sendBroadcast(shortcutIntent);

		// 履歴へ記録する。
		if (needSave) {
			Database.History newHistory = new Database.History();
			newHistory.status = true;

			// data_typeはインテントの場合、1で、インテントURLの場合、2である。
			newHistory.data_type = 1;

			// それ以外のカラムを埋める。
			newHistory.selected_icon_id = iconIndex;
			// intent_url is left unset for type 1 rows.
			newHistory.application_package_name = startPackageName;
			newHistory.application_class_name = startClassName;
			newHistory.shortcut_name = shortCutTitle;

			// insertする。
			newHistory.insert();

			// 履歴キャッシュを破棄する。
			ProviderIconShortcut.resultCached = false;

			Utils.log("ヒストリへの保存が完了しました。data_type=1");
		}
	}

	public static void installShortCut(Context context, String shortCutTitle, String startPackageName, String startClassName, int iconIndex,
			String shortcutIntentUrl) {
		// Same default as the component overload: the shortcut is recorded in history.
		installShortCut(context, shortCutTitle, startPackageName, startClassName, iconIndex, shortcutIntentUrl, true);
	}

	/**
	 * ランチャに登録し、必要ならばヒストリへデータも保存する。
	 */
	public static void installShortCut(Context context, String shortCutTitle, String startPackageName, String startClassName, int iconIndex,
			String shortcutIntentUrl, boolean needSave) {
		Consts.initIconResources(context);

		int iconResourceId = Consts.iconDrawables.get(iconIndex);

		try {
			// ランチャーにアイコンを追加する部分
			Intent intent = new Intent();
			// parseUri rebuilds the stored intent from its URI form; a malformed string throws,
			// and the catch below skips the broadcast, but the history row is still written when
			// needSave is true.
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent.parseUri(shortcutIntentUrl, 0));
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutTitle);
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, iconResourceId);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			context.sendBroadcast(intent);
		} catch (Exception e) {
			// インテントの作成に失敗した場合は登録しない。
		}

		// 履歴へ記録する。
		if (needSave) {
			Database.History newHistory = new Database.History();
			newHistory.status = true;

			// data_typeはインテントの場合、1で、インテントURLの場合、2である。
			newHistory.data_type = 2;

			// それ以外のカラムを埋める。
			newHistory.selected_icon_id = iconIndex;
			newHistory.shortcut_name = shortCutTitle;
			newHistory.application_package_name = startPackageName;
			newHistory.application_class_name = startClassName;
			// Stored so that installShortCut(Context, History) can rebuild the same intent later.
			newHistory.intent_url = shortcutIntentUrl;

			// insertする。
			newHistory.insert();

			// 履歴キャッシュを破棄する。
			ProviderIconShortcut.resultCached = false;

			Utils.log("ヒストリへの保存が完了しました。data_type=2");
		}
	}
	
}
