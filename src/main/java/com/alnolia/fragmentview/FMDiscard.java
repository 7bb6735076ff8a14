/*
 * Shows the member withdrawal screen. The user enters a password and presses the withdraw button,
 * which starts DiscardProc; the task sends the password to the server and maps the returned "code"
 * to a result. When the withdrawal succeeds, the stored user ID and password are cleared and a
 * dialog appears whose confirm button finishes MainActivity. On other results the password field
 * may be cleared and the server message is shown as a toast.
 */
package com.alnolia.fragmentview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alnolia.async.BaseAsync;
import com.alnolia.constructures.PopData;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.PopupDialog;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class FMDiscard extends BaseFragment {
	/**
	 * Read on the background thread when DiscardProc runs, so it must be set by onCreateView
	 * first.
	 */
	EditText etPasswd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v 			= inflater.inflate(R.layout.fragment_discard, container, false);
		
		// Consuming every touch stops taps from reaching views under this screen, which matters
		// when it is added over another fragment.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		LinearLayout llBack = (LinearLayout) v.findViewById(R.id.surrounding_ll_back);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allBackStack();
			}
		});
		
		etPasswd = (EditText) v.findViewById(R.id.discard_et_passwd);
		final Button btnDiscard = (Button) v.findViewById(R.id.discard_btn_userDiscard);
		btnDiscard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button for 100 ms keeps a quick double tap from starting two
				// withdrawal requests.
				btnDiscard.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						btnDiscard.setClickable(true);
					}
				}, 100);
				new DiscardProc().execute();
			}
		});
		
		return v;
	}
	public class DiscardProc extends BaseAsync{
		
		Hashtable<String, String> htData = null;
		ArrayList<Hashtable<String, String>> hlList = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... params) {
			// Returns 1 when the server code is "251" and 2 for any other code. It returns
			// RESULT_CODE_NETWORK_ERROR for an empty response, a response that doesn't parse, or
			// an exception, such as a missing "code" key making code.equals throw.
			super.doInBackground(params);
			String result = null;

			try {
				result = GajunaApi.getDiscard(MainActivity.mContext, etPasswd.getText().toString(), null);
				htData = JsonParser.jsonParserObject(result);
				Logger.d("heylee", "result : " + result);
				if(Utils.isEmpty(result)){
					return RESULT_CODE_NETWORK_ERROR;
				}
				if(htData != null){
					// code and msg are stored on the task so that onPostExecute can pick the
					// failure handling and the toast text.
					this.code = htData.get("code");
					this.msg  = htData.get("msg");
					if(code.equals("251")){
						return 1L;
					}else{
						return 2L;
					}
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
			if(result == 1){
				try{
					// The stored credentials are cleared first, so JoinCheck sees no USER_ID from
					// now on.
					Prefs.putString(MainActivity.mContext, "USER_ID", "");
					Prefs.putString(MainActivity.mContext, "USER_PW", "");
					PopData data = new PopData(-1, "알림", 
							"회원탈퇴가 정상 처리 되었습니다.\n이용해주셔서 감사합니다.", "확인", null, null, false);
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
					// Any exception while showing the dialog is ignored, so the stored credentials
					// stay cleared even if no dialog appears.
					dialog.show(getFragmentManager(), "dialog");
				}catch(Exception e){ }
				
			}else{
				// Code "551" empties the password field; the null-safe check also covers network
				// errors, where code may never have been set.
				if("551".equals(code)) etPasswd.setText("");
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
		
	}
}
