/*
 * Shows the chosen icon next to the picked app or shortcut, lets the user edit the label, and
 * installs a home shortcut through ActivityMain.installShortCut when the done button is pressed.
 * The incoming extras decide the mode. With EXTRA_INTENT_URL it is type 2, carrying the intent
 * from another app's create-shortcut flow; otherwise package and class give type 1. The mode, the
 * names and the icon index are stored in fields in onCreate and read later by the done listener.
 */
package com.meltario.sweetstyle.sweetIconChange_lovely_master;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltario.android.iconChangeApp.Database;

import net.nonchang.android.utils.Utils;

public class ActivityApplistSelected extends Activity
{
	private static Resources res;
	Context context;

	/**
	 * ユーザーが選択しようとしているアイコンのインデックス。
	 */
	private int selectedIconIndex = -1;

	private String packageName;
	private String className;
	private String shortcutName;
	private String shortcutIntentUrl;
	/**
	 * 1 means an app given by package and class, 2 a shortcut intent URI; any other value makes
	 * the done button throw.
	 */
	private int shortcutType = 1;

	EditText editText1;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.context = this;
		Utils.checkDebugable(this.context);


		setContentView(Utils.getResId("make", "layout"));

		// Intentから情報を受け出す
		Bundle extras = this.getIntent().getExtras();
		// The icon index and the name are always required; the booleans in the message show which
		// keys were present.
		if (extras == null || !extras.containsKey("EXTRA_ICON_INDEX") || !extras.containsKey("EXTRA_SHORTCUT_NAME"))
		{
			throw new IllegalArgumentException("インテントエクストラが不十分でした。(zone=1)" + (extras != null && extras.containsKey("EXTRA_ICON_INDEX")) + "/" + (extras != null && extras.containsKey("EXTRA_PACKAGE_NAME")) + "/" + (extras != null && extras.containsKey("EXTRA_CLASS_NAME")));
		}
		this.selectedIconIndex = extras.getInt("EXTRA_ICON_INDEX");
		this.shortcutName = extras.getString("EXTRA_SHORTCUT_NAME");

		// The URI is checked first because ActivityApplist's shortcut path sends package and class
		// too; those are still kept for the icon lookup below.
		if (extras.containsKey("EXTRA_INTENT_URL"))
		{
			this.shortcutIntentUrl = extras.getString("EXTRA_INTENT_URL"); // intentの呼び出しURIを格納
			this.shortcutType = 2;

			// URIの場合は設定アプリ用に
			this.packageName = extras.getString("EXTRA_PACKAGE_NAME");
			this.className = extras.getString("EXTRA_CLASS_NAME");
		}
		else if (extras.containsKey("EXTRA_CLASS_NAME") && extras.containsKey("EXTRA_PACKAGE_NAME"))
		{
			this.shortcutType = 1;
			this.packageName = extras.getString("EXTRA_PACKAGE_NAME");
			this.className = extras.getString("EXTRA_CLASS_NAME");

		}
		else
		{
			// Neither a URI nor both package and class were given, so there is no target to build
			// a shortcut for.
			throw new IllegalArgumentException("インテントエクストラが不十分でした。(zone=2)" + extras.containsKey("EXTRA_ICON_INDEX") + "/" + extras.containsKey("EXTRA_PACKAGE_NAME") + "/" + extras.containsKey("EXTRA_CLASS_NAME"));
		}

		if (res == null) res = Utils.getOtherPackageResources(this.context);
		Consts.initIconResources(this.context);

		Database.init(this.context);

		// [1]セットされたアイコンのイメージ
		ImageView icon1 = (ImageView) this.findViewById(Utils.getResId("icon1", "id"));
		// The same index reads both Consts.iconDrawables and ICON_NAMES_JP, so it must be in range
		// for both.
		icon1.setImageResource(Consts.iconDrawables.get(this.selectedIconIndex));
		// タイトル
		TextView title1 = (TextView) this.findViewById(Utils.getResId("title1", "id"));
		title1.setText(Consts.ICON_NAMES_JP[this.selectedIconIndex]);


		// [2]使用者のアイコンイメージ
		// アプリ名
		this.editText1 = (EditText) this.findViewById(Utils.getResId("editText1", "id"));
		PackageManager packageManager = this.context.getPackageManager();
		TextView title2 = (TextView) this.findViewById(Utils.getResId("title2", "id"));
		title2.setText(this.shortcutName);
		// Whatever the edit box holds when done is pressed becomes the shortcut label, not
		// necessarily the received name.
		this.editText1.setText(this.shortcutName);
		// The names are set first, so a failed icon lookup leaves only icon2 without an image.
		try
		{
			final Intent targetActivity = new Intent();
			targetActivity.setClassName(this.packageName, this.className);
			ImageView icon2 = (ImageView) this.findViewById(Utils.getResId("icon2", "id"));
			icon2.setImageDrawable(packageManager.getActivityIcon(targetActivity));
		}
		catch(Exception e)
		{
			// 失敗時は動かないかも。
		}

		/*アイコン生成ボタン動作*/
		ImageView button_done = (ImageView) this.findViewById(Utils.getResId("button_done", "id"));
		button_done.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// 選択されたショートカットの設定にあわせてIntentを設定する
				switch(ActivityApplistSelected.this.shortcutType)
				{
				case 1:
					ActivityMain.installShortCut(
							ActivityApplistSelected.this.context
							, ActivityApplistSelected.this.editText1.getText().toString()
							, ActivityApplistSelected.this.packageName
							, ActivityApplistSelected.this.className
							, ActivityApplistSelected.this.selectedIconIndex
							);
					break;
				case 2:
					ActivityMain.installShortCut(ActivityApplistSelected.this.context,
							ActivityApplistSelected.this.editText1.getText().toString(),
							ActivityApplistSelected.this.packageName,
							ActivityApplistSelected.this.className,
							ActivityApplistSelected.this.selectedIconIndex
								, ActivityApplistSelected.this.shortcutIntentUrl);
					break;
				default:
					throw new IllegalStateException("想定外のshortcutTypeが渡されました。" + ActivityApplistSelected.this.shortcutType);
				}
				Utils.toaster(ActivityApplistSelected.this.context, "ショートカットをホームに作成しました。");
				Intent intent = new Intent(ActivityApplistSelected.this.context, ActivityMain.class);
				ActivityMain.startActivity(ActivityApplistSelected.this.context, intent);
			}
		});

		/*一番上に戻る*/
		ImageView button_top = (ImageView) this.findViewById(Utils.getResId("button_top", "id"));
		button_top.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ActivityMain.startActivity(ActivityApplistSelected.this.context, new Intent(ActivityApplistSelected.this.context, ActivityMain.class));
			}
		});

	}


	/**
	 * この画面から離れたタイミングで強制終了する
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		// Finished on every pause; this screen starts no activity for a result, so nothing needs
		// it to stay alive.
		finish();
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back is consumed on key down and leads to ActivityMain; other keys go to the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			ActivityMain.startActivity(this.context, new Intent(this.context, ActivityMain.class)); // メイン画面に行け！
			return true;
		} else
		{
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Runs on every focus change and re-enables focus on the edit box each time, looking the
		// box up by id again instead of using the field.
		EditText editText1 = (EditText) this.findViewById(Utils.getResId("editText1", "id"));
		editText1.setFocusable(true);
		editText1.setFocusableInTouchMode(true);
	}
}
