package com.alnolia.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolia.gajuna.R;
import com.alnolia.network.RestClient;

/**
 * Shows the page at the bundle's "URL" under its "title"; "close" "Y" shows the close button.
 */
public class FMWebView extends BaseFragment {

	WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_web_view, container, false);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		Bundle bundle = getArguments();

		TextView tvTitle = (TextView) v.findViewById(R.id.sTitle_tv_title);
		tvTitle.setText(bundle.getString("title"));

		LinearLayout llClose = (LinearLayout) v.findViewById(R.id.login_ll_close);
		llClose.setVisibility("Y".equals(bundle.getString("close")) ? View.VISIBLE : View.GONE);
		llClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		mWebView = (WebView) v.findViewById(R.id.web_wv_view);
		// Links open inside this view, so the back key can walk back through them.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(bundle.getString("URL"), RestClient.getHeader());
		return v;
	}

	/**
	 * Goes back one page; false when there is no earlier page, so the back key closes the screen.
	 */
	public boolean onWebBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}
}
