/*
 * Shows one course's detail screen. It reads the course map and save flag from the fragment
 * arguments, builds a two-tab layout (text and images), and starts GetSpotInfo to fetch the
 * course's spots. On success the spots refill mListData, which both the card pager's adapter and
 * the map intent use, and the first card is selected. Selecting a card goes through setTextData:
 * it fills the text rows, hides rows whose value is empty, gives the card's two images to the
 * gallery pager and redraws both dot rows through setPageMarker.
 */
package com.alnolia.fragmentview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.mapviewer.NMapViewer;
import com.alnolia.adapter.CoverflowViewAdapter;
import com.alnolia.async.BaseAsync;
import com.alnolia.gajuna.ApplicationBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;
import com.alnolia.wiget.PagerContainer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class FMTabCourseListDetailStep2 extends BaseFragment {

	/**
	 * Course map taken from the "data" argument. Its "title" and "course_idx" fill the two fields
	 * below, and the whole map is passed to the card adapter.
	 */
	Hashtable<String, String> preData;
	String title;
	String course_idx;
	private String save_yn;
	
	LinearLayout llAddr, llCall, llPrice, llOPTime, llHoliday;
	TextView tvSubTitle, tvContent, tvAddress, tvCallNum, tvPrice, tvOperating, tvHoliday, tvTip;
	TextView tvCourseIntro, tvSimpleInfo;
	ImageView ivImage1, ivImage2;
	LinearLayout llCardMarker, llGallayMarker;
	private PagerContainer mContainer;
	private CoverflowViewAdapter mVPAdapter;
	BkPagerAdapter gAdapter;
	ViewPager vpImageGallay;
	private ViewPager mViewPaper;
	boolean MoreData = true;
	
	/**
	 * One Hashtable per spot card. It starts empty, so the card pager has no pages until
	 * GetSpotInfo succeeds.
	 */
	ArrayList<Hashtable<String, String>> mListData = new ArrayList<Hashtable<String, String>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing bundle or "data" entry makes a call here throw, for example get on a null
		// preData. Any such failure is caught and handled with allBackStack instead of continuing
		// with empty fields.
		try{
			Bundle bundle = getArguments();
			preData = (Hashtable<String, String>) bundle.getSerializable("data");
	        title = preData.get("title");
	        course_idx = preData.get("course_idx");
	        save_yn = bundle.getString("save_yn");
		}catch(Exception e){
			allBackStack();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tab_course_list_detail_step2, container, false);

		// Returning true consumes every touch that no child handles, so it stops at this root
		// instead of reaching views behind the fragment's layout.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		final RelativeLayout rlText = (RelativeLayout)v.findViewById(R.id.courseDetail_rl_text);
		final RelativeLayout rlImage = (RelativeLayout)v.findViewById(R.id.courseDetail_rl_image);
		final TextView tvTitle = (TextView)v.findViewById(R.id.sTitle_tv_title);
		final ImageView btnText = (ImageView)v.findViewById(R.id.courseDetail_btv_textContent);
		final ImageView btnImage = (ImageView)v.findViewById(R.id.courseDetail_btv_imageContent);
		final LinearLayout llText = (LinearLayout)v.findViewById(R.id.courseDetail_ll_textContent);
		final RelativeLayout llImage = (RelativeLayout)v.findViewById(R.id.courseDetail_rl_imageContent);
		// 하단 - 선 넣기
		final ImageView lvtab1 =(ImageView)v.findViewById(R.id.courseDetail_iv_tab1_underbar);
		final ImageView lvtab2 =(ImageView)v.findViewById(R.id.courseDetail_iv_tab2_underbar);

		Button btnMap = (Button) v.findViewById(R.id.courseDetail_btn_map);
		btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map activity receives the course title and the current spot list. If it is
                // pressed before the fetch succeeds, that list is empty.
                Intent intent = new Intent(MainActivity.mContext, NMapViewer.class);
                intent.putExtra("title", preData.get("title"));
                intent.putExtra("data", mListData);
                startActivity(intent);
            }
        });

		llCardMarker = (LinearLayout)v.findViewById(R.id.ll_card_marker);
		llGallayMarker = (LinearLayout)v.findViewById(R.id.courseDetail_ll_gallay_marker);
		tvSubTitle = (TextView)v.findViewById(R.id.courseDetail_tv_subTitle);
		tvContent = (TextView)v.findViewById(R.id.courseDetail_tv_content);
		tvCallNum = (TextView)v.findViewById(R.id.courseDetail_tv_callNum);
		tvAddress = (TextView)v.findViewById(R.id.courseDetail_tv_address);
		tvPrice = (TextView)v.findViewById(R.id.courseDetail_tv_price);
		tvOperating = (TextView)v.findViewById(R.id.courseDetail_tv_operating_hour);
		tvHoliday = (TextView)v.findViewById(R.id.courseDetail_tv_holiday);
		tvContent = (TextView)v.findViewById(R.id.courseDetail_tv_content);
		vpImageGallay = (ViewPager)v.findViewById(R.id.courseDetail_vp_gallay);
		vpImageGallay.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			
			@Override
			public void onPageSelected(int position) {
				// Gallery dots are counted from the gallery adapter. Passing true selects the
				// image-style dot drawable.
				setPageMarker(llGallayMarker, position, gAdapter.getCount(), true);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		llAddr = (LinearLayout)v.findViewById(R.id.courseDetail_ll_address);
		llCall = (LinearLayout)v.findViewById(R.id.courseDetail_ll_callNum);
		llPrice = (LinearLayout)v.findViewById(R.id.courseDetail_ll_price);
		llOPTime = (LinearLayout)v.findViewById(R.id.courseDetail_ll_operating_hour);
		llHoliday = (LinearLayout)v.findViewById(R.id.courseDetail_ll_holiday);
		// The adapter starts with an empty URL list, so the gallery has no pages until setTextData
		// supplies a card's images.
		gAdapter = new BkPagerAdapter(MainActivity.mContext);
		vpImageGallay.setAdapter(gAdapter);
		// The text tab starts selected. The two click handlers below keep exactly one tab's
		// button, underbar and content panel visible.
		btnText.setSelected(true);
		rlText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.d("jdoe", "text click");
				// 하단 - underbar visible
				lvtab1.setVisibility(View.VISIBLE);
				lvtab2.setVisibility(View.GONE);
				llText.setVisibility(View.VISIBLE);
				llImage.setVisibility(View.GONE);
				btnText.setSelected(true);
				btnImage.setSelected(false);
			}
		});
		
		// Copies the row's pressed state onto the small tab icon. Returning false leaves the event
		// unconsumed, so the row's click listener still fires.
		rlText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {		
				if(event.getAction() == android.view.MotionEvent.ACTION_DOWN || event.getAction() == android.view.MotionEvent.ACTION_MOVE){
					btnText.setPressed(true);
				}else {
					btnText.setPressed(false);							
				}
				return false;
			}
		});

		rlImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.d("jdoe", "Image click");
				// 하단 - underbar visible
				lvtab1.setVisibility(View.GONE);
				lvtab2.setVisibility(View.VISIBLE);
				llText.setVisibility(View.GONE);
				llImage.setVisibility(View.VISIBLE);
				btnText.setSelected(false);
				btnImage.setSelected(true);
			}
		});
		
		rlImage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == android.view.MotionEvent.ACTION_DOWN ||event.getAction() == android.view.MotionEvent.ACTION_MOVE){
					btnImage.setPressed(true);
				}else {
					btnImage.setPressed(false);
							
				}
				return false;
			}
		});
		
		tvTitle.setText(title);

		mContainer = (PagerContainer) v.findViewById(R.id.pager_container);
		// The adapter is given the shared mListData list, the save flag and the course map now. It
		// is only attached to the pager in onPostExecute, after data arrives.
		mVPAdapter = new CoverflowViewAdapter(MainActivity.mContext, mListData);
		mVPAdapter.setSaveYN(save_yn);
		mVPAdapter.setPreData(preData);
		mViewPaper = mContainer.getViewPager();
		// Swiping to a card selects it: its text and images show and its overlay takes check-ins.
		mViewPaper.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTextData(position);
			}
		});
		
		LinearLayout llBack = (LinearLayout) v.findViewById(R.id.surrounding_ll_back);
		llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allBackStack();
            }
        });
		
		// The spot list is fetched each time the view is created.
		new GetSpotInfo().execute();
		
		return v;

	}
	
	/**
	 * Rebuilds the dot row from scratch with max dots, a 4dp gap after every dot but the last, and
	 * the current dot at pos % max. Example: pos 5 and max 3 make dot 2 current. With max 0 the
	 * modulo is skipped and the loop adds nothing, leaving the row empty.
	 */
	public void setPageMarker(LinearLayout ll, int pos, int max, boolean isGallay){
    	int imageSrc = R.drawable.pages_dot;
    	if(isGallay){
    		imageSrc = R.drawable.pages_image_dot;
    	}
		if(max != 0)
			pos = pos % max;
		ll.removeAllViews();
		for(int i=0; i<max; i++){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if(i != max-1)
				params.rightMargin = (int)Utils.dpToPx(MainActivity.mContext, 4.0F);
			ImageView iv = new ImageView(MainActivity.mContext);
			iv.setLayoutParams(params);
	        if(i == pos){
	            iv.setBackgroundResource(R.drawable.pages_dot_current);
	        }else{
	            iv.setBackgroundResource(imageSrc);
	        }
	        ll.addView(iv);
		}
	}
	
	/**
	 * Marks the card at position as selected in the adapter and shows its fields. Each optional
	 * field follows one rule: a non-empty value shows its row with the text, and an empty value
	 * hides the row and clears the text, so nothing from the previous card remains.
	 */
	public void setTextData(int position){
		Hashtable<String, String> data = mVPAdapter.getItem(position);
		mVPAdapter.setSelectPosition(position);
		
		String content = data.get("content");
        String address = data.get("address");
        String phone = data.get("phone");
        String price = data.get("price");
        String optime = data.get("optime");
        String holyday = data.get("holiday");
        String image1 = data.get("image1");
        String image2 = data.get("image2");
		String spotTitle = data.get("title");
		String spotIdx = data.get("spot_idx");
		String bottomImage = data.get("bottom_image");
		String checkinYn = data.get("checkin_yn");

		if(!Utils.isEmpty(spotTitle)){
			tvSubTitle.setText(spotTitle);
		}else{
			tvSubTitle.setText("");
		}

		if(!Utils.isEmpty(content)){
			tvContent.setText(content);
		}else{
			tvContent.setText("");
		}

		if(!Utils.isEmpty(address)){
			llAddr.setVisibility(View.VISIBLE);
			tvAddress.setText(address);
		}else{
			llAddr.setVisibility(View.GONE);
			tvAddress.setText("");
		}

		if(!Utils.isEmpty(phone)){
			llCall.setVisibility(View.VISIBLE);
			tvCallNum.setText(phone);
		}else{
			llCall.setVisibility(View.GONE);
			tvCallNum.setText("");
		}

		if(!Utils.isEmpty(price)){
			llPrice.setVisibility(View.VISIBLE);
			tvPrice.setText(price);
		}else{
			llPrice.setVisibility(View.GONE);
			tvPrice.setText("");
		}

		if(!Utils.isEmpty(optime)){
			llOPTime.setVisibility(View.VISIBLE);
			tvOperating.setText(optime);
		}else{
			llOPTime.setVisibility(View.GONE);
			tvOperating.setText("");
		}

		if(!Utils.isEmpty(holyday)){
			llHoliday.setVisibility(View.VISIBLE);
			tvHoliday.setText(holyday);
		}else{
			llHoliday.setVisibility(View.GONE);
			tvHoliday.setText("");
		}

		// The gallery always gets exactly two entries, image1 then image2, even when either is
		// null. A null entry becomes a page with no image loaded.
		ArrayList<String> list = new ArrayList<String>();
		list.add(image1);
		list.add(image2);
		gAdapter.setData(list);
        gAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager rebuild its pages from the new URLs. The
        // gallery dots are then drawn with the first image current.
        vpImageGallay.setAdapter(gAdapter);
        setPageMarker(llCardMarker, position, mVPAdapter.getCount(), false);
        setPageMarker(llGallayMarker, 0, gAdapter.getCount(), true);
	}

	/**
	 * Pager adapter over image URL strings. Each page inflates the gallery item layout and hands
	 * the URL, its image view and its progress bar to ApplicationBase.mImageFetcher.
	 */
	private class BkPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		private ArrayList<String> mImgUrl = new ArrayList<String>();
		private List<Map<String, Object>> list;

		public BkPagerAdapter(Context con) {
			mContext = con;
			inflater = LayoutInflater.from(con);
		}
		
		/**
		 * Only swaps the list reference, so callers must call notifyDataSetChanged afterwards, as
		 * setTextData does.
		 */
		public void setData(ArrayList<String> data){
			mImgUrl = data;
		}

		@Override
		public int getCount() {
			return mImgUrl.size();
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			View view = inflater.inflate(R.layout.spot_item_gallay, null);
			ProgressBar bar = (ProgressBar) view.findViewById(R.id.process);
			ImageView iv = (ImageView) view.findViewById(R.id.gallay_iv_img);
			String url = mImgUrl.get(position);
			if(url!=null)	ApplicationBase.mImageFetcher.loadImage(url, iv,bar);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			((ViewPager) pager).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so pages are always rebuilt from mImgUrl.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
	/**
	 * Fetches the course's spot list off the main thread and applies it to the card pager once the
	 * result is back.
	 */
	public class GetSpotInfo extends BaseAsync {

		Hashtable<String, String> htData = null;
		ArrayList<Hashtable<String, String>> hlList = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Long doInBackground(String... params) {

			super.doInBackground(params);
			try {

				String result, item;
				// The third argument is passed as null. Only the course index selects the spots.
				result = GajunaApi.getSpotList(MainActivity.mContext, course_idx, null);
				item = JsonParser.getStrValue(result, "list");
				// The same response is read three ways: the "list" value as a string, the
				// top-level keys for code and msg, and the "list" string parsed into one row per
				// spot.
				htData = JsonParser.jsonParserObject(result);
				hlList = JsonParser.jsonParserList(item, "list");

				Logger.d("jdoe", "result : " + item);
				// Result codes: an empty response gives the network error code, a parsed map with
				// code "200" gives 1, and any other code gives 2. Any exception during fetching or
				// parsing also ends at the network error return below.
				if (Utils.isEmpty(result)) {
					return RESULT_CODE_NETWORK_ERROR;
				} else {
					if (htData != null) {
						code = htData.get("code");
						msg = htData.get("msg");
						// 1 = success, 2 = server reported failure
						if (code.equals("200")) {
							return Long.valueOf(1L);
						} else {
							return Long.valueOf(2L);
						}

					} else {
						return RESULT_CODE_NETWORK_ERROR;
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
			// Only result 1 applies the data. Result 2 or a network error shows the server's msg
			// as a long toast, and only when msg is non-empty.
			if (result.longValue() == 1L) {
				try {
					// mListData is refilled rather than the field being replaced. This is the list
					// given to the card adapter's constructor and put in the map intent.
					mListData.clear();
					for(Hashtable<String, String> item : hlList){
						mListData.add(item);
					}
					Logger.d("jdoe", "mListData " + mListData.size());
					
					mVPAdapter.notifyDataSetChanged();
					mViewPaper.setAdapter(mVPAdapter);
					// An offscreen limit equal to the card count keeps every card's page alive.
					// Turning off child clipping lets pages draw outside the pager's bounds, so
					// neighbouring cards can show inside the container.
					mViewPaper.setOffscreenPageLimit(mVPAdapter.getCount());
					mViewPaper.setClipChildren(false);
	                // After setAdapter the pager is already at item 0, so setCurrentItem(0) does
	                // not trigger onPageSelected. setTextData(0) is therefore called directly to
	                // show the first card and its dots.
	                mViewPaper.setCurrentItem(0);
	                setTextData(0);
				} catch (Exception e) {
				}
			} else {
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
