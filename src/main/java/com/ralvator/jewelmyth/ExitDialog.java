package com.ralvator.jewelmyth;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralvator.util.MyApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asked on back from the title: OK leaves the game, More opens the store search, Cancel stays. The
 * list offers MyApp's games; a tap opens the game's store page.
 */
public class ExitDialog extends Dialog {
	/**
	 * Kept as the activity itself because the adapter, the store intent, finish() and
	 * showMoreApp() all need it.
	 */
	private final MainActivity activity;

	public ExitDialog(MainActivity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		((TextView) findViewById(R.id.id_txt_title)).setText(R.string.exit);

		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < MyApp.APP_NUM; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// These keys must match the from-array given to SimpleAdapter below, which binds them
			// in that order to id_icon, item_title and item_desc.
			item.put("icon", MyApp.appId[i]);
			item.put("title", MyApp.appName[i]);
			item.put("desc", MyApp.appInfo[i]);
			items.add(item);
		}
		ListView offerList = (ListView) findViewById(R.id.id_lv_offer);
		offerList.setAdapter(new SimpleAdapter(activity, items, R.layout.list_item,
				new String[] { "icon", "title", "desc" },
				new int[] { R.id.id_icon, R.id.item_title, R.id.item_desc }));
		// position indexes MyApp.intents directly; this lines up with the rows because they were
		// added in index order with none skipped.
		offerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + MyApp.intents[position])));
			}
		});

		findViewById(R.id.id_btn_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The dialog is dismissed before its activity finishes.
				activity.finish();
			}
		});
		findViewById(R.id.id_btn_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dismiss here, so the dialog stays open while showMoreApp runs.
				activity.showMoreApp();
			}
		});
		findViewById(R.id.id_btn_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
