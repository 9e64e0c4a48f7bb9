/*
 * Lists the launcher apps and, in a header, the shortcut-creating apps that match a fixed
 * whitelist, so the user can pick a target for the icon chosen earlier. The index of that icon
 * must arrive as EXTRA_ICON_INDEX. Tapping a list row sends the app's package and class straight
 * to ActivityApplistSelected. Tapping a header block instead launches that app's create-shortcut
 * activity for a result, then forwards the returned name and intent URI to the same screen. The
 * forceFinish flag and the static latestPackageName/latestClassName carry state across that round
 * trip, and Back and the top button both lead to ActivityMain.
 */
package com.meltario.sweetstyle.sweetIconChange_lovely_master;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.nonchang.android.utils.Utils;

public class ActivityApplist extends Activity
{
	/**
	 * Static, so it is shared by all instances; the null check in onCreate means it is loaded only
	 * once per process.
	 */
	private static Resources res;
	Context context;

	/**
	 * ユーザーが選択しようとしているアイコンのインデックス。
	 */
	private int selectedIconIndex = -1;

	/**
	 * Request code matched in onActivityResult; an OK result with any other code falls back to the
	 * main screen.
	 */
	static final int REQUEST_CREATE_SHORTCUT = 101;

	/**
	 * While true, onPause finishes this screen; pickShortcut sets it false only for the
	 * create-shortcut round trip, and onActivityResult sets it back.
	 */
	private boolean forceFinish = true;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.context = this;
		if (res == null) res = Utils.getOtherPackageResources(this.context);
		Consts.initIconResources(this.context);
		Utils.checkDebugable(this.context);

		setContentView(Utils.getResId("applist_activity_main", "layout"));

		////////////////////////////////////
		// Intentから情報を受け出す

		Bundle extras = this.getIntent().getExtras();
		// The icon index is mandatory: without it there is nothing to apply to the picked app, so
		// creation fails with IllegalArgumentException.
		if (extras == null || !extras.containsKey("EXTRA_ICON_INDEX"))
		{
			throw new IllegalArgumentException("selectedIconIndexが指定されていません！");
		}
		this.selectedIconIndex = extras.getInt("EXTRA_ICON_INDEX");

		ArrayList<ListItemData> listItemDatas = getListItemDatas();

		ListView listview = (ListView) this.findViewById(Utils.getResId("listview", "id"));

		// リストビューに付け加えるヘッダを作り出す
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is kept in headerLayout because the whitelist blocks further down are looked
		// up inside it rather than in the activity.
		View headerLayout = inflater.inflate(Utils.getResId("applist_list_header", "layout"), null);
		// Header and footer are added before setAdapter, an order that older platform versions
		// require for addHeaderView.
		listview.addHeaderView(headerLayout);

		// リストビューに付け加えるフッタを作り出す
		View footerLayout = inflater.inflate(Utils.getResId("applist_list_footer", "layout"), null);
		listview.addFooterView(footerLayout);

		// リストビューにアダプタを適用
		MyListAdapter listAdapter = new MyListAdapter(this.context, listItemDatas, this.selectedIconIndex);
		// The adapter receives the icon index so that each row can pass it on when tapped.
		listview.setAdapter(listAdapter);

		/******************************************
		 * フッター中のボタンに動作を割り当てていく
		 */

		// 一番上に戻る
		ImageView button_top = (ImageView) this.findViewById(Utils.getResId("button_top", "id"));
		button_top.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ActivityMain.startActivity(ActivityApplist.this.context, new Intent(ActivityApplist.this.context, ActivityMain.class));
			}
		});

		// 履歴
		ImageView button_history = (ImageView) this.findViewById(Utils.getResId("button_history", "id"));
		button_history.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ActivityMain.startActivity(ActivityApplist.this.context, new Intent(ActivityApplist.this.context, ActivityHistory.class));
			}
		});

		// Only one of the two footer buttons gets a listener: the paid build wires the wallpaper
		// button, the free build the upgrade button.
		if (ActivityMain.isPaymented(this.context))
		{
			// 有料版の場合は、壁紙ボタン
			ImageView button_wallpaper = (ImageView) this.findViewById(Utils.getResId("button_wallpaper", "id"));
			button_wallpaper.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					ActivityMain.openUrlByBrowser(ActivityApplist.this.context, "http://wallpapers.example/free_wallpapers/?dev=app"); // 内部にdevパラメータを埋め込んでおく
				}
			});
		}
		else
		{
			ImageView button_upgrade = (ImageView) this.findViewById(Utils.getResId("button_upgrade", "id"));
			button_upgrade.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					ActivityMain.openPayedVersion(ActivityApplist.this.context);
				}
			});
		}


		/***************************************************************
		 * 読み込めるショートカットのアプリをヘッダーに出現させる。
		 */
		ArrayList<AppInfoItem> shortcutList = this.getShortcutList();
		// Each app that answers ACTION_CREATE_SHORTCUT is shown only if both its package and
		// activity match a whitelist entry; the others are logged and skipped.
		for (final AppInfoItem item : shortcutList)
		{
			Utils.log("ショートカットを作れるアプリ：" + item.packageName + "/" + item.activityName);

			final AppInfoItem whiteListItem = getAppInfoItemByPackageName(item.packageName, item.activityName);
			if (whiteListItem != null)
			{
				// The flag is set on the whitelist entry itself, not on the queried item, so it
				// stays recorded in SHORTCUT_WHITELIST.
				whiteListItem.isInstalled = true;

				// The block id is built from both names, e.g. package a.b with activity a.b.C
				// gives the name a.b_a.b.C_block, so every whitelist entry needs a block with that
				// name in the header layout.
				RelativeLayout block = (RelativeLayout) headerLayout.findViewById(Utils.getResId(item.packageName + "_" + item.activityName + "_block", "id"));
				block.setVisibility(View.VISIBLE);

				block.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						ActivityApplist.this.pickShortcut(item.packageName, item.activityName);
					}
				});
				ImageView icon = (ImageView) headerLayout.findViewById(Utils.getResId(item.packageName + "_" + item.activityName + "_icon", "id"));
				// The icon comes from the queried item, because whitelist entries are built
				// without one.
				icon.setImageDrawable(item.appIcon);
			}
		}
	}

	/**
	 * ショートカット選択中以外は、この画面から離れたタイミングで強制終了する
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		// Leaving the screen normally ends it, so a later visit starts again from onCreate; only a
		// pending shortcut pick keeps it alive to receive the result.
		if (this.forceFinish)
		{
			this.finish();
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back is consumed on key down and routed to ActivityMain instead of the default behavior;
		// all other keys pass through.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			ActivityMain.startActivity(this.context, new Intent(this.context, ActivityMain.class)); // メイン画面に行け！
			return true;
		} else
		{
			return super.dispatchKeyEvent(event);
		}
	}


	/**
	 * Static so that the source picked in pickShortcut is still at hand when completeAddShortcut
	 * runs after the result; each new pick overwrites them.
	 */
	static String latestPackageName;
	static String latestClassName;

	/**
	 * ランチャーに登録されているアプリリストを取得します。
	 */
	public ArrayList<ListItemData> getListItemDatas()
	{
		ArrayList<ListItemData> listItemDatas = new ArrayList<ListItemData>();
		// ACTION_MAIN with CATEGORY_LAUNCHER matches launcher entries, giving one row per resolved
		// activity, so an app with two launcher entries gets two rows.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		/* 登録アプリ一覧を取得 */
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> applist = packageManager.queryIntentActivities(mainIntent, 0);
		for (int i = 0; i < applist.size(); i++)
		{
			final ResolveInfo info = applist.get(i);
			ListItemData item = new ListItemData();

			// Only name, package and class are filled here; icons are resolved per row in the
			// adapter's getView.
			item.appName = info.loadLabel(packageManager).toString();
			item.packageName = info.activityInfo.packageName;
			item.className = info.activityInfo.name; // ちゃんとactivityの名前らしい

			listItemDatas.add(item);
		}
		return listItemDatas;
	}

	/**
	 * AppInfoItemのリスト
	 */
	ArrayList<AppInfoItem> SHORTCUT_WHITELIST = new ArrayList<AppInfoItem>(Arrays
			.asList(
					new AppInfoItem("Google Chromeのブックマーク", "com.android.chrome", "com.google.android.apps.chrome.ShortcutActivity") //
					, new AppInfoItem("ブックマーク", "com.android.browser", "com.android.browser.ShortcutActivity") //
					, new AppInfoItem("ブックマーク", "com.android.browser", "com.android.browser.ShortcutBookmarksPage") //
					, new AppInfoItem("LINE", "jp.naver.line.android", "jp.naver.line.android.app.CreateShortcuts") //
			));

	/**
	 * パッケージ名とActivity名が一致するホワイトリストの項目を戻します。無ければnull。
	 */
	private AppInfoItem getAppInfoItemByPackageName(String packageName, String className)
	{
		// Returns the first entry whose package and activity both equal the arguments; two entries
		// share one package and differ only by activity, so the package alone is not enough.
		for (AppInfoItem item : this.SHORTCUT_WHITELIST)
		{
			if (item.packageName.equals(packageName) && item.activityName.equals(className))
			{
				return item;
			}
		}
		// Null means the app is not whitelisted, and onCreate skips it.
		return null;
	}



	/**
	 * ショートカット作成に対応しているアプリ情報リストを戻します。
	 */
	public ArrayList<AppInfoItem> getShortcutList()
	{
		ArrayList<AppInfoItem> items = new ArrayList<AppInfoItem>();

		// packageを取得
		PackageManager pm = this.getPackageManager();

		// ショートカットを投稿できるアプリを取得
		Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		// Every activity that handles ACTION_CREATE_SHORTCUT is returned, whitelisted or not, with
		// its label and icon loaded eagerly.
		List<ResolveInfo> entryList = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo info : entryList)
		{
			AppInfoItem item = new AppInfoItem();

			// アプリ名
			item.appName = info.loadLabel(pm).toString();
			// パッケージ名
			item.packageName = info.activityInfo.packageName;
			// アイコン
			item.appIcon = info.loadIcon(pm);
			// ActivityName
			item.activityName = info.activityInfo.name;

			// itemsに追加
			items.add(item);
		}

		// アプリ情報のリストを戻します。
		return items;
	}

	private void pickShortcut(String packageName, String className)
	{
		Intent createShortCutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		// The explicit component makes exactly the chosen activity handle the request.
		createShortCutIntent.setClassName(packageName, className);

		// The flag is cleared before launching so that the onPause caused by the new activity does
		// not finish this one and lose the result.
		this.forceFinish = false;
		latestPackageName = packageName;
		latestClassName = className;

		startActivityForResult(createShortCutIntent, REQUEST_CREATE_SHORTCUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Reset first, so that leaving the screen after any result finishes it again.
		this.forceFinish = true;
		Utils.log("onActivityResultきました。" + data);
		// Cancel or any other non-OK result returns to ActivityMain; only an OK result for
		// REQUEST_CREATE_SHORTCUT continues to completeAddShortcut.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case REQUEST_CREATE_SHORTCUT:
				{
					completeAddShortcut(data);
					break;
				}
				default:
				{
					ActivityMain.startActivity(this.context, new Intent(this.context, ActivityMain.class));
					break;
				}
			}
		} else
		{
			Utils.log("キャンセルきました");
			ActivityMain.startActivity(this.context, new Intent(this.context, ActivityMain.class));
		}
	}

	/**
	 * ショートカットが選択された場合に、アイコン変更画面へショートカット情報を送ります。
	 *
	 * @param data
	 */
	private void completeAddShortcut(Intent data)
	{
		String shortcutName = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		Intent shortcutIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		Utils.log("completeAddShortcutきました。" + data);


		// ショートカットのアイコン変更画面にintentを送る。
		this.forceFinish = true;
		Intent intent = new Intent(this.context, ActivityApplistSelected.class);
		intent.putExtra("EXTRA_ICON_INDEX", this.selectedIconIndex); // 選択肢ていたアイコンの番号をintentに載せておく
		// Package and class come from the static fields set in pickShortcut and name the app that
		// created the shortcut.
		intent.putExtra("EXTRA_PACKAGE_NAME", latestPackageName); // インストール済みパッケージ名をintentに載せておく。
		intent.putExtra("EXTRA_CLASS_NAME", latestClassName); // インストール済みアプリの、バインドされているクラス名を設定。
		intent.putExtra("EXTRA_SHORTCUT_NAME", shortcutName); // ショートカットの名前。
		// The launch intent is passed as a URI string; its presence makes ActivityApplistSelected
		// treat the target as shortcut type 2.
		intent.putExtra("EXTRA_INTENT_URL", shortcutIntent.toUri(0));
		ActivityMain.startActivity(this.context, intent);
	}


	/**
	 * アプリ情報を備えたレコード
	 */
	class AppInfoItem
	{

		/**
		 * UI上に表示されるアプリ名
		 */
		public String shortCutName;

		/**
		 * ショートカットを登録しようとしたアプリ名
		 */
		public String appName;

		/**
		 * アプリのパッケージ名
		 */
		public String packageName;

		/**
		 * どのActivityからショートカットを作るか
		 */
		public String activityName;
		/**
		 * Filled only for items built from the create-shortcut query; whitelist entries leave it
		 * null.
		 */
		public Drawable appIcon;

		/**
		 * インストール済みかどうか
		 */
		public boolean isInstalled = false;

		public AppInfoItem()
		{

		}

		/**
		 * Used for whitelist entries; appName and appIcon stay unset.
		 */
		public AppInfoItem(String shortCutName, String packageName, String activityName)
		{
			this.shortCutName = shortCutName;
			this.packageName = packageName;
			this.activityName = activityName;
		}
	}

	/**
	 * Adapter over the launcher app list; each row shows an icon and a name, and tapping it opens
	 * ActivityApplistSelected.
	 */
	static class MyListAdapter extends BaseAdapter
	{
		private Context context;
		private ArrayList<ListItemData> dataset;
		private LayoutInflater layoutInflater;
		private int selectedIconIndex;
		PackageManager packageManager;

		@Override
		public int getCount()
		{
			return this.dataset.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		public void remove(int position)
		{
			this.dataset.remove(position);
		}

		public void add(ListItemData item)
		{
			this.dataset.add(item);
		}

		public MyListAdapter(Context context, ArrayList<ListItemData> dataset, int selectedIconIndex)
		{
			this.context = context;
			this.dataset = dataset;
			this.selectedIconIndex = selectedIconIndex; // 選択されているアイコン番号
			this.packageManager = context.getPackageManager();
			this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{

			final ListItemData item = this.dataset.get(position);

			// Rows are recycled, so the icon, title and listener below are set again on every bind
			// to avoid stale data.
			if (convertView == null)
			{
				convertView = this.layoutInflater.inflate(Utils.getResId("applist_list_item", "layout"), null);
			}

			/*******************************
			 * アイコンを取得して設定。
			 */
			ImageView iconImageView = (ImageView) convertView.findViewById(Utils.getResId("icon", "id"));
			// If the icon lookup fails, the row shows no icon rather than a recycled row's old one.
			try
			{
				// The icon is resolved from the explicit component each time a row is bound, not
				// cached in ListItemData.
				Intent targetActivity = new Intent();
				targetActivity.setClassName(item.packageName, item.className);
				iconImageView.setImageDrawable(this.packageManager.getActivityIcon(targetActivity));
			}
			catch(Exception e)
			{
				// アイコンが取得できない場合は前のアイコンを消す
				iconImageView.setImageDrawable(null);
			}

			/*******************************
			 * アプリ名を表示。
			 */
			TextView title = (TextView) convertView.findViewById(Utils.getResId("title", "id"));
			title.setText(item.appName);

			/*******************************
			 * アプリの設定ボタン
			 */
			RelativeLayout item_all = (RelativeLayout) convertView.findViewById(Utils.getResId("item_all", "id"));
			item_all.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// ショートカットのアイコン変更画面にintentを送る。
					Intent intent = new Intent(MyListAdapter.this.context, ActivityApplistSelected.class);
					// No EXTRA_INTENT_URL is sent, so ActivityApplistSelected treats this as
					// shortcut type 1, built from package and class.
					intent.putExtra("EXTRA_ICON_INDEX", MyListAdapter.this.selectedIconIndex); // 選択肢ていたアイコンの番号をintentに載せておく
					intent.putExtra("EXTRA_PACKAGE_NAME", item.packageName); // インストール済みパッケージ名をintentに載せておく。
					intent.putExtra("EXTRA_CLASS_NAME", item.className); // インストール済みアプリの、バインドされているクラス名を設定。
					intent.putExtra("EXTRA_SHORTCUT_NAME", item.appName); // ショートカットの名前。
					ActivityMain.startActivity(MyListAdapter.this.context, intent);
				}
			});

			return convertView;
		}
	}

	static class ListItemData
	{
		public String appName;
		public Drawable iconDrawable;
		public String packageName;
		public String className;

	}
}
