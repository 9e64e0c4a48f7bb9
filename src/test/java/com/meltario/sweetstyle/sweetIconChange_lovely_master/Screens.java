package com.meltario.sweetstyle.sweetIconChange_lovely_master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.meltario.sweetstyle.sweetIconChange_lovely_free.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the screens as a user does, with Robolectric standing in for the rest of the device. */
class Screens {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The launcher's tap on the app's entry. */
	static ActivityMain launch() {
		return (ActivityMain) follow(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	/** Opens the screen that the intent names. */
	static Activity follow(Intent intent) {
		try {
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent of the latest screen started, taken off the record. */
	static Intent started() {
		return shadowOf(app()).getNextStartedActivity();
	}

	static Activity tap(View view) {
		view.performClick();
		return follow(started());
	}

	static Activity tap(Activity screen, int id) {
		return tap(screen.findViewById(id));
	}

	/** Row i of a list screen, as its adapter binds it, headers left out. */
	static View row(Activity screen, int i) {
		ListView list = screen.findViewById(R.id.listview);
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Tells Robolectric's PackageManager of another app's activity answering action (and category). */
	static void install(String packageName, String className, String label, String action, String category) {
		ComponentName component = new ComponentName(packageName, className);
		ActivityInfo info = shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
		info.nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(action);
		if (category != null) filter.addCategory(category);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	static int rows(Activity screen) {
		ListView list = screen.findViewById(R.id.listview);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static List<String> titles(Activity screen) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows(screen); i++) titles.add(text(row(screen, i), R.id.title));
		return titles;
	}

	static View rowTitled(Activity screen, String title) {
		return row(screen, titles(screen).indexOf(title));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The drawable resource that an ImageView shows. */
	static int resourceOf(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}
}
