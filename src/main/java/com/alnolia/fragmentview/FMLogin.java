/*
 * Signs a user in from an email and password form and leaves the screen on success. The login
 * button validates with isCheck before starting LoginProc. Other buttons add the join or
 * password-reset fragments over android.R.id.content, or pop the back stack and hide the keyboard.
 * LoginProc sends the typed values to GajunaApi.getLogin and treats server code 211 as success. On
 * success it stores USER_ID and the sha512 of the password, which FMIntro replays on the next
 * start.
 */
package com.alnolia.fragmentview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

public class FMLogin extends BaseFragment {

    EditText etEmail, etPW;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        // Returning true consumes every touch so it never reaches the fragment underneath.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Button btnLogin  = (Button) v.findViewById(R.id.loginPage_btn_login);
        Button btnJoin   = (Button) v.findViewById(R.id.title_btn_join);
        Button btnFindPw = (Button) v.findViewById(R.id.loginPage_btn_findPw);

        etEmail = (EditText) v.findViewById(R.id.loginPage_edit_emailAddress);
        etPW    = (EditText) v.findViewById(R.id.loginPage_edit_password);

        LinearLayout llClose = (LinearLayout) v.findViewById(R.id.login_ll_close);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( isCheck() ) {
                    new LoginProc().execute();
                }
            }
        });

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFragment( MainActivity.mContext, android.R.id.content, true, "fm_join", null, false, null, false, true );
            }
        });

        btnFindPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFragment( MainActivity.mContext, android.R.id.content, true, "fm_pw_find", null, false, null, false, true );
            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                manager.popBackStack();

                // After popping, hides the soft keyboard using the email field's window token.
                InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow( etEmail.getWindowToken() , 0);
            }
        });

        return v;
    }

    /**
     * Checks the email first, then a 6 to 8 character password, clearing only the failing field.
     * For example, a valid email with "pass1" fails the length rule and clears just the password.
     * Returns true only when both pass.
     */
    public boolean isCheck() {
        boolean rst = false;

        String email = etEmail.getText().toString();
        String pw    = etPW.getText().toString();

        if ( !Utils.isEmail( email ) ) {
            etEmail.setText("");
            Toast.makeText( MainActivity.mContext, "이메일을 정확히 입력해주세요.", Toast.LENGTH_LONG).show();

        } else if ( Utils.isEmpty( pw ) || pw.length() > 8 || pw.length() < 6 ) {
            etPW.setText("");
            Toast.makeText( MainActivity.mContext, "비밀번호를 정확히 입력해주세요.", Toast.LENGTH_LONG).show();

        } else {
            rst = true;
        }
        return rst;
    }

    /**
     * Returns 1 for server code 211, 2 for any other code, and RESULT_CODE_NETWORK_ERROR for an
     * empty reply, a null parse or an exception.
     */
    public class LoginProc extends BaseAsync {
        Hashtable<String, String> htData = null;
        String email, pw;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {
            Long lRet = RESULT_CODE_NETWORK_ERROR;
            super.doInBackground(params);

            try {
                email = etEmail.getText().toString();
                pw    = etPW.getText().toString();

                // The typed password is sent with the flag true, whereas FMIntro sends the stored
                // sha512 value with false.
                String result = GajunaApi.getLogin( MainActivity.mContext, email, pw, true, null);
                Logger.d("devuser", "result : " + result);

                if( Utils.isEmpty(result)){
                    return RESULT_CODE_NETWORK_ERROR;
                }

                htData = JsonParser.jsonParserObject(result);

                if (null != htData) {
                    code = htData.get("code");
                    msg = htData.get("msg");
                    if( code.equals("211")){
                        lRet = 1L;
                    } else {
                        lRet = 2L;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return RESULT_CODE_NETWORK_ERROR;
            }

            return lRet;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            if( result == 1L ) {
                try {
                    // The sha512 value, not the typed password, is persisted, and FMIntro passes
                    // it back to getLogin on the next start.
                    Prefs.putString( MainActivity.mContext, "USER_ID", email );
                    Prefs.putString( MainActivity.mContext, "USER_PW", BlowfishEasyMplus.sha512( pw ), false );

                    Toast.makeText( MainActivity.mContext, msg, Toast.LENGTH_LONG ).show();

                    // Popping the back stack closes this login screen, and MainActivity then
                    // clears the keyboard.
                    FragmentManager manager = getFragmentManager();
                    manager.popBackStack();

                    MainActivity.setRemoveKeyboard();
                } catch (Exception e) { }

            } else {
                // Any non-success, including a network error, shows msg only when it is non-empty.
                if( !Utils.isEmpty(msg) )
                Toast.makeText( MainActivity.mContext, msg, Toast.LENGTH_LONG ).show();
            }
        }
    }
}
