/*
 * Shows the paged review list for one course, loading page 1 when the view is created and further
 * pages as the user scrolls to the bottom. Title, course_idx and review count come from the "data"
 * argument; GetReviewList fetches a page through GajunaApi.getReviewList, appends its rows to
 * mListData and updates the count. page, MoreData and mOverlapFlag are shared by the scroll
 * listener, Refresh and the task to keep one request in flight and stop at the last page.
 */
package com.alnolia.fragmentview;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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

import com.alnolia.adapter.ReviewAdapter;
import com.alnolia.async.BaseAsync;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 강좌 보기 중 후기 보기 화면.
 */
public class FMReview extends BaseFragment{
	/**
	 * Backs ReviewAdapter directly; rows are only appended in GetReviewList.onPostExecute and
	 * cleared by Refresh, each followed by notifyDataSetChanged.
	 */
	ArrayList< Hashtable< String, String > > mListData = new ArrayList< Hashtable< String , String> >();
	//Data로 넘어온 데이터 
	Hashtable<String, String> preData;
	ReviewAdapter mAdapter;
	int page = 1;
	static final int PAGE_DIV = 10;
	//추가 데이터가 있는지 없는지
	boolean MoreData = false;
	/**
	 * True while no page request is pending; the scroll listener clears it before starting a
	 * request and onPostExecute sets it again.
	 */
	boolean mOverlapFlag = true;
	TextView lvReviewNum;
	private String title;
	private String course_idx;
	private String review_cnt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//넘어온 data를 담고있음.
		preData = (Hashtable<String, String>) getArguments().getSerializable("data");
		// The arguments must carry a Hashtable under "data"; a missing key here leaves the
		// matching field null.
		title = preData.get("title");
		course_idx = preData.get("course_idx");
		review_cnt = preData.get("review_cnt");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_review, container, false);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		TextView tvTitle = (TextView)v.findViewById(R.id.review_tv_title);
		tvTitle.setText(title);
		
		LinearLayout llClose = (LinearLayout)v.findViewById(R.id.login_ll_close);
		Button btnReviewWirte = (Button)v.findViewById(R.id.sTitle_btn_done);
		
		llClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager man = getFragmentManager();
				man.popBackStack();
			}
		});
		
		btnReviewWirte.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(JoinCheck()){
					Bundle bundle = new Bundle();
					// The review-write screen reads course_idx from this same table.
					bundle.putSerializable("data", preData);
					AddFragment(MainActivity.mContext, android.R.id.content, true, "fm_review_write", bundle, false,  null, false, true);
				}
			}
		});
		
		lvReviewNum = (TextView)v.findViewById(R.id.review_tv_num);
		lvReviewNum.setText(review_cnt);
		
		ListView lvReview = (ListView)v.findViewById(R.id.review_lv_review);
		mAdapter = new ReviewAdapter(MainActivity.mContext, mListData);
		
		lvReview.setAdapter(mAdapter);
		lvReview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
					// Fires when the last row is visible: first 5, visible 5, total 10 gives 10 ==
					// 10. The first call on an empty list also gives 0 == 0, but MoreData is still
					// false then, so no extra request starts.
					final int lastItem = firstVisibleItem + visibleItemCount;
					if(lastItem == totalItemCount){
						if(mOverlapFlag && MoreData){
							if(mListData != null){
								mOverlapFlag = false;
								// page is advanced before the request and stepped back if the
								// request fails.
								page++;
								new GetReviewList().execute();
							}
						}
					}

			}
		});
		lvReview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.d("heylee", "event "+event.getAction());
				// While the list is empty, touches are consumed so the ListView ignores them;
				// otherwise it handles them normally.
				if(mAdapter.getCount() == 0){
					return true;
				}else{
					return false;
				}
			}
		});
		lvReview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
			
		});
		//review 리스트 받아오기
		new GetReviewList().execute();
		return v;
	}
	/**
	 * 새로고침
	 */
	public void Refresh(){
		// The adapter is told of the cleared list at once, and paging waits for page 1.
		mListData.clear();
		mAdapter.notifyDataSetChanged();
		mOverlapFlag = false;
		page = 1;
		new GetReviewList().execute();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * Reads page and course_idx when it runs, so callers set page first. Returns 1 for code "200",
	 * 2 for other codes, and RESULT_CODE_NETWORK_ERROR otherwise.
	 */
	public class GetReviewList extends BaseAsync{
		Hashtable< String, String > htData = null;
		ArrayList< Hashtable< String, String > > hlList = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Long doInBackground(String... params) {
			super.doInBackground(params);
			try{
				String result = GajunaApi.getReviewList(MainActivity.mContext,course_idx, String.valueOf(page), null);
				String item = JsonParser.getStrValue(result, "list");
				htData = JsonParser.jsonParserObject(result);
				hlList = JsonParser.jsonParserList(item, "list");
				Logger.d("heylee","result : " + item);
				if(Utils.isEmpty(result)){
					return RESULT_CODE_NETWORK_ERROR;
				}else if(htData != null){
					//결과 코드 가져오기
					code = htData.get("code");
					//결과 메세지 가져오기.
					msg = htData.get("msg");	
					//후기 목록 조회 성공시에
					if(code.equals("200")){
						return Long.valueOf(1);
					}else{
						/**조회 실패일경우*/
						return Long.valueOf(2);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				return RESULT_CODE_NETWORK_ERROR;
			}
			return RESULT_CODE_NETWORK_ERROR;
		}
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Reset on every outcome so a later scroll or Refresh can request again.
			mOverlapFlag = true;
			if(result.longValue() == 1){
				try{
					review_cnt = htData.get("review_cnt"); //리뷰 숫자
					lvReviewNum.setText(review_cnt);
					
					for(Hashtable<String , String> item : hlList){
						mListData.add(item);
					}
					int totalcnt = Integer.parseInt(htData.get("total_page")); //토탈 페이지
					// MoreData stays true until the loaded page reaches total_page: page 2 of 3
					// allows another request, page 3 of 3 stops paging.
					if (page >= totalcnt) {
						MoreData = false;
					} else {
						MoreData = true;
					}
					mAdapter.notifyDataSetChanged();
				}catch(Exception e){
					
				}
			}else{
				// Undoes the increment made before a failed scroll request, so the same page is
				// asked for next time; page 1 is never lowered.
				if(page > 1) page--;
				Toast.makeText(MainActivity.mContext, "오류.. 발생.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
