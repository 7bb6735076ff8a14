package com.alnolia.fragmentview;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Constants;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.sns.SessionEvents;
import com.alnolia.sns.SessionStore;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

/**
 * Settings tab: profile, push alarm, Facebook connection, the notice and terms pages, logout and
 * withdrawal.
 */
public class FMTabSetting extends BaseFragment {

	static final String[] FACEBOOK_PERMISSIONS = { "publish_stream" };

	TextView tvUserName, tvFacebook;
	Button btnArim, btnFacebook, btnLogout;

	/** A login that the profile or withdraw row opened ends with a pop: show its user then. */
	final FragmentManager.OnBackStackChangedListener onBackStackChanged = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			setView();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tab_setting, container, false);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		tvUserName = (TextView) v.findViewById(R.id.setting_tv_userName);
		LinearLayout llProfile = (LinearLayout) v.findViewById(R.id.setting_ll_profile);
		llProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (JoinCheck()) {
					ReplaceFragment(MainActivity.mContext, R.id.main_containerUpLayer, true, "fm_profile", null, false);
				}
			}
		});

		btnArim = (Button) v.findViewById(R.id.setting_btn_arim);
		btnArim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GCMIntentService shows pushes only while "ARAM" is "ON".
				boolean on = Constants.ON.equals(Prefs.getString(MainActivity.mContext, "ARAM", Constants.ON));
				Prefs.putString(MainActivity.mContext, "ARAM", on ? Constants.OFF : Constants.ON);
				setView();
			}
		});

		tvFacebook = (TextView) v.findViewById(R.id.setting_tv_facebook);
		btnFacebook = (Button) v.findViewById(R.id.setting_btn_faceBookConnect);
		btnFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.mFacebook.isSessionValid()) {
					FacebookDisconnect();
				} else {
					FacebookConnect(new Runnable() {
						@Override
						public void run() {
							setView();
						}
					});
				}
			}
		});

		setPage(v, R.id.setting_tv_notice, "notice", "공지사항");
		setPage(v, R.id.setting_tv_agreement, "term", "이용약관");
		setPage(v, R.id.setting_tv_service_intro, "service", "서비스 소개");
		setPage(v, R.id.setting_tv_company_intro, "company", "회사 소개");

		btnLogout = (Button) v.findViewById(R.id.setting_btn_logout);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.putString(MainActivity.mContext, "USER_ID", "");
				Prefs.putString(MainActivity.mContext, "USER_PW", "");
				setView();
			}
		});

		Button btnDiscard = (Button) v.findViewById(R.id.setting_btn_discard);
		btnDiscard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (JoinCheck()) {
					AddFragment(MainActivity.mContext, android.R.id.content, true, "fm_setting_discard", null, false,
							null, false, true);
				}
			}
		});

		setView();
		getFragmentManager().addOnBackStackChangedListener(onBackStackChanged);
		return v;
	}

	@Override
	public void onDestroyView() {
		getFragmentManager().removeOnBackStackChangedListener(onBackStackChanged);
		super.onDestroyView();
	}

	/**
	 * Opens the server's web page name under title when the view with id is tapped.
	 */
	void setPage(View v, int id, final String name, final String title) {
		v.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("URL", GajunaApi.webPage(name));
				bundle.putString("close", "Y");
				bundle.putString("title", title);
				AddFragment(MainActivity.mContext, android.R.id.content, true, "fm_web_view", bundle);
			}
		});
	}

	/**
	 * Shows the login, alarm and Facebook states.
	 */
	void setView() {
		String userId = Prefs.getString(MainActivity.mContext, "USER_ID", "");
		tvUserName.setText(Utils.isEmpty(userId) ? "로그인이 필요합니다." : userId);
		btnLogout.setVisibility(Utils.isEmpty(userId) ? View.GONE : View.VISIBLE);

		boolean alarm = Constants.ON.equals(Prefs.getString(MainActivity.mContext, "ARAM", Constants.ON));
		btnArim.setSelected(alarm);
		btnArim.setText(alarm ? Constants.ON : Constants.OFF);

		boolean facebook = MainActivity.mFacebook.isSessionValid();
		btnFacebook.setSelected(facebook);
		btnFacebook.setText(facebook ? "연결 해제" : "연결");
		tvFacebook.setText(facebook ? "페이스북 연결됨" : "페이스북 연결 안 됨");
	}

	/**
	 * Signs in to Facebook, keeps the session and tells the session listeners, then runs
	 * onConnected.
	 */
	public static void FacebookConnect(final Runnable onConnected) {
		MainActivity.mFacebook.authorize(MainActivity.mContext, FACEBOOK_PERMISSIONS, new Facebook.DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				SessionStore.save(MainActivity.mFacebook, MainActivity.mContext);
				SessionEvents.onLoginSuccess();
				onConnected.run();
			}
		});
	}

	void FacebookDisconnect() {
		SessionEvents.onLogoutBegin();
		MainActivity.mAsyncRunner.logout(MainActivity.mContext, new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				MainActivity.mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SessionStore.clear(MainActivity.mContext);
						SessionEvents.onLogoutFinish();
						setView();
					}
				});
			}
		});
	}
}
