/*
 * Lets the user change a password. The done button runs isCheck on the new password and its
 * confirmation, and starts PwChange only when both pass. PwChange sends the old and new passwords
 * through GajunaApi.getPWChange and turns the parsed reply into a result code. onPostExecute then
 * either saves the sha512 of the new password under USER_PW, shows the server message and pops
 * this fragment, or only shows the message.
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
import com.alnolia.gajuna.utils.BlowfishEasyMplus;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.Hashtable;

public class FMPwChange extends BaseFragment{
	/**
	 * Bound in onCreateView and read both by the done-button handler and by PwChange, so the task
	 * can only run after the view exists.
	 */
	EditText edtOldPassword,edtNewPassword, edtReNewPassword;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_pw_change, container, false);
		
		// Returning true consumes every touch on the root view, so taps on empty parts of this
		// screen do not reach views beneath it.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		edtOldPassword = (EditText) v.findViewById(R.id.change_edit_oldPassword);
		edtNewPassword = (EditText) v.findViewById(R.id.change_edit_newPassword);
		edtReNewPassword = (EditText) v.findViewById(R.id.change_edit_newPasswordComfirm);
		
		Button btnDone = (Button)v.findViewById(R.id.sTitle_btn_done);
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String old = edtOldPassword.getText().toString();
				String nePw = edtNewPassword.getText().toString();
				String Re = edtReNewPassword.getText().toString();
				
				if(isCheck(old, nePw, Re)){
					new PwChange().execute();
				}
			}
		});
		LinearLayout llBack = (LinearLayout)v.findViewById(R.id.surrounding_ll_back) ;
		llBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				allBackStack();
			}
		});
		return v;
	}
	/**
	 * 새 비밀번호 길이(6~8자)와 비밀번호 확인 값 일치 여부를 검사하고, 잘못된 경우 경고 메세지를 띄운다.
	 */
	public boolean isCheck(String oldPW, String newPW, String Re){
		boolean isCheck = false;
		// Checks run in order and stop at the first failure, clearing only the field at fault: a
		// 5-character new password clears the new field, while "abc123" with confirmation "abc124"
		// passes both length checks and clears both fields.
		if(newPW.length() < 6 || newPW.length() > 8){
			Toast.makeText(MainActivity.mContext, "비밀번호를 정확히 입력해주세요.(영문/숫자 6자 이상 8자 이하)", Toast.LENGTH_LONG).show();
			edtNewPassword.setText("");
		}else if(Re.length() < 6 || Re.length() > 8){
			Toast.makeText(MainActivity.mContext, "비밀번호 확인 입력 값을 정확히 입력해주세요. (영문/숫자 6자 이상 8자 이하)", Toast.LENGTH_LONG).show();
			edtReNewPassword.setText("");
		}else if(!newPW.equals(Re)){
			edtNewPassword.setText("");
			edtReNewPassword.setText("");
			Toast.makeText(MainActivity.mContext, "입력한 비밀번호와 비밀번호 확인 값이 일치하지 않습니다. 다시 한번 정확히 입력해주세요.",Toast.LENGTH_LONG).show();
		}else{
			isCheck = true;
		}
		return isCheck;
	}
	/**
	 * Resolves to 1 when the server accepts the change, 2 when it answers with another code, and
	 * RESULT_CODE_NETWORK_ERROR for an empty reply, an unparsed reply or any exception.
	 */
	public class PwChange extends BaseAsync{
		String cPw; //현재비밀번호
		String newPw; //변경 비밀번호
		//값이 넘어오는 데이터가 Hashtable 형식
		Hashtable< String, String > htData = null;;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@Override
		protected Long doInBackground(String... params) {
			super.doInBackground(params);
			try{
				cPw = edtOldPassword.getText().toString();
				newPw = edtNewPassword.getText().toString();
				String result = GajunaApi.getPWChange(MainActivity.mContext, cPw, newPw, null);
				Logger.d("heylee","result : " + result);
				htData = JsonParser.jsonParserObject(result);
				if(Utils.isEmpty(result)){
					return RESULT_CODE_NETWORK_ERROR;
				}else if(htData != null){
					//결과 코드 가져오기
					code = htData.get("code");
					//결과 메세지 가져오기.
					msg = htData.get("msg");	
					//비밀번호 변경 성공 시에
					if(code.equals("241")){
						// Only code "241" counts as success; a reply without a "code" key makes
						// equals throw on null, which the catch turns into
						// RESULT_CODE_NETWORK_ERROR.
						return Long.valueOf(1);
					}
					//비밀번호 변경 실패
					else{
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
			//비밀번호 변경 성공
			if(result.longValue() == 1){
				// USER_PW is rewritten only after the server reports success, so a rejected change
				// leaves the stored value as it was.
				Prefs.putString(MainActivity.mContext, "USER_PW", BlowfishEasyMplus.sha512(newPw), false);
				try {
					//토스트 메세지 
					Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
					FragmentManager manager = getFragmentManager();
					manager.popBackStack();  //화면 닫기.
					MainActivity.setRemoveKeyboard();
				} catch (Exception e) {
					
				}
			}else{
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
