package com.alnolia.fragmentview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Constants;
import com.facebook.android.AsyncFacebookRunner;

import java.util.Hashtable;

/**
 * Shares a course's title and the app's link on Facebook, Twitter or KakaoStory.
 */
public class FMShare extends BaseFragment {

	static final String TWITTER_SHARE_URL = "https://twitter.com/intent/tweet?text=";
	static final String KAKAOSTORY_SHARE_URL = "https://story.kakao.com/share?url=";

	Hashtable<String, String> preData;
	String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preData = (Hashtable<String, String>) getArguments().getSerializable("data");
		title = preData.get("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_share, container, false);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		TextView tvTitle = (TextView) v.findViewById(R.id.sTitle_tv_title);
		tvTitle.setText(title);
		TextView tvLink = (TextView) v.findViewById(R.id.share_tv_link);
		tvLink.setText(Constants.GAJUNA_URL);

		Button btnFacebook = (Button) v.findViewById(R.id.share_btn_facebook);
		btnFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.mFacebook.isSessionValid()) {
					postFacebook();
				} else {
					FMTabSetting.FacebookConnect(new Runnable() {
						@Override
						public void run() {
							postFacebook();
						}
					});
				}
			}
		});

		Button btnTwitter = (Button) v.findViewById(R.id.share_btn_twitter);
		btnTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(TWITTER_SHARE_URL + Uri.encode(title + " " + Constants.GAJUNA_URL))));
			}
		});

		Button btnKakaoStory = (Button) v.findViewById(R.id.share_btn_kakaostory);
		btnKakaoStory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(KAKAOSTORY_SHARE_URL
						+ Uri.encode(Constants.GAJUNA_URL) + "&text=" + Uri.encode(title))));
			}
		});

		LinearLayout llClose = (LinearLayout) v.findViewById(R.id.login_ll_close);
		llClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		return v;
	}

	void postFacebook() {
		Bundle params = new Bundle();
		params.putString("message", title);
		params.putString("link", Constants.GAJUNA_URL);
		MainActivity.mAsyncRunner.request("me/feed", params, "POST", new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				MainActivity.mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.mContext, "페이스북에 공유되었습니다.", Toast.LENGTH_LONG).show();
					}
				});
			}
		}, null);
	}
}
