/*
 * Upgrade screen for the free build: it refuses to open in the paid build and may show the icon
 * passed in EXTRA_ICON_INDEX. It offers two buttons that both call ActivityMain.openPayedVersion,
 * plus navigation to the main and history screens. Like the other screens, it finishes itself when
 * paused and routes Back to ActivityMain.
 */
package com.meltario.sweetstyle.sweetIconChange_lovely_master;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import net.nonchang.android.utils.Utils;

public class ActivityBuyPack_FREE extends Activity
{
	private static Resources res;
	Context context;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.context = this;
		if (res == null) res = Utils.getOtherPackageResources(this.context);
		Consts.initIconResources(this.context);

		// Reaching this screen in the paid build is treated as an error and throws
		// IllegalStateException before any layout is set.
		if (ActivityMain.isPaymented(this.context))
		{
			throw new IllegalStateException("有料版で購入画面に到達しました。");
		}

		setContentView(Utils.getResId("activity_buy_pack", "layout"));

		// Intentから選択中のアイコン番号を受け出す
		Bundle extras = this.getIntent().getExtras();
		// Unlike the other screens, the icon extra is optional here; without it the selected_icon
		// view is left untouched.
		if (extras != null && extras.containsKey("EXTRA_ICON_INDEX"))
		{
			int selectedIconIndex = extras.getInt("EXTRA_ICON_INDEX");
			ImageView selected_icon = (ImageView) this.findViewById(Utils.getResId("selected_icon", "id"));
			selected_icon.setImageResource(Consts.iconDrawables.get(selectedIconIndex));
		}

		ImageView upgrade1 = (ImageView) this.findViewById(Utils.getResId("upgrade1", "id"));
		upgrade1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ActivityMain.openPayedVersion(ActivityBuyPack_FREE.this.context);
			}
		});

		// Wired the same way as upgrade1, so both buttons open the paid version.
		ImageView upgrade2 = (ImageView) this.findViewById(Utils.getResId("upgrade2", "id"));
		upgrade2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ActivityMain.openPayedVersion(ActivityBuyPack_FREE.this.context);
			}
		});

		/*一番上に戻る*/
		ImageView button_top = (ImageView) this.findViewById(Utils.getResId("button_top", "id"));
		button_top.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ActivityMain.startActivity(ActivityBuyPack_FREE.this.context, new Intent(ActivityBuyPack_FREE.this.context, ActivityMain.class));
			}
		});

		/*履歴ボタン*/
		ImageView button_history = (ImageView) this.findViewById(Utils.getResId("button_history", "id"));
		button_history.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ActivityMain.startActivity(ActivityBuyPack_FREE.this.context, new Intent(ActivityBuyPack_FREE.this.context, ActivityHistory.class));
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
		// Finishing on pause means any later visit recreates the screen and runs the paid-build
		// check again.
		finish();
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back is consumed on key down and routed to ActivityMain; other keys pass through.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			ActivityMain.startActivity(this.context, new Intent(this.context, ActivityMain.class)); // メイン画面に行け！
			return true;
		} else
		{
			return super.dispatchKeyEvent(event);
		}
	}
}
