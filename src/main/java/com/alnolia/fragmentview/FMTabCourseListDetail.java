/*
 * Shows one course's detail screen: the course fields passed in the "data" argument are kept in
 * preData, and a background CourseDetailInfo task fetches the full detail for course_idx and fills
 * the text views and the save icon. mSaveYN is shared state: the fetched save_yn sets it, the like
 * button's wishlist task flips it, and the start button forwards it to the next screen. The
 * review, start and share buttons all pass the same preData on as the "data" argument of the
 * fragments they open.
 */
package com.alnolia.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.async.AddWishListProc;
import com.alnolia.async.AsyncProcessListener;
import com.alnolia.async.BaseAsync;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class FMTabCourseListDetail extends BaseFragment{
	TextView tvTitle,tvTitleDistance, tvSimpleInfo, tvCourseIntro, tvTip;
	String course_idx;
	ImageView ivSave;
	/**
	 * Stays N until the detail request or a wishlist result sets it, and is passed on as save_yn
	 * when the course is started.
	 */
	String mSaveYN = "N";
	String title="";
	private String picture;
	Hashtable<String, String> preData;
	private String review_cnt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If this throws, for example because the arguments or the "data" entry are null, the
			// exception is caught and allBackStack is called instead.
			preData = (Hashtable<String, String>) getArguments().getSerializable("data");
			title = preData.get("title");
			picture = preData.get("picture");
			course_idx = preData.get("course_idx");
			review_cnt = preData.get("review_cnt");
		} catch (Exception e) {
			allBackStack();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tab_course_list_detail, container,
				false);

		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consume touches so they do not reach the views underneath
				return true;
			}
		});

		final Button btReview = (Button) v.findViewById(R.id.courseDetail_btn_review);
		
		tvTitle = (TextView) v.findViewById(R.id.sTitle_tv_title);
		tvTitleDistance= (TextView) v.findViewById(R.id.courseDetail_tv_title_distance);
		tvSimpleInfo = (TextView) v.findViewById(R.id.courseDetail_tv_courseSimpleInfo);
		tvCourseIntro = (TextView) v.findViewById(R.id.courseDetail_tv_courseIntroduce);
		tvTip = (TextView) v.findViewById(R.id.courseDetail_tv_Tip);
		
		ivSave = (ImageView) v.findViewById(R.id.courseDetail_iv_save);
		final Button btStart = (Button) v.findViewById(R.id.courseDetail_btn_start);
		final Button btLike = (Button) v.findViewById(R.id.courseDetail_btn_like);
		final Button btShare = (Button) v.findViewById(R.id.courseDetail_btn_share);
		
		btReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", preData);
				AddFragment(MainActivity.mContext,  android.R.id.content, true, "fm_review",  bundle, false ,null, false , true);	
			}
		});
		
		btStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", preData);
				bundle.putString("save_yn", mSaveYN);
				AddFragment(MainActivity.mContext,  R.id.mainfragment_contenter, true, "fm_tab_course_detail_step2",  bundle);	
			}
		});

	    btLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    AddWishListProc proc = new AddWishListProc();  
			    proc.setProcListener(new AsyncProcessListener() {
					        
					        @Override
							public void onPostResult(Long result) {
					        	// The result is applied only when JoinCheck passes. Code 1 marks
					        	// the course saved and code 3 marks it unsaved; any other code
					        	// leaves mSaveYN and the icon unchanged.
					        	if (JoinCheck()) {
					        		Logger.d("heylee" , "hi "+result);
					        		if(result == 1){
					        			
					        			mSaveYN = "Y";
					        			ivSave.setBackgroundResource(R.drawable.ic_saved);
					        		}else if(result == 3){
					        			mSaveYN ="N";
					        			ivSave.setBackgroundResource(R.drawable.ic_save);
					        		}
								}
							}        
					    });
					    // course_idx from the arguments is the only parameter sent to the wishlist
					    // task.
					    proc.execute(course_idx);
							
			}
		});
	    
	    btShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JoinCheck()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", preData);
					AddFragment(MainActivity.mContext,  android.R.id.content, true, "fm_share",  bundle);		
				}
			}
		});
	    
	    
		LinearLayout  llBack = (LinearLayout) v .findViewById(R.id.surrounding_ll_back);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allBackStack();
			}
		});
		
		// The detail request starts only after every view field is bound, because onPostExecute
		// writes into these fields.
		new CourseDetailInfo().execute();
		return v;

	}
	/**
	 * Runs the course detail request off the main thread and keeps the parsed response in htData
	 * for onPostExecute to read.
	 */
	public class CourseDetailInfo extends BaseAsync {
		Hashtable<String, String> htData = null;
		ArrayList<Hashtable<String, String>> hlList = null;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Long doInBackground(String... params) {

			// Api 호출 부분.
			super.doInBackground(params);

			try {

				// Sends the device's current latitude and longitude as strings along with the
				// course index; the final argument is null.
				String result = GajunaApi.getCouseDetailInfo(MainActivity.mContext ,  course_idx, String.valueOf(MainActivity.myLatitude),
						String.valueOf(MainActivity.myLongitude), null);

				// Parsing runs before the empty-result check, so any exception it throws goes to
				// the catch below, which also returns the network error code.
				htData = JsonParser.jsonParserObject(result);
				Logger.d("heylee", "result : " + result);

				if (Utils.isEmpty(result)) {
					return RESULT_CODE_NETWORK_ERROR;
				} else {
					if (htData != null) {
						code = htData.get("code");
						msg = htData.get("msg");
				
						// A code of "200" maps to 1 and any other code maps to 2. If the code
						// field is missing, equals throws here and the catch handles it.
						return code.equals("200") ? 1L : 2L;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return RESULT_CODE_NETWORK_ERROR;
			}

			// Reached when the result is non-empty but the parser returned null.
			return RESULT_CODE_NETWORK_ERROR;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (result == 1) {
				try {
					String content = htData.get("content");
					title = htData.get("title");
					String distance = htData.get("distance");
					String reqtime = htData.get("reqtime");
					String now_distance = htData.get("now_distance");
					String spot_cnt = htData.get("spot_cnt");
					String tip = htData.get("tip");
					String save_yn = htData.get("save_yn");
					
					// The server's save flag replaces whatever the like button set earlier. A null
					// save_yn throws at equals, and the empty catch then skips the whole update.
					mSaveYN = save_yn;
					if(save_yn.equals("Y")){
						ivSave.setBackgroundResource(R.drawable.ic_saved);
					}else{
						ivSave.setBackgroundResource(R.drawable.ic_save);
					}
					
					// An empty reqtime keeps the duration at 0 minutes. A non-numeric reqtime
					// throws, which skips all the text updates below while the icon already set
					// stays.
					int req = 0;
					if (!Utils.isEmpty(reqtime)) {
						req = Integer.parseInt(reqtime);
					}
					// A missing current distance is shown as three dashes instead of an empty
					// number.
					if(Utils.isEmpty(now_distance)){
						now_distance = "---";
					}
					tvTitle.setText(title);
					tvTitleDistance.setText(title+"까지 "+now_distance+"km");
					// For example, spot_cnt 5, distance 3.2 and reqtime 90 give "5 stops , 3.2km,
					// " followed by ConvertMinuteToTime(90) and the required-time suffix.
					tvSimpleInfo.setText(spot_cnt+" stops , "+distance+"km, "+Utils.ConvertMinuteToTime(req)+"소요");
					tvCourseIntro.setText(content);
					tvTip.setText(tip);

				} catch (Exception e) {

				}

			} else {
				// Any result other than 1, including 2 from a non-200 response, shows the same
				// long toast and leaves the views unfilled.
				Toast.makeText(MainActivity.mContext, "오류.. 발생.",Toast.LENGTH_LONG).show();
			}

		}
	}

}
