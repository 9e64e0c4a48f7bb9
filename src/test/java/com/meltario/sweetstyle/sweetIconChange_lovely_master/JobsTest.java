/*
 * Robolectric tests that each drive one job of the app through its screens and check the effects
 * the user would see. The Screens helpers launch the main screen, tap views and follow the intent
 * each tap records. The tests then check the started intents, the launcher's shortcut broadcasts,
 * the rows saved in Database and the names that ProviderIconShortcut returns. The helpers at the
 * end reach the confirm screen by two routes: an installed app's row, or a shortcut handed back by
 * another app's picker. twoShortcutsAndHistory combines both routes.
 */
package com.meltario.sweetstyle.sweetIconChange_lovely_master;

import static com.meltario.sweetstyle.sweetIconChange_lovely_master.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import com.meltario.android.iconChangeApp.Database;
import com.meltario.sweetstyle.sweetIconChange_lovely_free.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One test for each job of the app, driven through its screens. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * The paid edition's store page. Each upgrade button is expected to open it in the browser
	 * component.
	 */
	static final String PAID_PAGE = "http://play.google.com/store/apps/details?id=com.meltario.sweetstyle.sweetIconChange_lovely_paid";

	@Test
	public void startShowsTheFreeIconGrid() {
		ActivityMain main = launch();
		// Each icon name doubles as the id name of its view on the main screen. A view without a
		// click listener fails with that icon's name as the message.
		for (String name : Consts.ICON_NAMES) {
			assertTrue(name, main.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName())).hasOnClickListeners());
		}
		for (int id : new int[] { R.id.button_history, R.id.banner, R.id.facebook, R.id.twitter, R.id.button_upgrade, R.id.upgrade }) {
			assertTrue(main.findViewById(id).hasOnClickListeners());
		}
		WebView ad = main.findViewById(R.id.self_ad);
		// The self-ad view has already loaded its banner page when the screen starts, but it stays
		// hidden until that page finishes.
		assertEquals("http://www.app-site.example/banner/banner.php?developer=sweet&app_id=22&type=3", shadowOf(ad).getLastLoadedUrl());
		assertEquals(View.GONE, ad.getVisibility());
		// A context that reports another package name; updatePackageStatuses is expected to reject
		// it with IllegalStateException.
		Context other = new ContextWrapper(main) {
			@Override
			public String getPackageName() {
				return "com.example.copy";
			}
		};
		assertThrows(IllegalStateException.class, () -> ActivityMain.updatePackageStatuses(other));
	}

	@Test
	public void unlockedIconListsLauncherAppsAndShortcutMakers() {
		// Two launcher apps and three shortcut makers. The third maker gets no header block that
		// this test checks.
		install("com.example.notes", "com.example.notes.Main", "Notes", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		install("com.example.clock", "com.example.clock.Main", "Clock", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		install("com.android.chrome", "com.google.android.apps.chrome.ShortcutActivity", "Chrome", Intent.ACTION_CREATE_SHORTCUT, null);
		install("jp.naver.line.android", "jp.naver.line.android.app.CreateShortcuts", "LINE", Intent.ACTION_CREATE_SHORTCUT, null);
		install("com.example.maker", "com.example.maker.Shortcut", "Maker", Intent.ACTION_CREATE_SHORTCUT, null);
		Drawable notesIcon = new ColorDrawable(0xff00ff00);
		// Gives Notes its own drawable, so assertSame below proves the row shows exactly the icon
		// that the package manager returns.
		shadowOf(app().getPackageManager()).addActivityIcon(new ComponentName("com.example.notes", "com.example.notes.Main"), notesIcon);
		Activity list = tap(launch(), R.id.icon_browser);

		assertEquals(ActivityApplist.class, list.getClass());
		assertTrue(titles(list).containsAll(Arrays.asList("Notes", "Clock")));
		assertSame(notesIcon, ((ImageView) rowTitled(list, "Notes").findViewById(R.id.icon)).getDrawable());
		// row adds the header count to its index, so index -1 reaches the single header rather
		// than a list row.
		View header = row(list, -1);
		assertEquals(View.VISIBLE, header.findViewById(R.id.com_android_chrome_com_google_android_apps_chrome_ShortcutActivity_block).getVisibility());
		assertEquals(View.VISIBLE, header.findViewById(R.id.jp_naver_line_android_jp_naver_line_android_app_CreateShortcuts_block).getVisibility());
		// The built-in browser's block is hidden because no app with that component is installed
		// here.
		assertEquals(View.GONE, header.findViewById(R.id.com_android_browser_com_android_browser_ShortcutActivity_block).getVisibility());
		// Opening the list without an icon index extra is expected to fail.
		assertThrows(IllegalArgumentException.class, () -> open(ActivityApplist.class, new Intent(app(), ActivityApplist.class)));
	}

	@Test
	public void lockedIconOffersTheUpgrade() {
		// Camera is one of the free edition's locked icons, so a tap leads to the offer screen
		// instead of the app list.
		Activity offer = tap(launch(), R.id.icon_camera);

		assertEquals(ActivityBuyPack_FREE.class, offer.getClass());
		assertEquals(R.drawable.icon_camera, resourceOf(offer.findViewById(R.id.selected_icon)));
		for (int id : new int[] { R.id.upgrade1, R.id.upgrade2 }) {
			offer.findViewById(id).performClick();
			// Both upgrade buttons must open the paid page in the browser component.
			assertView(started(), PAID_PAGE, "com.android.browser.BrowserActivity");
		}
	}

	@Test
	public void appRowMakesAShortcutWithTheChosenIcon() {
		// confirmApp installs Notes, taps the cake icon and then the Notes row.
		Activity make = confirmApp(R.id.icon_etc_cake, "Notes");

		assertEquals(ActivityApplistSelected.class, make.getClass());
		assertEquals(R.drawable.icon_etc_cake, resourceOf(make.findViewById(R.id.icon1)));
		// title1 shows the chosen icon's display name, and title2 shows the app's label.
		assertEquals("その他 (ケーキ)", text(make, R.id.title1));
		assertEquals("Notes", text(make, R.id.title2));
		((EditText) make.findViewById(R.id.editText1)).setText("My notes");
		assertEquals(ActivityMain.class, tap(make, R.id.button_done).getClass());

		// The launcher broadcast carries the typed name and the cake drawable. Its target starts
		// Notes' component.
		Intent target = assertShortcut("My notes", "icon_etc_cake");
		assertEquals("com.example.notes/.Main", target.getComponent().flattenToShortString());
		Database.History saved = last();
		// Type 1 marks a shortcut made from an app row.
		assertEquals(1, saved.data_type);
		assertEquals("My notes", saved.shortcut_name);
		assertEquals("com.example.notes.Main", saved.application_class_name);
		assertEquals("ショートカットをホームに作成しました。", ShadowToast.getTextOfLatestToast());
		// An icon index and a name with no package or class is expected to throw.
		Intent noTarget = new Intent(app(), ActivityApplistSelected.class).putExtra(Consts.EXTRA_ICON_INDEX, 0).putExtra(Consts.EXTRA_SHORTCUT_NAME, "x");
		assertThrows(IllegalArgumentException.class, () -> open(ActivityApplistSelected.class, noTarget));
		// A package that is not installed still opens the screen, and the passed name fills the
		// edit field.
		Intent gone = new Intent(noTarget).putExtra(Consts.EXTRA_PACKAGE_NAME, "com.example.gone").putExtra(Consts.EXTRA_CLASS_NAME, "com.example.gone.Main");
		assertEquals("x", text(open(ActivityApplistSelected.class, gone), R.id.editText1));
	}

	@Test
	public void headerBlockTakesAnotherAppsShortcut() {
		Activity make = confirmPicked(R.id.icon_browser, "News");

		// The picked shortcut's intent reaches the confirm screen as its toUri(0) string.
		assertEquals(PAGE.toUri(0), make.getIntent().getStringExtra(Consts.EXTRA_INTENT_URL));
		assertEquals(ActivityMain.class, tap(make, R.id.button_done).getClass());
		assertEquals(PAGE.toUri(0), assertShortcut("News", "icon_browser").toUri(0));
		// Type 2 marks a shortcut made from an intent URL, and the URL is saved exactly as it was
		// passed.
		assertEquals(2, last().data_type);
		assertEquals(PAGE.toUri(0), last().intent_url);

		Activity list = tap(launch(), R.id.icon_browser);
		// Cancelling the picker sends the user back to the main screen.
		shadowOf(list).receiveResult(pick(list), Activity.RESULT_CANCELED, null);
		assertEquals(ActivityMain.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void historyListsTheSavedShortcuts() {
		Activity history = twoShortcutsAndHistory();

		assertEquals(ActivityHistory.class, history.getClass());
		assertEquals(2, rows(history));
		// Row 0 is Notes because selectAll orders by id. Each row shows the icon that was chosen
		// for it, not the app's own icon.
		assertEquals("Notes", text(row(history, 0), R.id.title));
		assertEquals(R.drawable.icon_browser, resourceOf(row(history, 0).findViewById(R.id.icon)));
		assertEquals("News", text(row(history, 1), R.id.title));
		assertEquals(R.drawable.icon_phone, resourceOf(row(history, 1).findViewById(R.id.icon)));
	}

	@Test
	public void historyDoneAppliesTheShortcutAgain() {
		Activity history = twoShortcutsAndHistory();

		row(history, 0).findViewById(R.id.button_done).performClick();
		// Reapplying rebuilds each shortcut from its saved row: the app row by its component, the
		// URL row by parsing the saved URL. The row count stays at 2, so reapplying adds no
		// history.
		assertEquals("com.example.notes/.Main", assertShortcut("Notes", "icon_browser").getComponent().flattenToShortString());
		row(history, 1).findViewById(R.id.button_done).performClick();
		assertEquals("http://news.example/", assertShortcut("News", "icon_phone").getDataString());
		assertEquals(2, Database.History.selectAll().size());
	}

	@Test
	public void historyDeleteRemovesTheRow() {
		Activity history = twoShortcutsAndHistory();

		// Deleting removes the row from both the list and the table, and shows a toast.
		row(history, 0).findViewById(R.id.button_delete).performClick();
		assertEquals(1, rows(history));
		assertEquals("News", text(row(history, 0), R.id.title));
		assertEquals(1, Database.History.selectAll().size());
		assertEquals("履歴を一件削除しました。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void providerAnswersWithTheSavedShortcuts() {
		tap(confirmApp(R.id.icon_browser, "Notes"), R.id.button_done);
		assertEquals(Arrays.asList("Notes"), names());
		tap(confirmPicked(R.id.icon_phone, "News"), R.id.button_done);
		assertEquals(Arrays.asList("Notes", "News"), names());

		// The names follow every insert and delete. That only holds if the screens clear the
		// provider's cache after each change, because otherwise it keeps its first answer, as
		// RulesTest shows.
		row(tap(launch(), R.id.button_history), 0).findViewById(R.id.button_delete).performClick();
		assertEquals(Arrays.asList("News"), names());
	}

	@Test
	public void mainScreenLinksOpenTheirPages() {
		ActivityMain main = launch();

		main.findViewById(R.id.banner).performClick();
		// The banner opens a different paid page from the upgrade buttons. The social links carry
		// no component, so the system picks the app that handles them.
		assertView(started(), "https://play.google.com/store/apps/details?id=com.meltario.sweetstyle.sweetIconChange_paid", "com.android.browser.BrowserActivity");
		main.findViewById(R.id.facebook).performClick();
		assertView(started(), "http://www.facebook.com/example.page", null);
		main.findViewById(R.id.twitter).performClick();
		// The tweet text is not fixed, so only the start of the URL is checked.
		assertTrue(started().getDataString().startsWith("http://twitter.com/intent/tweet?hashtags=SWEET_Style&text="));
		for (int id : new int[] { R.id.button_upgrade, R.id.upgrade }) {
			main.findViewById(id).performClick();
			assertView(started(), PAID_PAGE, "com.android.browser.BrowserActivity");
		}
	}

	@Test
	public void selfAdReplacesTheBannerUnlessItFailed() {
		ActivityMain main = launch();
		WebView ad = main.findViewById(R.id.self_ad);
		WebViewClient client = shadowOf(ad).getWebViewClient();
		// A page that finishes without an error makes the ad take the banner's place.
		client.onPageFinished(ad, "http://www.app-site.example/banner/");
		assertEquals(View.GONE, main.findViewById(R.id.banner).getVisibility());
		assertEquals(View.VISIBLE, ad.getVisibility());
		// Links tapped inside the ad open outside the app as view intents.
		client.shouldOverrideUrlLoading(ad, "http://apps.example/next");
		assertView(started(), "http://apps.example/next", null);

		ActivityMain failed = launch();
		WebView failedAd = failed.findViewById(R.id.self_ad);
		// An error reported before the page finishes keeps the banner showing and the ad hidden.
		shadowOf(failedAd).getWebViewClient().onReceivedError(failedAd, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://www.app-site.example/banner/");
		shadowOf(failedAd).getWebViewClient().onPageFinished(failedAd, "http://www.app-site.example/banner/");
		assertEquals(View.VISIBLE, failed.findViewById(R.id.banner).getVisibility());
		assertEquals(View.GONE, failedAd.getVisibility());
	}

	@Test
	public void footersAndBackLeadHome() {
		install("com.example.notes", "com.example.notes.Main", "Notes", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		Activity list = tap(launch(), R.id.icon_browser);
		// The list, offer, history and confirm screens. The confirm screen is reached by tapping
		// the Notes row on the list opened above.
		Activity[] screens = { list, tap(launch(), R.id.icon_camera), tap(launch(), R.id.button_history), tap(rowTitled(list, "Notes")) };
		for (Activity screen : screens) {
			assertEquals(ActivityMain.class, tap(screen, R.id.button_top).getClass());
			// The back key on each screen starts the main screen again.
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(ActivityMain.class.getName(), started().getComponent().getClassName());
			// Not every screen has a history or upgrade button, so only the buttons present are
			// checked.
			if (screen.findViewById(R.id.button_history) != null) {
				assertEquals(ActivityHistory.class, tap(screen, R.id.button_history).getClass());
			}
			if (screen.findViewById(R.id.button_upgrade) != null) {
				screen.findViewById(R.id.button_upgrade).performClick();
				assertView(started(), PAID_PAGE, "com.android.browser.BrowserActivity");
			}
		}
	}

	@Test
	public void mailLinksWriteToSupport() {
		ActivityMain main = launch();
		ActivityMain.openBugReportMailIntent(main);
		Intent bug = started();
		ActivityMain.openIconRequestMailIntent(main);
		Intent request = started();

		// Both mails go to the support address through ACTION_SENDTO; only their subject and body
		// differ.
		for (Intent mail : new Intent[] { bug, request }) {
			assertEquals(Intent.ACTION_SENDTO, mail.getAction());
			assertEquals("mailto:support@mail.example", mail.getDataString());
		}
		assertEquals("IconChange lovely freeについて", bug.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(bug.getStringExtra(Intent.EXTRA_TEXT).contains("不具合の内容"));
		assertEquals("アイコンリクエスト *lovelybox*", request.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("アイコンの追加リクエストがありましたらこちらからご連絡ください", request.getStringExtra(Intent.EXTRA_TEXT));
	}

	// ---------------------------------------------------------

	static final Intent PAGE = new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/"));

	/** The confirm screen for an installed app's row, reached from the main screen's icon. */
	static Activity confirmApp(int icon, String label) {
		// The package and class are fixed and only the label varies, so rowTitled can find the row
		// by that label.
		install("com.example.notes", "com.example.notes.Main", label, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		// Main screen, then the app list under the icon, then a tap on the labelled row, which
		// leads to the confirm screen.
		return tap(rowTitled(tap(launch(), icon), label));
	}

	/** The confirm screen for the shortcut that Chrome's picker returns, reached from the main screen's icon. */
	static Activity confirmPicked(int icon, String name) {
		install("com.android.chrome", "com.google.android.apps.chrome.ShortcutActivity", "Chrome", Intent.ACTION_CREATE_SHORTCUT, null);
		Activity list = tap(launch(), icon);
		Intent picker = pick(list);
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, picker.getAction());
		assertEquals("com.google.android.apps.chrome.ShortcutActivity", picker.getComponent().getClassName());
		// Answers the picker with RESULT_OK, the given name and PAGE as the shortcut's intent, as
		// the other app would.
		shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, name).putExtra(Intent.EXTRA_SHORTCUT_INTENT, PAGE));
		// The list reacts to the result by starting the confirm screen, which follow opens.
		return follow(started());
	}

	/** Makes a shortcut of each kind on the confirm screen, then opens the history from the main screen. */
	static Activity twoShortcutsAndHistory() {
		tap(confirmApp(R.id.icon_browser, "Notes"), R.id.button_done);
		tap(confirmPicked(R.id.icon_phone, "News"), R.id.button_done);
		return tap(launch(), R.id.button_history);
	}

	static Intent pick(Activity list) {
		// Taps the header block of the installed shortcut maker; the list is expected to start it
		// for a result.
		row(list, -1).findViewById(R.id.com_android_chrome_com_google_android_apps_chrome_ShortcutActivity_block).performClick();
		return shadowOf(list).getNextStartedActivityForResult().intent;
	}

	/** The launcher's latest shortcut request: its name and icon; returns the intent that it starts. */
	static Intent assertShortcut(String name, String icon) {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// The last broadcast is the latest request. With none at all, get throws
		// IndexOutOfBoundsException.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(name, shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource resource = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// ShortcutIconResource names the drawable in the package:type/name form, so only the icon
		// name varies here.
		assertEquals(app().getPackageName() + ":drawable/" + icon, resource.resourceName);
		return shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
	}

	static void assertView(Intent intent, String url, String className) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
		// An expected class of null means the intent must carry no explicit component.
		assertEquals(className, intent.getComponent() == null ? null : intent.getComponent().getClassName());
	}

	static Database.History last() {
		List<Database.History> all = Database.History.selectAll();
		// The newest row, since selectAll orders by id.
		return all.get(all.size() - 1);
	}

	/** The shortcut names that ProviderIconShortcut answers with. */
	static List<String> names() {
		// The authority comes from a string resource. The null arguments ask for every row.
		Uri uri = Uri.parse("content://" + app().getString(R.string.icon_shortcut_provider_authority));
		List<String> names = new ArrayList<String>();
		try (Cursor cursor = app().getContentResolver().query(uri, null, null, null, null)) {
			while (cursor.moveToNext()) names.add(cursor.getString(cursor.getColumnIndex("shortcut_name")));
		}
		return names;
	}
}
