/*
 * Password-find screen: the send button starts pwFindProc, which posts the typed email through
 * GajunaApi.getPwFind and parses the JSON reply. A "231" code closes the screen after showing the
 * server message; any other outcome leaves it open and shows the message if there is one.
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
import android.widget.Toast;

import com.alnolia.async.BaseAsync;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.Hashtable;

public class FMPwFind extends BaseFragment{
	Button btnSendMail;
	EditText edtEmail;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_pw_find, container, false);
		
		// Returning true consumes touches on the root view so they do not reach views underneath.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		edtEmail = (EditText) v.findViewById(R.id.pwFind_et_passwd); 
		btnSendMail = (Button)v.findViewById(R.id.loingFindPassword_btn_sendEmail);
		
		btnSendMail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is checked before the request; the task reads the email field itself,
				// empty or not.
				new pwFindProc().execute();
			}
		});
		// Closing pops the back stack without calling MainActivity.setRemoveKeyboard, which the
		// success path does call.
		LinearLayout llBack = (LinearLayout)v.findViewById(R.id.login_ll_close) ;
		llBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				manager.popBackStack();  //화면 닫기.
			}
		});
		return v;
	}
	/**
	 * Returns 1 for code "231", 2 for any other code, and RESULT_CODE_NETWORK_ERROR for an empty
	 * or unparsed reply or any exception, including equals on a missing code.
	 */
	public class pwFindProc extends BaseAsync{
		//값이 넘어오는 데이터가 Hashtable 형식
		Hashtable< String, String > htData = null;;
		String email, pw;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@Override
		protected Long doInBackground(String... params) {
			super.doInBackground(params);
			try{
				email = edtEmail.getText().toString();
				String result = GajunaApi.getPwFind(MainActivity.mContext, email, null);
				Logger.d("heylee","result : " + result);
				htData = JsonParser.jsonParserObject(result);
				if(Utils.isEmpty(result)){
					return RESULT_CODE_NETWORK_ERROR;
				}else if(htData != null){
					//결과 코드 가져오기
					code = htData.get("code");
					//결과 메세지 가져오기.
					msg = htData.get("msg");	
					//비밀번호 찾기 성공시에
					if(code.equals("231")){
						return Long.valueOf(1);
					}else{
						/**비밀번호 찾기 실패일경우*/
						return Long.valueOf(2);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				return RESULT_CODE_NETWORK_ERROR;
			}
			// Reached when the reply is non-empty but could not be parsed into a table.
			return RESULT_CODE_NETWORK_ERROR;
		}
	
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if(result.longValue() == 1){
				// Exceptions from popping the back stack or from MainActivity.setRemoveKeyboard
				// are swallowed after the toast is shown.
				try {
					//토스트 메세지 
					Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
					FragmentManager manager = getFragmentManager();
					manager.popBackStack();  //화면 닫기.
					MainActivity.setRemoveKeyboard();
				} catch (Exception e) {
					
				}
			}else{
				//실패시에 결과 토스트 메세지
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
