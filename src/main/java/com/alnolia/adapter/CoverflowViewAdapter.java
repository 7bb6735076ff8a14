/*
 * Drives a pager with one page per spot of a course, showing the spot image, its title, connector
 * bars to neighbouring pages and route-search buttons. Tapping a page's overlay checks in to that
 * spot, but only on the selected page. GetCheckIn sends the course index from preData with the
 * spot index, then writes the new "checkin_yn" into the spot map and refreshes. Because
 * getItemPosition returns POSITION_NONE, each refresh rebuilds every page, so overlays reflect the
 * updated maps. Callers set preData, save_yn and selectPosition before check-ins are triggered.
 * Server code 322 opens the share popup fragment, and code 500 clears stored credentials and
 * closes the activity.
 */
package com.alnolia.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.constructures.PopData;
import com.alnolia.fragmentview.BaseFragment;
import com.alnolia.gajuna.ApplicationBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.PopupDialog;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class CoverflowViewAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	ArrayList<Hashtable<String, String>> mData;
	/**
	 * Snapshot of the list size taken in the constructors and used only by setCurrentMap; later
	 * list changes do not update it.
	 */
	private int count;
	private Context context;
	private boolean isTab2;
	private Hashtable<String, String> item;
	/**
	 * Only the page at this position accepts a check-in tap, so the caller keeps it in step with
	 * the pager's current page.
	 */
	private int selectPosition = 0;
	/**
	 * Pages currently instantiated, keyed by position; filled in instantiateItem and cleared in
	 * destroyItem.
	 */
	private SparseArray<View> views = new SparseArray<View>();
	/**
	 * Course map that supplies "course_idx" for check-in and is passed to the share popup; must be
	 * set before any check-in runs.
	 */
	Hashtable<String, String> preData;
	public int payAmount = 0;
	private String title = "";
	/**
	 * Passed unchanged to the share popup bundle; defaults to "N".
	 */
	private String save_yn = "N";

	public CoverflowViewAdapter(Context context) {
		this.context = context;
		this.isTab2 = isTab2;
		this.count = 0;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list gives a count of 0 here and in getCount.
	 */
	public CoverflowViewAdapter(Context context,
			ArrayList<Hashtable<String, String>> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		mData = data;

		if (mData != null)
			count = mData.size();
		else
			count = 0;
	}

	public void setSelectPosition(int position) {
		this.selectPosition = position;
	}

	public void setPreData(Hashtable<String, String> data) {
		this.preData = data;
	}

	public void setSaveYN(String YN) {
		this.save_yn = YN;
	}

	public void setPayAmount(int amount) {
		this.payAmount = amount;
	}

	/**
	 * Wraps the position around the list, e.g. with 4 spots pos 9 selects index 1; a count of 0
	 * does nothing, which avoids a modulo by zero.
	 */
	public void setCurrentMap(int pos) {
		if (count != 0) {
			int i = pos % count;
			Hashtable<String, String> map = mData.get(i);
			setItem(map);

		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces the pager to drop and recreate every page on notifyDataSetChanged, which is how
		// check-in changes reach the overlays.
		return POSITION_NONE;
	}

	public void setItem(Hashtable<String, String> item) {
		this.item = item;
	}

	/**
	 * Bounds-checked: a null list or an out-of-range position returns null, e.g. size 3 with
	 * position 3.
	 */
	public Hashtable<String, String> getItem(int position) {

		Hashtable<String, String> hashtable = null;
		if (mData != null) {
			int len = mData.size();
			if (position >= 0 && len > position) {
				hashtable = mData.get(position);
			}
		}

		return hashtable;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View view;

		// A new page view is inflated on every call; nothing is recycled.
		view = inflater.inflate(R.layout.spot_item_spot, null);

		ProgressBar bar = (ProgressBar) view.findViewById(R.id.process);
		ImageView mImage = (ImageView) view.findViewById(R.id.spot_riv_Pic);
		ImageView mOverlay = (ImageView) view.findViewById(R.id.spot_iv_overlay);
		ImageView ivLeft = (ImageView) view.findViewById(R.id.spot_iv_centerBarLeft);
		ImageView ivRight = (ImageView) view.findViewById(R.id.spot_iv_centerBarRight);
		LinearLayout ivSBL = (LinearLayout) view.findViewById(R.id.spot_ll_BusL);
		LinearLayout ivSBR = (LinearLayout) view.findViewById(R.id.spot_ll_BusR);
		TextView tvName = (TextView) view.findViewById(R.id.spot_tv_name);
		ivSBL.setOnClickListener(onRoadSearch);
		ivSBR.setOnClickListener(onRoadSearch);

		// Connector bars are hidden toward missing neighbours: the left bar on the first page and
		// the right bar on the last.
		if (position == mData.size() - 1) {

			ivRight.setVisibility(View.GONE);
			ivSBL.setVisibility(View.VISIBLE);
			ivSBR.setVisibility(View.GONE);

		} else {
			ivSBL.setVisibility(View.VISIBLE);
			ivSBR.setVisibility(View.VISIBLE);
			ivRight.setVisibility(View.VISIBLE);
		}


		// This else branch shows the right button again on every non-first page, so the last-page
		// check below has to hide it once more.
		if (position == 0) {
			ivSBL.setVisibility(View.GONE);
			ivSBR.setVisibility(View.VISIBLE);
			ivLeft.setVisibility(View.GONE);
		} else {
			ivSBL.setVisibility(View.VISIBLE);
			ivSBR.setVisibility(View.VISIBLE);
			ivLeft.setVisibility(View.VISIBLE);
		}
		
		// Example with a single spot (position 0 is also the last): both route buttons and both
		// bars end up hidden.
		if(position == mData.size()-1) {
			ivSBR.setVisibility(View.GONE);
		}

		if ("Y".equals(mData.get(position).get("checkin_yn")))
			mOverlay
					.setBackgroundResource(R.drawable.bt_spot_overlay_check);
		else
			mOverlay.setBackgroundResource(R.drawable.bt_spot_overlay);

		// 체크인
		mOverlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A tap checks in only when this page is selected, JoinCheck passes, and not every
				// spot is already checked in.
				if (selectPosition == position && BaseFragment.JoinCheck() && !isCheckMaster()) {
					GetCheckIn mGetCheckIn = new GetCheckIn();
					// The spot map itself is passed so onPostExecute can update "checkin_yn" in
					// place.
					mGetCheckIn.execute(mData.get(position));
				}

			}
		});

		tvName.setText(mData.get(position).get("title"));

		if (Utils.isEmpty(mData.get(position).get("bottom_image"))) {
			bar.setVisibility(View.GONE);
			mImage.setImageResource(R.drawable.default_thumb);
		} else {
			ApplicationBase.mImageFetcher.loadImage(
					mData.get(position).get("bottom_image"), mImage,
					bar);
		}

		views.put(position, view);

		container.addView(view);

		return view;
	}

	/**
	 * Both route buttons open the same fixed route-search web page through an ACTION_VIEW intent
	 * started from MainActivity.
	 */
	View.OnClickListener onRoadSearch = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse("http://m.map.naver.com/index.nhn?menu=route"));
			MainActivity.mContext.startActivity(intent);
		}
	};

	@Override
	public void destroyItem(ViewGroup pager, int position, Object obj) {

		View view = (View) obj;
		pager.removeView(view);
		views.remove(position);
	}

	// true when every spot is checked in
	public boolean isCheckMaster() {

		if (mData != null) {
			for (Hashtable<String, String> ht : mData) {

				if (!"Y".equals(ht.get("checkin_yn"))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public int getCount() {
		return (mData != null) ? mData.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public class GetCheckIn extends
			AsyncTask<Hashtable<String, String>, Integer, Long> {

		final static int MAX_RETRY = 3;

		Hashtable<String, String> htData = null;
		ArrayList<Hashtable<String, String>> hlList = null;
		int retry = 0;
		PopupDialog loadingDialog;
		String code;
		String msg;
		Hashtable<String, String> data;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Non-cancelable progress dialog shown for the whole request; onPostExecute dismisses
			// it before handling any result.
			loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
			loadingDialog.setCancelable(false);
			loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		}

		@Override
		protected Long doInBackground(Hashtable<String, String>... params) {

			data = params[0];

			try {

				// Needs preData set; a null preData throws inside the try and ends as -2L, which
				// opens the retry dialog.
				String result = GajunaApi
						.getSpotCheckin(
								MainActivity.mContext,
								preData.get("course_idx"),
								data.get("spot_idx"),
								null);

				String item = JsonParser.getStrValue(result, "list");
				htData = JsonParser.jsonParserObject(result);
				hlList = JsonParser.jsonParserList(item, "list");

				// An empty response returns -2, so onPostExecute opens the retry dialog.
				if (Utils.isEmpty(result)) {
					return -2L;
				}

				// Maps server codes to results: "321" gives 1L, "322" gives 3L, "323" gives 4L,
				// any other code gives 2L; a body that does not parse gives -1L.
				if (htData != null) {
					code = htData.get("code");
					msg = htData.get("msg");

					if (code.equals("321"))
						return 1L;
					else if (code.equals("322"))
						return 3L;
					else if (code.equals("323"))
						return 4L;
					else
						return 2L;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -2L;
			}
			return -1L;
		}

		@Override
		protected void onPostExecute(Long result) {

			loadingDialog.dismiss();

			// Successful check-in shows the server message and marks the spot checked, so the
			// rebuilt page shows the checked overlay.
			if (result.longValue() == 1L) {
				try {
					Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();

                    data.put("checkin_yn", "Y");
                    notifyDataSetChanged();

				} catch (Exception e) {
				}
			}
			else if (result.longValue() == 3L) {

				// Code 322 also marks the spot checked, then opens the share popup with the course
				// map and save flag instead of a toast.
				data.put("checkin_yn", "Y");
				notifyDataSetChanged();

				Bundle mBundle = new Bundle();
				mBundle.putSerializable("data", preData);
				mBundle.putString("save_yn", save_yn);
				BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true,
						"fm_share_popup", mBundle);

			}
			else if (result.longValue() == 4L) {

				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
				// Code 323 shows the message and marks the spot unchecked.
				data.put("checkin_yn", "N");
				notifyDataSetChanged();

			}
			else if (result.longValue() == -2L)
				ReFresh();
			else
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();

            // Runs after whichever branch above handled the result; code stays null when no
            // response was parsed. For "500" it blanks the stored user id and password, then
            // finishes the activity once the dialog is confirmed.
            if(code != null && code.equals("500")) {

                Prefs.putString(MainActivity.mContext, "USER_ID", "");
                Prefs.putString(MainActivity.mContext, "USER_PW", "");

                PopData data = new PopData(-1, "알림", "알수없는 오류가 발생하여 로그아웃 및 앱을 종료합니다.", "확인", null, null, false);
                PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        MainActivity.mContext.finish();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                    }
                });

                dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                return;
            }
		}

		/**
		 * Retry makes a new task with the same spot map, because an AsyncTask instance can execute
		 * only once.
		 */
		public void ReFresh() {
			PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
			dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

				@Override
				public void Positive(DialogInterface dialog, int which) {
					GetCheckIn refresh = new GetCheckIn();
                    refresh.execute(data);
				}

				@Override
				public void Negative(DialogInterface dialog, int which) {
				}
			});
			dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		}
	}
}
