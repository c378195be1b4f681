/*
 * Builds its screen in code from three parallel string arrays passed in the starting intent: a
 * back button, a quit button and a list whose rows join each name and description. Tapping a row
 * views the URL at the same index, and quitting reports result 9999 to the caller.
 */
package com.eltedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 更多游戏：其他游戏的列表，点击打开下载地址；"退出游戏"返回9999
 */
public class MoreGameActivity extends Activity {
	public static final String EXTRA_NAMES = "names";
	public static final String EXTRA_DESCRIPTIONS = "descriptions";
	public static final String EXTRA_URLS = "urls";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String[] names = getIntent().getStringArrayExtra(EXTRA_NAMES);
		String[] descriptions = getIntent().getStringArrayExtra(EXTRA_DESCRIPTIONS);
		final String[] urls = getIntent().getStringArrayExtra(EXTRA_URLS);

		Button btn_back = new Button(this);
		btn_back.setText("返回");
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_quit = new Button(this);
		btn_quit.setText("退出游戏");
		btn_quit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller sees result code 9999 with a "QuitApp" extra, while the back button
				// finishes without setting any result.
				setResult(9999, new Intent().putExtra("QuitApp", "tiger"));
				finish();
			}
		});

		// Rows are sized by names, so descriptions and urls need at least as many entries as
		// names.
		String[] items = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			items[i] = names[i] + "\n" + descriptions[i];
		}
		ListView gameList = new ListView(this);
		gameList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items));
		gameList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[position])));
			}
		});

		// Children go in as back, quit, list, and callers that look up views by child index depend
		// on this order.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(btn_back);
		layout.addView(btn_quit);
		layout.addView(gameList);
		setContentView(layout);
	}
}
