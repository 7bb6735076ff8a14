// Stand-in for Naver Maps' map screen (a map renderer that cannot be had here): it lists the
// title and the spots it is given, with their coordinates, instead of drawing them on a map.
package com.nhn.android.mapviewer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

public class NMapViewer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		addText(list, getIntent().getStringExtra("title"));
		ArrayList<Hashtable<String, String>> spots =
				(ArrayList<Hashtable<String, String>>) getIntent().getSerializableExtra("data");
		for (Hashtable<String, String> spot : spots) {
			addText(list, spot.get("title") + " (" + spot.get("lat") + ", " + spot.get("lng") + ")");
		}
		setContentView(list);
	}

	private void addText(LinearLayout list, String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		list.addView(tv);
	}
}
