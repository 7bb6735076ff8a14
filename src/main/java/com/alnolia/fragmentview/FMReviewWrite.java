/*
 * Review-write screen for the course whose course_idx arrives in the "data" argument table. The
 * done button starts GetReviewWrite when the content is not empty; the task sends the course, a
 * grade derived from the rating bar and the text through GajunaApi.getReviewWrite. On code "401"
 * it refreshes any fragment tagged "fm_review" and pops this screen, otherwise it shows the server
 * message.
 */
package com.alnolia.fragmentview;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.alnolia.async.BaseAsync;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class FMReviewWrite extends BaseFragment{
	//Data로 넘어온 데이터 
	Hashtable<String, String> preData;
	private String course_idx; 
	
	EditText edtContent;
	RatingBar bar;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//넘어온 data를 담고있음.
		preData = (Hashtable<String, String>) getArguments().getSerializable("data");
		// Requires arguments holding a Hashtable under "data"; FMReview passes its own table here.
		course_idx = preData.get("course_idx");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_review_write, container, false);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		bar = (RatingBar)v.findViewById(R.id.review_rb_star);
		edtContent = (EditText) v.findViewById(R.id.review_et_content);
		
		LinearLayout btnClose = (LinearLayout)v.findViewById(R.id.login_ll_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager man = getFragmentManager();
				man.popBackStack();
			}
		});
		
		Button btnDone = (Button)v.findViewById(R.id.sTitle_btn_done);
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an empty string is rejected; text of spaces alone is sent.
				if (edtContent.getText().toString().length() != 0) {
					new GetReviewWrite().execute();
				} else {
					Toast.makeText(MainActivity.mContext, "내용을 입력해주세요.", Toast.LENGTH_LONG).show();
				}
			}
		});
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	public class GetReviewWrite extends BaseAsync{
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
				float rating = bar.getRating();
				// The grade doubles the star rating and truncates: 3.5 stars sends "7", 4 stars
				// sends "8", and any fraction left after doubling is dropped.
				int gradeValue= (int)(rating * 2);
				String grade = String.valueOf(gradeValue);
				String result = GajunaApi.getReviewWrite(MainActivity.mContext,	course_idx, grade,edtContent.getText().toString(), null);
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
					//후기 작성 성공시에
					if(code.equals("401")){
						// Returns 1 for code "401", 2 for other codes, and
						// RESULT_CODE_NETWORK_ERROR for an empty or unparsed reply or any
						// exception.
						return Long.valueOf(1);
					}else{
						/**후기 작성 실패일경우*/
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
			
			if(result.longValue() == 1){
				try{
					FragmentManager manager = getFragmentManager();
					// Refresh runs before popping so the review list reloads from page 1 with the
					// updated count; if no fragment has that tag, the screen simply closes.
					FMReview reviewFragment = (FMReview) manager.findFragmentByTag("fm_review");
					if(reviewFragment != null){
						reviewFragment.Refresh();
					}
					manager.popBackStack();
					// Exceptions while refreshing or closing are swallowed; when one occurs before
					// this line, no toast is shown.
					Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
				}catch(Exception e){
					
				}
			}else{
				// On failure the screen stays open with its text and rating, so the request can be
				// sent again.
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
