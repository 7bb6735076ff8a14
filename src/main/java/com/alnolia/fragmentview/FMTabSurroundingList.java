/*
 * Shows a paged list of nearby places for the typeId passed in the fragment arguments, searched
 * around the device's coordinates within a chosen radius. Each page comes from a TourSurroundInfo
 * task that calls GajunaApi.tourApiKey with typeId, the coordinates, radius and page, and appends
 * the parsed items to mListData, which backs the SurroundingAdapter. The first page is requested
 * in onCreate. Later pages start when the list is scrolled to its last row, and picking a distance
 * clears the list and restarts at page 1. The UI listeners and the task share the fields page,
 * MoreData and mOverlapFlag.
 */
package com.alnolia.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.adapter.SurroundingAdapter;
import com.alnolia.async.BaseAsync;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class FMTabSurroundingList extends BaseFragment {
	ListView lvSurroundingList;
	LinearLayout llBack;
	/**
	 * Size of a full page. A response with exactly this many items means another page may exist:
	 * 10 items keep MoreData true, and 7 set it false.
	 */
	static final int PAGE_DIV = 10;

	int page = 1;
	/**
	 * Set to false when a page does not hold exactly PAGE_DIV items, and the scroll listener then
	 * stops asking for more pages.
	 */
	boolean MoreData = true;
	/**
	 * False while a fetch is running and true again in onPostExecute. The scroll listener only
	 * fetches when it is true, so repeated onScroll calls at the bottom don't start several pages.
	 */
	boolean mOverlapFlag = true;
	SurroundingAdapter mAdapter;
	/**
	 * The adapter is built on this same list object, so it is only cleared and appended to and
	 * never replaced.
	 */
	ArrayList<Hashtable<String, String>> mListData = new ArrayList<Hashtable<String, String>>();
	String typeId = "";
	/**
	 * Radius strings sent to the API. btnDistance maps the 5, 10 and 15 km labels to these values.
	 */
	static final String KM5 = "2500";
	static final String KM10 = "5000";
	static final String KM15 = "7500";
	Button btnSearch;
	LinearLayout llSpinner;
	/**
	 * Read by every fetch. It starts at the 10 km choice.
	 */
	String radius = KM10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires fragment arguments. typeId picks the title and is sent with every request and
		// every detail view.
		typeId = this.getArguments().getString("typeId");
		mOverlapFlag = false;
		// The first page is requested before the view exists, and the guard is lowered so
		// scrolling can't start a second request until this one returns.
		new TourSurroundInfo().execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tab_surrounding_list, container, false);

		// Consuming every touch that reaches the root keeps it from passing through to views
		// beneath this fragment.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		TextView tvTitle = (TextView) v.findViewById(R.id.sTitle_tv_title);
		// Only these three typeId values set a title. Any other value leaves the layout's own
		// text.
		if ("39".equals(typeId)) {
			tvTitle.setText("음식");
		} else if ("12".equals(typeId)) {
			tvTitle.setText("관광");
		} else if ("32".equals(typeId)) {
			tvTitle.setText("숙박");
		}

		TextView tv5km = (TextView) v.findViewById(R.id.surrounding_tv_5km);
		TextView tv10km = (TextView) v.findViewById(R.id.surrounding_tv_10km);
		TextView tv15km = (TextView) v.findViewById(R.id.surrounding_tv_15km);

		// Each tag holds the km number that btnDistance reads back to choose the radius.
		tv5km.setTag(5);
		tv10km.setTag(10);
		tv15km.setTag(15);

		tv5km.setOnClickListener(btnDistance);
		tv10km.setOnClickListener(btnDistance);
		tv15km.setOnClickListener(btnDistance);

		lvSurroundingList = (ListView) v.findViewById(R.id.tab3_lv_history);
		mAdapter = new SurroundingAdapter(MainActivity.mContext, mListData);
		lvSurroundingList.setAdapter(mAdapter);
		lvSurroundingList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount;
				// Fires when the last row is on screen. An empty list (0 + 0 == 0) is skipped: its
				// first page is already on its way.
				if (lastItem != 0 && lastItem == totalItemCount) {
					// For example, after page 2 returned 10 items, reaching the bottom lowers the
					// guard, moves page to 3 and fetches it.
					if (mOverlapFlag && MoreData && mListData != null) {
						mOverlapFlag = false;
						page++;
						new TourSurroundInfo().execute();
					}
				}
			}
		});

		lvSurroundingList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the adapter is empty, touches on the list are consumed and the list
				// ignores them.
				if (mAdapter.getCount() == 0) {
					return true;
				}
				return false;
			}
		});

		lvSurroundingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				Logger.d("debugtag", "postion " + postion);
				Bundle mBundle = new Bundle();
				// The detail fragment receives the tapped row's content id together with the same
				// typeId.
				mBundle.putString("contentid", mAdapter.getContentId(postion));
				mBundle.putString("typeId", typeId);
				FMTabSurroundingList.AddFragment(MainActivity.mContext, R.id.mainfragment_contenter, true,
						"fm_tab_surrounding_detail", mBundle);
			}
		});

		llBack = (LinearLayout) v.findViewById(R.id.surrounding_ll_back);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allBackStack();
			}
		});

		btnSearch = (Button) v.findViewById(R.id.surrounding_btn_search);
		llSpinner = (LinearLayout) v.findViewById(R.id.surrounding_ll_searchSpinner);

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (llSpinner.isShown()) {
					llSpinner.setVisibility(View.GONE);
				} else {
					llSpinner.setVisibility(View.VISIBLE);
				}
			}
		});

		return v;
	}

	View.OnClickListener btnDistance = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is 5, 10 or 15 as set in onCreateView. Any other value leaves radius
			// unchanged but still refetches.
			int distant = (Integer) v.getTag();
			btnSearch.setText(distant + "km");

			switch (distant) {
			case 5:
				radius = KM5;
				break;
			case 10:
				radius = KM10;
				break;
			case 15:
				radius = KM15;
				break;
			}
			llSpinner.setVisibility(View.GONE);

			// Starts over for the new radius. The old rows disappear at once, paging restarts at
			// 1, and the guard is lowered before the fetch.
			MoreData = true;
			mListData.clear();
			mAdapter.notifyDataSetChanged();
			page = 1;
			mOverlapFlag = false;
			new TourSurroundInfo().execute();
		}
	};

	/**
	 * Fetches one page on a background thread and merges it on the UI thread. htList carries the
	 * parsed rows from one step to the other.
	 */
	public class TourSurroundInfo extends BaseAsync {
		ArrayList<Hashtable<String, String>> htList = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs before doInBackground reads MainActivity.myLatitude and myLongitude for the
			// request.
			MainActivity.checkMyLocation();
		}

		@Override
		protected Long doInBackground(String... params) {
			super.doInBackground(params);
			try {
				String result = GajunaApi.tourApiKey(MainActivity.mContext, typeId,
						String.valueOf(MainActivity.myLatitude), String.valueOf(MainActivity.myLongitude),
						radius, page, null);
				// The item list sits at response.body.items.item in the JSON, and each item
				// becomes a table of strings.
				String items = JsonParser.getStrValue(result, "response");
				items = JsonParser.getStrValue(items, "body");
				items = JsonParser.getStrValue(items, "items");

				htList = JsonParser.jsonParserList(items, "item");
				if (Utils.isEmpty(result)) {
					return RESULT_CODE_NETWORK_ERROR;
				}
				// 1L tells onPostExecute the page succeeded. A null parse result or any exception
				// gives RESULT_CODE_NETWORK_ERROR.
				if (htList != null) {
					return 1L;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return RESULT_CODE_NETWORK_ERROR;
			}
			return RESULT_CODE_NETWORK_ERROR;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);

			// Raised on both success and failure, so scrolling can request again.
			mOverlapFlag = true;

			if (result.longValue() == 1L) {
				try {
					Logger.d("debugtag", "pay Code list size " + htList.size());
					// Page 1 replaces the rows, and later pages append to them.
					if (page == 1) {
						mListData.clear();
					}
					if (htList.size() != PAGE_DIV) {
						MoreData = false;
					} else {
						MoreData = true;
					}

					for (Hashtable<String, String> newItem : htList) {
						mListData.add(newItem);
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			} else {
				// Undoes the scroll's increment so the same page is asked for again: if page 3
				// fails, page goes back to 2 and the next scroll requests 3 again.
				if (page > 1) page--;
				Toast.makeText(MainActivity.mContext, "오류.. 발생.", Toast.LENGTH_LONG).show();
			}
		}
	}

}
