/*
 * Checks the rules and error paths behind the jobs. These cover which icons are locked, the icon
 * that each index shows, the browser the upgrade opens, the history types that can be reapplied, a
 * shortcut URL that cannot be parsed, and the provider's cache. Most cases open a screen directly
 * with a built intent or call an ActivityMain method, instead of going through the main screen.
 */
package com.meltario.sweetstyle.sweetIconChange_lovely_master;

import static com.meltario.sweetstyle.sweetIconChange_lovely_master.JobsTest.*;
import static com.meltario.sweetstyle.sweetIconChange_lovely_master.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.meltario.android.iconChangeApp.Database;
import com.meltario.sweetstyle.sweetIconChange_lovely_free.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void freeEditionLocksExactlyTheLockedIcons() {
		ActivityMain main = launch();
		// Taps each icon in order. Icons in LOCKED_ICON_NAMES must lead to the offer screen and
		// all others to the app list. Both carry the icon's own index i as EXTRA_ICON_INDEX.
		for (int i = 0; i < Consts.ICON_NAMES.length; i++) {
			String name = Consts.ICON_NAMES[i];
			main.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName())).performClick();
			Intent next = started();
			boolean locked = Arrays.asList(Consts.LOCKED_ICON_NAMES).contains(name);
			assertEquals(name, (locked ? ActivityBuyPack_FREE.class : ActivityApplist.class).getName(), next.getComponent().getClassName());
			assertEquals(name, i, next.getIntExtra(Consts.EXTRA_ICON_INDEX, -1));
		}
	}

	@Test
	public void confirmScreenNamesEachIconByItsOwnName() {
		Intent make = new Intent(app(), ActivityApplistSelected.class).putExtra(Consts.EXTRA_SHORTCUT_NAME, "x")
				.putExtra(Consts.EXTRA_PACKAGE_NAME, "com.example.notes").putExtra(Consts.EXTRA_CLASS_NAME, "com.example.notes.Main");
		// Indexes 56 and 58 are expected to show the ameba and cacaotalk drawables with their own
		// names.
		Activity ameba = open(ActivityApplistSelected.class, new Intent(make).putExtra(Consts.EXTRA_ICON_INDEX, 56));
		Activity kakao = open(ActivityApplistSelected.class, new Intent(make).putExtra(Consts.EXTRA_ICON_INDEX, 58));

		assertEquals(R.drawable.icon_ameba, resourceOf(ameba.findViewById(R.id.icon1)));
		assertEquals("ameba", text(ameba, R.id.title1));
		assertEquals(R.drawable.icon_cacaotalk, resourceOf(kakao.findViewById(R.id.icon1)));
		assertEquals("カカオトーク", text(kakao, R.id.title1));
	}

	@Test
	public void forcedBrowserFallsBackToChromeThenFails() {
		ActivityMain main = launch();
		// checkActivities makes a start fail when nothing resolves the intent. With no browser
		// installed, the upgrade throws ActivityNotFoundException.
		shadowOf(app()).checkActivities(true);
		assertThrows(ActivityNotFoundException.class, () -> ActivityMain.openPayedVersion(main));

		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		ComponentName chrome = new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(chrome);
		// Registers an activity for http view intents, which the upgrade then targets by its
		// component.
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(chrome, web);
		ActivityMain.openPayedVersion(main);
		assertView(started(), PAID_PAGE, "com.google.android.apps.chrome.Main");
	}

	@Test
	public void reapplyingAHistoryRowNeedsAKnownType() {
		Database.History row = new Database.History();
		// Only types 1 and 2 are known. Type 3 must throw rather than make a shortcut.
		row.data_type = 3;
		assertThrows(IllegalStateException.class, () -> ActivityMain.installShortCut(launch(), row));
	}

	@Test
	public void badShortcutUrlIsSavedButNotSent() {
		// The URL cannot be parsed into an intent. The row is still saved, but no shortcut request
		// is broadcast.
		Activity make = open(ActivityApplistSelected.class, new Intent(app(), ActivityApplistSelected.class).putExtra(Consts.EXTRA_ICON_INDEX, 0)
				.putExtra(Consts.EXTRA_SHORTCUT_NAME, "Broken").putExtra(Consts.EXTRA_INTENT_URL, "#Intent;bad"));
		tap(make, R.id.button_done);

		assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
		assertEquals("#Intent;bad", last().intent_url);
	}

	@Test
	public void providerKeepsItsAnswerUntilTheCacheIsCleared() {
		tap(confirmApp(R.id.icon_browser, "Notes"), R.id.button_done);
		assertEquals(Arrays.asList("Notes"), names());
		Database.History extra = new Database.History();
		extra.shortcut_name = "Extra";
		// Inserts straight into the table without clearing resultCached, so the provider keeps its
		// cached answer.
		extra.insert();
		assertEquals(Arrays.asList("Notes"), names());

		// Clearing the flag makes the next query read the table again.
		ProviderIconShortcut.resultCached = false;
		assertEquals(Arrays.asList("Notes", "Extra"), names());
		Database.History.delete(extra.id);
		// The delete does not reach the provider until the flag is cleared once more.
		ProviderIconShortcut.resultCached = false;
		assertEquals(Arrays.asList("Notes"), names());
	}
}
