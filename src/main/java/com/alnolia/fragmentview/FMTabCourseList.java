/*
 * Shows course search results for the criteria received as fragment arguments, loading them page
 * by page from GajunaApi through the CourseInfo task. The first page is requested when the view is
 * created with no data, and later pages when the list is scrolled to its last row. A sort change
 * clears the list and restarts at page 1. The scroll listener, the sort listener and CourseInfo
 * share page, MoreData and mOverlapFlag. mOverlapFlag is cleared before each request and set again
 * in onPostExecute, so scrolling does not start a second request while one is pending.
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

import com.alnolia.adapter.CourseAdapter;
import com.alnolia.async.BaseAsync;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class FMTabCourseList extends BaseFragment {
	static final int PAGE_DIV = 10;
	LinearLayout llBack;
	LinearLayout llSpinner;
	Button btnSearch;
	ListView lvCourseList;
	CourseAdapter mAdapter;
	/**
	 * 1-based page number sent to the API; it is incremented before a scroll fetch and stepped
	 * back if that fetch fails.
	 */
	int page = 1;
	// 더보기 플래그
	boolean MoreData = false;
	/**
	 * False while a CourseInfo request is pending; the scroll listener checks it before fetching.
	 */
	boolean mOverlapFlag = true;

	// 검색 타입별 스트링
	final static String POPULARITY = "인기순";
	final static String NEWEST = "최신순";
	final static String COST_TIME = "시간순";

	String area;
	String areaDetail;
	String costTime;
	String Theme;

	int area_idx;
	String gugun_select;
	String cost_time_idx;
	String theme_idx;

	// 거리 타입
	String radius;
	// 검색 타입
	String sort_type = "1";

	// 데이터 ArrayList
	ArrayList<Hashtable<String, String>> mListData = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the keys that FMTabCourse writes; the *_idx values and gugun_select go to the API,
		// while the others only fill the header labels.
		Bundle bundle = getArguments();

		// 정보 매핑
		area = bundle.getString("area");
		areaDetail = bundle.getString("area_detail");
		costTime = bundle.getString("cost_time");
		Theme = bundle.getString("theme");

		area_idx = bundle.getInt("area_idx");
		gugun_select = bundle.getString("gugun_select");
		cost_time_idx = bundle.getString("cost_time_idx");
		theme_idx = bundle.getString("theme_idx");
		Logger.d("heylee", "area_idx " + area_idx + " / " + gugun_select + " / gugun_select " + gugun_select
				+ " / cost_time_idx " + cost_time_idx + " / theme_idx " + theme_idx);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_tab_course_list, container, false);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				return true;
			}
		});

		// 인기순
		TextView tvPopularity = (TextView) v.findViewById(R.id.course_tv_5km);
		// 최신순
		TextView tvNewest = (TextView) v.findViewById(R.id.course_tv_10km);
		// 시간순
		TextView tvCostTime = (TextView) v.findViewById(R.id.course_tv_15km);

		// 지역, 테마, 시간 텍스트 매핑
		TextView tvArea = (TextView) v.findViewById(R.id.courselist_tv_area);
		TextView tvTime = (TextView) v.findViewById(R.id.courselist_tv_costTiem);
		TextView tvTheme = (TextView) v.findViewById(R.id.courselist_tv_theme);

		tvArea.setText(area);
		tvTime.setText(costTime);
		tvTheme.setText(Theme);

		tvPopularity.setTag(POPULARITY);
		tvNewest.setTag(NEWEST);
		tvCostTime.setTag(COST_TIME);

		tvPopularity.setOnClickListener(btnSort);
		tvNewest.setOnClickListener(btnSort);
		tvCostTime.setOnClickListener(btnSort);

		lvCourseList = (ListView) v.findViewById(R.id.course_lv_history);
		mAdapter = new CourseAdapter(MainActivity.mContext, mListData);
		lvCourseList.setAdapter(mAdapter);

		// 리스트뷰 스크롤 체인지 리스너
		lvCourseList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount;

				// An empty list (0 + 0 == 0) is skipped: its first page is already on its way.
				if (lastItem != 0 && lastItem == totalItemCount && mOverlapFlag) {

					// MoreData stays false until a response reports a total_page above the current
					// page, so no further page is fetched before the first reply.
					if (MoreData && mListData != null) {
						mOverlapFlag = false;
						page++;
						new CourseInfo().execute();
					}
				}
			}
		});

		lvCourseList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.d("heylee", "event " + event.getAction());
				// Consumes touches while the list is empty; otherwise the list handles them
				// normally.
				if (mAdapter.getCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});

		lvCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Logger.d("heylee", "postion " + position);
				Bundle mBundle = new Bundle();
				// Passes the adapter's item for the tapped row to the detail screen under "data".
				mBundle.putSerializable("data", mAdapter.getCourseItem(position));
				ReplaceFragment(MainActivity.mContext, R.id.mainfragment_contenter, true, "fm_tab_course_detail",
						mBundle, true);
			}
		});

		llBack = (LinearLayout) v.findViewById(R.id.surrounding_ll_back);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allBackStack();
			}
		});

		btnSearch = (Button) v.findViewById(R.id.course_btn_search);
		llSpinner = (LinearLayout) v.findViewById(R.id.course_ll_searchSpinner);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the sort menu; picking a sort hides it again with GONE.
				if (llSpinner.isShown()) {
					llSpinner.setVisibility(View.INVISIBLE);
				} else {
					llSpinner.setVisibility(View.VISIBLE);
				}
			}
		});

		setInit();
		return v;
	}

	public void setInit() {
		// 데이터가 없을 때만 첫 조회
		if (mListData.size() == 0) {
			mOverlapFlag = false;
			new CourseInfo().execute();
		}
	}

	// 인기순, 최신순, 시간순 정렬 선택
	View.OnClickListener btnSort = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag selects sort_type: 인기순 gives "1", 최신순 gives "2" and 시간순 gives "3".
			String sortType = (String) v.getTag();
			btnSearch.setText(sortType);

			if (sortType.equals(POPULARITY)) {
				sort_type = "1";
			} else if (sortType.equals(NEWEST)) {
				sort_type = "2";
			} else if (sortType.equals(COST_TIME)) {
				sort_type = "3";
			}
			llSpinner.setVisibility(View.GONE);

			// Clears the old results and restarts at page 1; onPostExecute then sets MoreData from
			// the new total_page.
			MoreData = true;
			mListData.clear();
			mAdapter.notifyDataSetChanged();
			page = 1;
			mOverlapFlag = false;
			new CourseInfo().execute();
		}
	};

	public class CourseInfo extends BaseAsync {
		Hashtable<String, String> htData = null;
		ArrayList<Hashtable<String, String>> hlList = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MainActivity.checkMyLocation();
		}

		@Override
		protected Long doInBackground(String... params) {
			super.doInBackground(params);
			// The result is 1 for code "200", 2 for any other code, and RESULT_CODE_NETWORK_ERROR
			// for an empty reply, a reply with no parsed object, or an exception.
			Long result = RESULT_CODE_NETWORK_ERROR;
			try {

				String JsonString = GajunaApi.getCouseInfo(MainActivity.mContext, String.valueOf(area_idx),
						gugun_select, cost_time_idx, theme_idx, sort_type, String.valueOf(page), null);
				String tag_list = JsonParser.getStrValue(JsonString, "list");
				htData = JsonParser.jsonParserObject(JsonString);
				hlList = JsonParser.jsonParserList(tag_list, "list");
				Logger.d("heylee", "result : " + tag_list);
				if (Utils.isEmpty(JsonString)) {
					return RESULT_CODE_NETWORK_ERROR;
				}
				if (htData == null) {
					return result;
				}
				code = htData.get("code");
				msg = htData.get("msg");

				if (code.equals("200")) {
					// 정상
					result = Long.valueOf(1L);
				} else {
					// 실패
					result = Long.valueOf(2L);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return RESULT_CODE_NETWORK_ERROR;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Re-enables scroll fetching whether or not the request succeeded.
			mOverlapFlag = true;
			if (result.longValue() == 1L) {
				try {

					for (Hashtable<String, String> item : hlList) {
						mListData.add(item);
					}

					// For example, page 2 with total_page 3 leaves MoreData true, while page 3
					// sets it false.
					int totalcnt = Integer.parseInt(htData.get("total_page"));
					if (page >= totalcnt) {
						MoreData = false;
					} else {
						MoreData = true;
					}

					mAdapter.notifyDataSetChanged();

					if (page == 1 && mListData.size() == 0) {
						Toast.makeText(MainActivity.mContext, "검색 결과가 없습니다.", Toast.LENGTH_LONG).show();
					}
					return;
				} catch (Exception e) {

				}
			} else {
				// Steps page back so the next scroll retries the page that failed.
				if (page > 1) page--;
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}

	}

}
