package com.alnolia.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.network.GajunaApi;

/**
 * Main screen: the four tab buttons in navi_bar and the chosen tab in mainfragment_contenter.
 */
public class FMMain extends BaseFragment {

	static final String[] TAB_TAGS = { "fm_tab_course", "fm_tab_surrounding", "fm_tab_note", "fm_tab_setting" };
	static final int TAB_NOTE = 2;
	Button[] btnTabs = new Button[4];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main, container, false);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		btnTabs[0] = (Button) v.findViewById(R.id.main_btn_tab_course);
		btnTabs[1] = (Button) v.findViewById(R.id.main_btn_tab_surrounding);
		btnTabs[2] = (Button) v.findViewById(R.id.main_btn_tab_note);
		btnTabs[3] = (Button) v.findViewById(R.id.main_btn_tab_setting);
		for (int i = 0; i < btnTabs.length; i++) {
			btnTabs[i].setTag(i);
			btnTabs[i].setOnClickListener(tabOnClick);
		}

		setTab(0);
		// A cold start from a notification has already set isNoticeShow.
		PushNotiCheck();
		return v;
	}

	View.OnClickListener tabOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tab = (Integer) v.getTag();
			// The note tab needs a logged-in user; JoinCheck opens the login screen otherwise.
			if (tab != TAB_NOTE || JoinCheck()) {
				setTab(tab);
			}
		}
	};

	/**
	 * Clears what earlier tabs stacked up, then shows the tab's fragment and marks its button.
	 */
	public void setTab(int tab) {
		RemoveBackStackAll(MainActivity.mContext);
		for (int i = 0; i < btnTabs.length; i++) {
			btnTabs[i].setSelected(i == tab);
		}
		ReplaceFragment(MainActivity.mContext, R.id.mainfragment_contenter, false, TAB_TAGS[tab], null, true);
	}

	/**
	 * Opens the notice page once when a push notice asked for it.
	 */
	public void PushNotiCheck() {
		if (MainActivity.isNoticeShow) {
			MainActivity.isNoticeShow = false;
			Bundle bundle = new Bundle();
			bundle.putString("URL", GajunaApi.webPage("notice"));
			bundle.putString("close", "Y");
			bundle.putString("title", MainActivity.mContext.getString(R.string.notice));
			AddFragment(MainActivity.mContext, android.R.id.content, true, "fm_web_view", bundle);
		}
	}
}
