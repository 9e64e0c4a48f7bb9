/*
 * Stand-in for the outside helper library net.nonchang.android.utils, which no registry serves.
 * It holds only the members that the screens call, written from those calls on the Android API.
 */
package net.nonchang.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

public class Utils {
	private static final String TAG = "Utils";

	/** The application whose resources getResId looks in; each call that takes a Context sets it. */
	private static Context appContext;

	private static void remember(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Returns the resources of the application package, which differs from the screens' package.
	 */
	public static Resources getOtherPackageResources(Context context) {
		remember(context);
		return appContext.getResources();
	}

	/**
	 * Resource id of the given name and type in the application package, or 0 when there is none.
	 * Dots in the name stand for the underscores of the resource name.
	 */
	public static int getResId(String name, String type) {
		return appContext.getResources().getIdentifier(name.replace('.', '_'), type, appContext.getPackageName());
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	/**
	 * Whether the application is built debuggable.
	 */
	public static boolean checkDebugable(Context context) {
		remember(context);
		return (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void toaster(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
