/*
 * Shows the saved shortcut history as a list: each row has the chosen replacement icon, the target
 * app's own icon, the shortcut name, and buttons to re-create the shortcut on the home screen or
 * delete the record. onCreate loads resources and the database before building the list, because
 * getListItemDatas reads Database.History and each row indexes Consts.iconDrawables. The adapter
 * holds the list from getListItemDatas and swaps in a fresh query after a delete. The top button
 * and the Back key both open ActivityMain, and the screen finishes itself on pause. The payment
 * status decides which bottom button gets a click listener.
 */
package com.meltario.sweetstyle.sweetIconChange_lovely_master;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltario.android.iconChangeApp.Database;

import java.util.ArrayList;
import java.util.List;

import net.nonchang.android.utils.Utils;

public class ActivityHistory extends Activity {

	final private int DUMMY_COUNT = 100;
	Context context;
	/**
	 * Static, so it is fetched once and shared by every later instance for the life of the
	 * process.
	 */
	private static Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;

		// 他パッケージのリソースを一度だけ取得する
		if (res == null)
		{
			res = Utils.getOtherPackageResources(context);
		}

		// Must run before the adapter is built, since getView looks icons up in
		// Consts.iconDrawables.
		Consts.initIconResources(context);

		setContentView(Utils.getResId("history_activity_main", "layout"));

		Database.init(context);

		ListView listview = (ListView) findViewById(Utils.getResId("listview", "id"));
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(Utils.getResId("history_list_header", "layout"), null);
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		listview.addHeaderView(header);

		View footer = inflater.inflate(Utils.getResId("history_list_footer", "layout"), null);
		listview.addFooterView(footer);

		ArrayList<ListItemData> dataList = getListItemDatas();

        listview.setAdapter(new MyListAdapter(context, dataList));

        ImageView myButton = (ImageView) findViewById(Utils.getResId("button_top", "id"));
		myButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityMain.startActivity(context, new Intent(context, ActivityMain.class));
			}
		});

		// Only one of the two buttons gets a listener; the other is left without one.
		if (ActivityMain.isPaymented(context))
		{
			ImageView button = (ImageView) findViewById(Utils.getResId("button_wallpaper", "id"));
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityMain.openUrlByBrowser(context, "http://wallpapers.example/free_wallpapers/?dev=demo");
				}
			});
		}
		else{
			ImageView button = (ImageView) findViewById(Utils.getResId("button_upgrade", "id"));
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityMain.openPayedVersion(context);
				}
			});
		}
	}

	/**
	 * Leaving the screen discards it, so each visit rebuilds the list from the database.
	 */
	public void onPause() {
		super.onPause();
		finish();
	}

	/**
	 * Back is handled on key down only: it opens ActivityMain and returns true so the default Back
	 * handling is skipped. Other keys and the key-up event go to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				ActivityMain.startActivity(context, new Intent(context, ActivityMain.class));
				result = true;
				break;
			}
		}

		if (! result) {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	/**
	 * Static so that the adapter's reloadData can call it too. The list keeps the order of
	 * selectAll, and an empty table gives an empty list.
	 */
	public static ArrayList<ListItemData> getListItemDatas() {
		ArrayList<ListItemData> dataList=new ArrayList<ListItemData>();
        List<Database.History> histories = Database.History.selectAll();
        for (Database.History history : histories) {
    		ListItemData data = new ListItemData();

    		data.title = history.shortcut_name;
    		data.iconIndex = history.selected_icon_id;
    		data.packageName = history.application_package_name;
    		data.className = history.application_class_name;
    		// The full record is kept so that the row buttons can re-create or delete it.
    		data.historyData = history;

            dataList.add(data);                                                                                                      // リストに追加する
        }
		return dataList;
	}


	static class ListItemData {
		public String title;
		/**
		 * Index into Consts.iconDrawables, not a resource id.
		 */
		public int iconIndex;
		public String packageName;
		public String className;
		public Database.History historyData;
	}

	static class MyListAdapter extends BaseAdapter {
		PackageManager packageManager;
		private LayoutInflater layoutInflater;
		private ArrayList<ListItemData> dataset;
		private Context context;

        /**
         * Counts only the dataset; the ListView adds the header and footer rows itself.
         */
        public int getCount(){return dataset.size();}                                                                         //いくつ?
        public Object getItem(int pos){return null;}     //何を?
        public long getItemId(int pos){return 0;}

        /**
         * remove and add change the list without calling notifyDataSetChanged.
         */
        public void remove(int pos) {
        	dataset.remove(pos);
        }

        public void add(ListItemData item) {
        	dataset.add(item);
        }

		public MyListAdapter(Context context, ArrayList<ListItemData> dataset) {
			this.context = context;
			this.dataset = dataset;
			packageManager = context.getPackageManager();
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Replaces the list with a fresh query instead of removing one entry, then redraws.
		 */
		public void reloadData() {
			this.dataset = getListItemDatas();
			notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ListItemData item = dataset.get(position);

			// Rows are recycled, so every view below is set again each time to overwrite the
			// previous row's state.
			if (convertView == null) {
				convertView = layoutInflater.inflate(Utils.getResId("history_list_item", "layout"), null);
			}

			ImageView iconImage = (ImageView)convertView.findViewById(Utils.getResId("icon", "id"));
			// A stored index outside Consts.iconDrawables throws here.
			iconImage.setImageResource(Consts.iconDrawables.get(item.iconIndex));

			ImageView iconImage2 = (ImageView)convertView.findViewById(Utils.getResId("icon2", "id"));
			try {
				// getActivityIcon throws if the target app or activity is no longer installed.
				Intent launchApp = new Intent();
				launchApp.setClassName(item.packageName, item.className);
				iconImage2.setImageDrawable(packageManager.getActivityIcon(launchApp));
			} catch (Exception e) {
				// アプリのアイコンが取得できない場合は、再利用された行の前のアイコンを消す
				iconImage2.setImageDrawable(null);
			}

			final TextView title = (TextView) convertView.findViewById(Utils.getResId("title", "id"));
			title.setText(item.title);

			ImageView button_done = (ImageView) convertView.findViewById(Utils.getResId("button_done", "id"));
			// Each call binds new listeners to this row's own record, replacing those from a
			// recycled row.
			final Database.History historyData = item.historyData;
			button_done.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityMain.installShortCut(context, historyData);
					Utils.toaster(context, "ショートカットをホームに作成しました。");
				}
			});

			ImageView button_delete = (ImageView) convertView.findViewById(Utils.getResId("button_delete", "id"));
			button_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete goes by record id, then the list is re-read so the row
					// disappears.
					Database.History.delete(historyData.id);
					reloadData();

					// Clears the flag so ProviderIconShortcut does not keep reusing a result
					// computed before the deletion.
					ProviderIconShortcut.resultCached = false;			// 再チェック
					Utils.toaster(context, "履歴を一件削除しました。");
				}
			});
			return convertView;
		}
	}
}
