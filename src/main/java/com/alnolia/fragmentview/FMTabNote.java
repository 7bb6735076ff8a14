/*
 * Shows a user's note screen: a header with profile picture, nickname and three counts, and three
 * tabbed lists (here-go, trace, review), each filled page by page from the server. onCreateView
 * wires the views, resets paging state and starts GetNote, which fills the header and the first
 * here-go page. A tab click shows its list and fetches that list's first page if it is empty.
 * Scrolling a list to its last row fetches the next page. Each list has its own page counter and
 * more-data flag, and all of them share one gate, so only one paged request runs at a time; the
 * background tasks append rows and refresh the adapter in onPostExecute.
 */
package com.alnolia.fragmentview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.adapter.CourseAdapter;
import com.alnolia.adapter.ReviewAdapter;
import com.alnolia.async.BaseAsync;
import com.alnolia.gajuna.ApplicationBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class FMTabNote extends BaseFragment{
	
	ProgressBar bar;
	ImageView ivUserPic,ivTab1,ivTab2,ivTab3;
	TextView tvUserName,tvHereNum,tvFootNum,tvReviewNum,tvHere,tvFoot,tvReview;
	LinearLayout llHereGo,llTrace,llReview;
	/**
	 * Parsed top-level fields of the GetNote response (nickname, profile, counts, code, msg).
	 * setUserInfo and downNum both read it, so it must be set before either one runs.
	 */
	Hashtable<String, String> htNoteData=null;
	ListView lvHere,lvTrace,lvReview;
	CourseAdapter mHereAdapter,mTraceAdapter;
	ReviewAdapter mReviewAdapter;
	/**
	 * Row lists handed to the adapters when they are built; the tasks append to these lists and
	 * then call notifyDataSetChanged, and initData clears them.
	 */
	ArrayList<Hashtable<String, String>> HereGoData=new ArrayList<Hashtable<String,String>>();
	ArrayList<Hashtable<String, String>> TraceData=new ArrayList<Hashtable<String,String>>();
	ArrayList<Hashtable<String, String>> ReviewData=new ArrayList<Hashtable<String,String>>();
	/**
	 * Each flag stays true until a response reports that the page just loaded is the last one or
	 * past it; scroll paging for that list stops once its flag is false.
	 */
	boolean HereMoreData=true,TraceMoreData=true,ReviewMoreData=true;
	/**
	 * Single gate shared by all three lists: cleared when a scroll or a tab starts a page fetch, and set
	 * again in onPostExecute of any of the four tasks. So only one paged request runs at a time
	 * across the tabs, and no paging happens until GetNote has finished.
	 */
	boolean mOverlapFlag=false;
	/**
	 * Page counters start at 1. A scroll fetch increments the counter before the request reads it,
	 * and a failed fetch steps it back.
	 */
	int mHereGoPage=1;
	int mReviewPage=1;
	int mTracePage=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * Decrements the cached counts of the chosen tabs by one, then redraws the header; for example
	 * wish_cnt "5" becomes "4". All three counts are parsed first, so each must be a valid integer
	 * even when only one tab is chosen.
	 */
	public void downNum(boolean mHereTab,boolean mTraceTab,boolean mReviewTab)
	{
		if(htNoteData!=null){
			int HereNum=Integer.parseInt(htNoteData.get("wish_cnt"));
			int TraceNum=Integer.parseInt(htNoteData.get("trace_cnt"));
			int ReviewNum=Integer.parseInt(htNoteData.get("review_cnt"));
			if(mHereTab)
			{
				htNoteData.put("wish_cnt", String.valueOf( HereNum -1 ));
			}
			if(mTraceTab)
			{
				htNoteData.put("trace_cnt", String.valueOf( TraceNum -1 ));
			}
			if(mReviewTab)
			{
				htNoteData.put("review_cnt", String.valueOf( ReviewNum -1 ));
			}
		}
		setUserInfo();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching; the fragment container adds it.
		View v = inflater.inflate(R.layout.fragment_tab_note,container, false);
		// Consume touches so they do not reach views underneath this fragment
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		ivUserPic=(ImageView)v.findViewById(R.id.note_iv_userprofileIamge);
		tvUserName=(TextView)v.findViewById(R.id.note_tv_userName);
		bar=(ProgressBar)v.findViewById(R.id.process);
		llHereGo=(LinearLayout)v.findViewById(R.id.note_ll_HereGo);
		llTrace=(LinearLayout)v.findViewById(R.id.note_ll_Trace);
		llReview=(LinearLayout)v.findViewById(R.id.note_ll_Review);
		tvHereNum=(TextView)v.findViewById(R.id.note_tv_HereNum);
		tvHere=(TextView)v.findViewById(R.id.note_tv_Here);
		tvFootNum=(TextView)v.findViewById(R.id.note_tv_footNum);
		tvFoot=(TextView)v.findViewById(R.id.note_tv_foot);
		tvReviewNum=(TextView)v.findViewById(R.id.note_tv_ReviewNum);
		tvReview=(TextView)v.findViewById(R.id.note_tv_Review);
		ivTab1=(ImageView)v.findViewById(R.id.note_iv_tab1_underbar);
		ivTab2=(ImageView)v.findViewById(R.id.note_iv_tab2_underbar);
		ivTab3=(ImageView)v.findViewById(R.id.note_iv_tab3_underbar);
		
		// Both course adapters show their delete control and each gets its own title string; the
		// review adapter has pictures turned off.
		mHereAdapter=new CourseAdapter(MainActivity.mContext, HereGoData);
		mHereAdapter.setDeleteTitle("여기갈래");
		mHereAdapter.setDeleteShow(true);
		mTraceAdapter=new CourseAdapter(MainActivity.mContext, TraceData);
		mTraceAdapter.setDeleteShow(true);
		mTraceAdapter.setDeleteTitle("발자취");
		mReviewAdapter=new ReviewAdapter(MainActivity.mContext, ReviewData);
		mReviewAdapter.setViewPic(false);
		mReviewAdapter.setDeleteTitle("리뷰");
		lvHere=(ListView)v.findViewById(R.id.note_lv_tab1Here);
		lvTrace=(ListView)v.findViewById(R.id.note_lv_tab2Foot);
		lvReview=(ListView)v.findViewById(R.id.note_lv_tab3Review);
		lvHere.setVerticalFadingEdgeEnabled(false);
		lvTrace.setVerticalFadingEdgeEnabled(false);
		lvReview.setVerticalFadingEdgeEnabled(false);
		lvHere.setAdapter(mHereAdapter);
		lvTrace.setAdapter(mTraceAdapter);
		lvReview.setAdapter(mReviewAdapter);
		// All three lists share one touch guard, so an empty list takes no touches.
		lvHere.setOnTouchListener(onListTouch);
		lvTrace.setOnTouchListener(onListTouch);
		lvReview.setOnTouchListener(onListTouch);
		// Next-page trigger for the here-go list: it fires when the last visible row is the last
		// row, the gate is open and more pages remain.
		lvHere.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index one past the last visible row; for example first 15 plus visible 5 gives
				// 20, which equals a total of 20 and starts a fetch.
				int lastItem=firstVisibleItem+visibleItemCount;
				Logger.d("devtag", "lastItem "+lastItem+" / totalItemCount"+totalItemCount+" mOverlapFlag : "+mOverlapFlag+" / HereMoreData "+HereMoreData);
				// With an empty list, first and visible are both 0, so this guard keeps an empty
				// list from counting as scrolled to the bottom.
				if(lastItem != 0){
					if( lastItem == totalItemCount ){
						if(mOverlapFlag && HereMoreData){
							// Closing the gate before the page is incremented and the task starts
							// keeps repeated onScroll calls at the bottom from starting a second
							// request for the same page.
							mOverlapFlag=false;
							Logger.d("devtag", "1!!!!!!!!!!!fuck");
							mHereGoPage++;
							new GetHereGo().execute();
						}
					}
				}
			}
		});
		// Opens the course detail for the tapped here-go row, passing that row as "data" and
		// replacing the content container.
		lvHere.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Logger.d("devtag", "postion "+position);
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("data", mHereAdapter.getCourseItem(position));
				ReplaceFragment(MainActivity.mContext, R.id.mainfragment_contenter, true, "fm_tab_course_detail", mBundle,true);
			}
		});
		
		// Same paging rule as the here-go list, driven by TraceMoreData and mTracePage.
		lvTrace.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItem=firstVisibleItem+visibleItemCount;
				Logger.d("devtag", "lvTrace lastItem "+lastItem+" / totalItemCount"+totalItemCount+" mOverlapFlag : "+mOverlapFlag+" / HereMoreData "+HereMoreData);
				if(lastItem != 0){
					if( lastItem == totalItemCount ){
						if(mOverlapFlag && TraceMoreData){
							mOverlapFlag=false;
							mTracePage++;
							new GetTrace().execute();
						}
					}
				}
			}
		});
		// Trace rows open the same detail screen but are added over the content container rather
		// than replacing it.
		lvTrace.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Logger.d("devtag", "postion "+position);
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("data", mTraceAdapter.getCourseItem(position));
				AddFragment(MainActivity.mContext, R.id.mainfragment_contenter, true, "fm_tab_course_detail", mBundle,true);
			}
		});


		// Same paging rule again, driven by ReviewMoreData and mReviewPage.
		lvReview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItem=firstVisibleItem+visibleItemCount;
				Logger.d("devtag", "lvTrace lastItem "+lastItem+" / totalItemCount"+totalItemCount+" mOverlapFlag : "+mOverlapFlag+" / HereMoreData "+HereMoreData);
				if(lastItem != 0){
					if( lastItem == totalItemCount ){
						if(mOverlapFlag && ReviewMoreData){
							mOverlapFlag=false;
							mReviewPage++;
							new GetReview().execute();
						}
					}
				}
			}
		});

		// Passes the tapped review row as "data" to the course detail screen.
		lvReview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Logger.d("devtag", "postion "+position);
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("data", mReviewAdapter.getReviewItem(position));
				AddFragment(MainActivity.mContext, R.id.mainfragment_contenter, true, "fm_tab_course_detail", mBundle,true);
			}
		});
		// The profile button replaces the upper-layer container, not the main content container.
		Button btnProfile=(Button)v.findViewById(R.id.note_btn_userLink);
		btnProfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ReplaceFragment(MainActivity.mContext, R.id.main_containerUpLayer, true, "fm_profile", null, false);
			}
		});
		// These tags (1, 2, 3) are the values the tab click switch reads to choose which list to
		// show.
		llHereGo.setTag(1);
		llTrace.setTag(2);
		llReview.setTag(3);
		llHereGo.setOnClickListener(tabOnClick);
		llTrace.setOnClickListener(tabOnClick);
		llReview.setOnClickListener(tabOnClick);
		
		// Resetting before GetNote matters because the fragment's fields outlive its view: when
		// onCreateView runs again, old rows, page numbers and flags would otherwise remain and new
		// rows would be appended after them.
		initData();
		new GetNote().execute();
		return v;
	}
	
	/**
	 * Brings every list back to page 1 with no rows and paging allowed; the gate is left
	 * unchanged, and the next task to finish opens it.
	 */
	public void initData(){
		HereMoreData=true;
		TraceMoreData=true;
		ReviewMoreData=true;
		mHereGoPage=1;
		mReviewPage=1;
		mTracePage=1;
		HereGoData.clear();
		TraceData.clear();
		ReviewData.clear();
	}
	// An empty list swallows touches
	View.OnTouchListener onListTouch=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int count=((ListView)v).getAdapter().getCount();
			if(count==0){
				return true;
			}
			return false;
		}
	};
	
	View.OnClickListener tabOnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every tab label and underbar is first set to its unselected look, and then the case
			// below highlights only the clicked tab.
			tvHereNum.setTypeface(null);
			tvHere.setTypeface(null);
			tvFootNum.setTypeface(null);
			tvFoot.setTypeface(null);
			tvReviewNum.setTypeface(null);
			tvReview.setTypeface(null);
			tvHereNum.setTextColor(getResources().getColor(R.color.un999999));
			tvHere.setTextColor(getResources().getColor(R.color.un999999));
			tvFootNum.setTextColor(getResources().getColor(R.color.un999999));
			tvFoot.setTextColor(getResources().getColor(R.color.un999999));
			tvReviewNum.setTextColor(getResources().getColor(R.color.un999999));
			tvReview.setTextColor(getResources().getColor(R.color.un999999));
			ivTab1.setBackgroundColor(getResources().getColor(R.color.divider_color));
			ivTab2.setBackgroundColor(getResources().getColor(R.color.divider_color));
			ivTab3.setBackgroundColor(getResources().getColor(R.color.divider_color));
			// The tag is read as an Integer; a view without one of the tags 1 to 3 falls to
			// default and leaves every tab unselected.
			int Flag=(Integer)v.getTag();
			switch (Flag) {
			case 1:
				// A tab's first page is fetched only while its list is empty and no other request
				// holds the gate. The here-go list is normally filled already by GetNote.
				if(HereGoData.size()==0 && mOverlapFlag){
					mOverlapFlag=false;
					mHereGoPage=1;
					new GetHereGo().execute();
				}
				lvHere.setVisibility(View.VISIBLE);
				lvTrace.setVisibility(View.GONE);
				lvReview.setVisibility(View.GONE);
				tvHereNum.setTypeface(null);
				tvHere.setTypeface(null);
				tvHereNum.setTextColor(getResources().getColor((R.color.unff4444)));
				tvHere.setTextColor(getResources().getColor((R.color.unff4444)));
				ivTab1.setBackgroundColor(getResources().getColor(R.color.under_line));
				break;
			case 2:
				// If the gate is closed when the tab is clicked, no fetch starts. Because an empty
				// list never triggers the scroll fetch, the list stays empty until the tab is
				// clicked again after the running request ends.
				if(TraceData.size()==0 && mOverlapFlag){
					mOverlapFlag=false;
					mTracePage=1;
					new GetTrace().execute();
				}
				lvHere.setVisibility(View.GONE);
				lvTrace.setVisibility(View.VISIBLE);
				lvReview.setVisibility(View.GONE);
				tvFootNum.setTypeface(null);
				tvFoot.setTypeface(null);
				tvFootNum.setTextColor(getResources().getColor((R.color.unff4444)));
				tvFoot.setTextColor(getResources().getColor((R.color.unff4444)));
				ivTab2.setBackgroundColor(getResources().getColor(R.color.under_line));
				break;
			case 3:
				if(ReviewData.size()==0 && mOverlapFlag){
					mOverlapFlag=false;
					mReviewPage=1;
					new GetReview().execute();
				}
				lvHere.setVisibility(View.GONE);
				lvTrace.setVisibility(View.GONE);
				lvReview.setVisibility(View.VISIBLE);
				tvReviewNum.setTypeface(null);
				tvReview.setTypeface(null);
				tvReviewNum.setTextColor(getResources().getColor((R.color.unff4444)));
				tvReview.setTextColor(getResources().getColor((R.color.unff4444)));
				ivTab3.setBackgroundColor(getResources().getColor(R.color.under_line));
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Fills the header from htNoteData. Each count must parse as an integer; otherwise
	 * NumberFormatException reaches the caller.
	 */
	public void setUserInfo(){
		String nickName=htNoteData.get("nickname");
		String userPic=htNoteData.get("profile");
		String HereNum=htNoteData.get("wish_cnt");
		String FootNum=htNoteData.get("trace_cnt");
		String ReviewNum=htNoteData.get("review_cnt");
		int HereNumInt=Integer.parseInt(HereNum);
		int FootNumInt=Integer.parseInt(FootNum);
		int ReviewNumInt=Integer.parseInt(ReviewNum);
		// Counts above 999 are shown as "999+"; for example 1234 shows "999+", while 999 shows
		// "999".
		if(HereNumInt>999){
			HereNum="999+";
		}
		if(FootNumInt>999){
			FootNum="999+";
		}
		if(ReviewNumInt>999){
			ReviewNum="999+";
		}
		Logger.d("devtag",  " "+nickName+" "+userPic+" "+HereNum+" "+FootNum+" "+ReviewNum);
		if(!Utils.isEmpty(nickName)){
			tvUserName.setText(nickName);
		}
		// With no picture path, the progress bar is hidden and the default picture is set;
		// otherwise the shared image fetcher loads the path into the image view and is given the
		// bar.
		if(Utils.isEmpty(userPic)){
			bar.setVisibility(View.GONE);
			ivUserPic.setImageResource(R.drawable.default_profile);
		}else{
			ApplicationBase.mImageFetcher.loadImage(userPic,ivUserPic,bar);
		}
		if(!Utils.isEmpty(HereNum)){
			tvHereNum.setText(HereNum);
		}
		if(!Utils.isEmpty(HereNum)){
			tvFootNum.setText(FootNum);
		}
		if(!Utils.isEmpty(HereNum)){
			tvReviewNum.setText(ReviewNum);
		}
	}
	
	/**
	 * The bitmap is optional and a null one keeps the current picture; the nickname is set in
	 * every case.
	 */
	public void setUserName(Bitmap map,String nickName)
	{
		if(map!=null){
			ivUserPic.setImageBitmap(map);
		}
		tvUserName.setText(nickName);
	}
	
	/**
	 * Loads one page of the here-go list at mHereGoPage. The background step returns 1L on a "200"
	 * code, 2L on any other server code, and the network-error code on an empty reply, a missing
	 * top-level object or any exception.
	 */
	public class GetHereGo extends BaseAsync{
		Hashtable<String, String> htData=null;
		ArrayList<Hashtable<String, String>> hlList=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Long doInBackground(String... params) {
			super.doInBackground(params);
			try {
				// mHereGoPage is read on the background thread, so it must already be set before
				// execute is called, as the scroll and tab handlers do.
				String result=GajunaApi.getWishList(MainActivity.mContext, String.valueOf(mHereGoPage),null);
				String item=JsonParser.getStrValue(result, "list");
				htData=JsonParser.jsonParserObject(result);
				hlList=JsonParser.jsonParserList(item, "list");
				
				Logger.d("devtag", "result : "+item);
				// The empty-reply check runs after parsing, so a parse exception on an empty reply
				// also ends in the network-error code through the catch.
				if(Utils.isEmpty(result)){
					return RESULT_CODE_NETWORK_ERROR;
				}
				if(htData != null){
					  code=htData.get("code");
					  msg=htData.get("msg");
					  if(code.equals("200")){
						  // Decides whether more pages remain: with total_page 3, pages 1 and 2
						  // leave the flag true and page 3 clears it. A missing or non-numeric
						  // total_page throws and counts as a network error.
						  int totalcnt=Integer.parseInt(htData.get("total_page"));
							if(mHereGoPage>=totalcnt){
								HereMoreData=false;
							}else{
								HereMoreData=true;
							}
						  
	        	        return 1L;
	        	      } else {
	        	    	  return 2L;
	        	      }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RESULT_CODE_NETWORK_ERROR;
		}
		
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Reopens paging for every list whatever the result, so after a failure the next
			// scroll to the bottom tries again. The page number is stepped back, so that retry
			// asks for the same page.
			mOverlapFlag=true;
			if(result.longValue() == 1L){
				try {
					// A null row list throws inside this try, so no rows are added and the adapter
					// is not refreshed.
					for(Hashtable<String, String> items : hlList)
					{
						HereGoData.add(items);
					}
					mHereAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Page 1 is never stepped back, so a failed first page is retried as page 1.
				if(mHereGoPage>1) mHereGoPage--;
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Same flow as GetHereGo for the trace list, with mTracePage, TraceMoreData and TraceData.
	 */
	public class GetTrace extends BaseAsync{
		Hashtable<String, String> htData=null;
		ArrayList<Hashtable<String, String>> hlList=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Long doInBackground(String... params) {
			super.doInBackground(params);
			try {
				String result=GajunaApi.getTraceList(MainActivity.mContext, String.valueOf(mTracePage),null);
				String item=JsonParser.getStrValue(result, "list");
				htData=JsonParser.jsonParserObject(result);
				hlList=JsonParser.jsonParserList(item, "list");
				
				Logger.d("devtag", "result : "+item);
				if(Utils.isEmpty(result)){
					return RESULT_CODE_NETWORK_ERROR;
				}
				if(htData != null){
					  code=htData.get("code");
					  msg=htData.get("msg");
					  if(code.equals("200")){
							int totalcnt=Integer.parseInt(htData.get("total_page"));
							if(mTracePage>=totalcnt){
								TraceMoreData=false;
							}else{
								TraceMoreData=true;
							}
						  
	        	        return 1L;
	        	      } else {
	        	    	  return 2L;
	        	      }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RESULT_CODE_NETWORK_ERROR;
		}
		
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Reopens the gate for all lists whatever the result, so the next scroll or tab click
			// can fetch again.
			mOverlapFlag=true;
			if(result.longValue() == 1L){
				try {
					for(Hashtable<String, String> items : hlList)
					{
						TraceData.add(items);
					}
					mTraceAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Stepping back makes the next scroll ask again for the page that failed.
				if(mTracePage>1) mTracePage--;
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Same flow as GetHereGo for the review list, with mReviewPage, ReviewMoreData and ReviewData.
	 */
	public class GetReview extends BaseAsync{
		Hashtable<String, String> htData=null;
		ArrayList<Hashtable<String, String>> hlList=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Long doInBackground(String... params) {
			super.doInBackground(params);
			try {
				String result=GajunaApi.getMyReviewList(MainActivity.mContext, String.valueOf(mReviewPage),null);
				String item=JsonParser.getStrValue(result, "list");
				htData=JsonParser.jsonParserObject(result);
				hlList=JsonParser.jsonParserList(item, "list");
				
				Logger.d("devtag", "result : "+item);
				if(Utils.isEmpty(result)){
					return RESULT_CODE_NETWORK_ERROR;
				}
				if(htData != null){
					  code=htData.get("code");
					  msg=htData.get("msg");
					  if(code.equals("200")){
							int totalcnt=Integer.parseInt(htData.get("total_page"));
							if(mReviewPage>=totalcnt){
								ReviewMoreData=false;
							}else{
								ReviewMoreData=true;
							}
						  
	        	        return 1L;
	        	      } else {
	        	    	  return 2L;
	        	      }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RESULT_CODE_NETWORK_ERROR;
		}
		
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// As in the other tasks, the gate opens before rows are added, so every finished
			// request, even a failed one, lets paging resume.
			mOverlapFlag=true;
			if(result.longValue() == 1L){
				try {
					for(Hashtable<String, String> items : hlList)
					{
						ReviewData.add(items);
					}
					mReviewAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if(mReviewPage>1) mReviewPage--;
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Loads the header data and the first here-go page in one request. It sets htNoteData and
	 * HereMoreData; the here-go page counter is not changed.
	 */
	public class GetNote extends BaseAsync{
		ArrayList<Hashtable<String, String>> hlList=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Long doInBackground(String... params) {
			super.doInBackground(params);
			try {
				String result=GajunaApi.getNote(MainActivity.mContext, null);
				String item=JsonParser.getStrValue(result, "list");
				// htNoteData is replaced on the background thread even when the reply later counts
				// as a failure, and setUserInfo reads it on the main thread only after a "200"
				// result.
				htNoteData=JsonParser.jsonParserObject(result);
				
				hlList=JsonParser.jsonParserList(item, "list");
				
				Logger.d("devtag", "result : "+item);
				if(Utils.isEmpty(result)){
					return RESULT_CODE_NETWORK_ERROR;
				}
				if(htNoteData != null){
					  code=htNoteData.get("code");
					  msg=htNoteData.get("msg");
					  if(code.equals("200")){
						  int totalcnt=Integer.parseInt(htNoteData.get("total_page"));
						  Logger.d("devtag", "total cnt : "+totalcnt+" / "+mHereGoPage);
							// mHereGoPage is 1 here after initData, so a total_page of 1 or less
							// stops here-go paging straight away.
							if(mHereGoPage>=totalcnt){
								HereMoreData=false;
							}else{
								HereMoreData=true;
							}
						  
	        	        return 1L;
	        	      } else {
	        	    	  return 2L;
	        	      }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RESULT_CODE_NETWORK_ERROR;
		}
		
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			mOverlapFlag=true;
			if(result.longValue() == 1L){
				try {
					// setUserInfo runs first in the same try block. If a count fails to parse, the
					// here-go list is neither filled nor refreshed.
					setUserInfo();
					for(Hashtable<String, String> items : hlList)
					{
						HereGoData.add(items);
					}
					mHereAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// No page step-back here, because this request always loads the first page.
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
