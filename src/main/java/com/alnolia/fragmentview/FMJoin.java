/*
 * Collects sign-up details, validates them locally and registers the account through the join API.
 * onCreateView binds the fields, prefills the email from CommonUtil.getEmail and wires the two
 * agreement toggles. It also wires the two terms links, which open web-view fragments, and the
 * close control, which pops the back stack. The join button runs isCheck and, only when that
 * passes, starts JoinProc. JoinProc copies the fields on the UI thread, calls GajunaApi.getJoin in
 * the background and, on server code 201, saves the email and hashed password before showing a
 * confirmation dialog.
 */
package com.alnolia.fragmentview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.async.BaseAsync;
import com.alnolia.constructures.PopData;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.BlowfishEasyMplus;
import com.alnolia.gajuna.utils.CommonUtil;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.PopupDialog;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.Hashtable;

public class FMJoin extends BaseFragment {

    EditText etEmail, etNickName, etNewPw, etRePw;

    Button etClause1, etClause2;

    TextView tvPersonClause, tvUseClause;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_join, container, false);
        // Consuming every touch on the root view keeps taps from reaching the screen beneath this
        // fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        etEmail = (EditText) v.findViewById(R.id.join_et_email);
        etNickName = (EditText) v.findViewById(R.id.join_et_name);
        etNewPw = (EditText) v.findViewById(R.id.join_et_newpassword);
        etRePw = (EditText) v.findViewById(R.id.join_et_reNewpassword);

        String email = CommonUtil.getEmail(MainActivity.mContext);
        etEmail.setText(email);

        etClause1 = (Button) v.findViewById(R.id.login_cb_AgreementClause1);
        etClause2 = (Button) v.findViewById(R.id.login_cb_AgreementClause2);
        etClause1.setOnClickListener(onClickListener);
        etClause2.setOnClickListener(onClickListener);

        tvUseClause = (TextView) v.findViewById(R.id.login_btn_joinClausePopup);
        tvPersonClause = (TextView) v.findViewById(R.id.login_btn_joinPersonClausePopup);

        // Each terms link puts URL, close and title into a Bundle and adds the fm_web_view
        // fragment over android.R.id.content; only the webPage key differs between the two links.
        tvUseClause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", GajunaApi.webPage("term"));
                bundle.putString("close", "Y");
                bundle.putString("title", "이용약관");
                AddFragment(MainActivity.mContext, android.R.id.content, true, "fm_web_view", bundle);
            }
        });
        tvPersonClause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", GajunaApi.webPage("privacy"));
                bundle.putString("close", "Y");
                bundle.putString("title", "개인정보 취급방침");
                AddFragment(MainActivity.mContext, android.R.id.content, true, "fm_web_view", bundle);
            }
        });

        Button etJoin = (Button) v.findViewById(R.id.login_btn_join);
        etJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheck()) {
                    new JoinProc().execute();
                }
            }
        });

        LinearLayout llClose = (LinearLayout) v.findViewById(R.id.login_ll_close);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                manager.popBackStack();
            }
        });

        return v;
    }

    // Toggles the agreement checkbox buttons
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( v.isSelected() ) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
        }
    };

    /**
     * Applies the rules in a fixed order and stops at the first failure, clearing only that field
     * and showing one toast. It returns true only when all six checks pass. Because the match
     * check runs first, two empty password fields pass it and fail later at the length rule.
     */
    public boolean isCheck() {
        boolean rst = false;

        String email = etEmail.getText().toString();
        String mName = etNickName.getText().toString();
        String pw = etNewPw.getText().toString();
        String rePw = etRePw.getText().toString();

        if (!pw.equals(rePw)) {
            etRePw.setText("");
            Toast.makeText(MainActivity.mContext, "비밀번호와 비밀번호 확인이 틀립니다.", Toast.LENGTH_LONG).show();

        } else if (!Utils.isEmail(email)) {
            etEmail.setText("");
            Toast.makeText(MainActivity.mContext, "이메일을 정확히 입력해주세요.", Toast.LENGTH_LONG).show();

        } else if ( Utils.isEmpty(mName) || (mName.length() > 8 || mName.length() < 2) ) {
            // Reached when the nickname is empty or outside 2 to 8 characters, e.g. "a" (1) or a
            // 9-character name; length() counts UTF-16 units, so each Hangul syllable counts as
            // one.
            etNickName.setText("");
            Toast.makeText(MainActivity.mContext, "닉네임을 정확히 입력해주세요.(영문/한글 2자 이상 8자 이내)", Toast.LENGTH_LONG).show();

        } else if ( Utils.isEmpty(pw) || ( pw.length() > 8 || pw.length() < 6 ) ) {
            // Reached when the password is outside 6 to 8 characters, e.g. "abc12" (5), even
            // though it already matched its confirmation.
            etNewPw.setText("");
            Toast.makeText(MainActivity.mContext, "비밀번호를 정확히 입력해주세요.(영문/숫자 6자 이상 8자 이하)", Toast.LENGTH_LONG).show();

        } else if ( !etClause1.isSelected() ) {
            // The agreement checks come last, so field errors are always reported before a missing
            // agreement.
            Toast.makeText(MainActivity.mContext, "이용약관에 동의해야 회원 가입이 가능합니다.", Toast.LENGTH_LONG).show();

        } else if ( !etClause2.isSelected() ) {
            Toast.makeText(MainActivity.mContext, "개인정보취급방침에 동의해야 회원가입이 가능합니다.", Toast.LENGTH_LONG).show();

        } else {
            rst = true;
        }
        return rst;
    }


    /**
     * Result 1 means server code 201, 2 any other code, and RESULT_CODE_NETWORK_ERROR an empty
     * reply, a null parse or an exception. code and msg are assigned in doInBackground and read in
     * onPostExecute.
     */
    public class JoinProc extends BaseAsync {
        Hashtable<String, String> htData = null;
        String email, mName, pw;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The fields are copied here on the UI thread; these copies, not the views, feed
            // doInBackground and the saved preferences.
            email = etEmail.getText().toString();
            mName = etNickName.getText().toString();
            pw   = etNewPw.getText().toString();
        }

        @Override
        protected Long doInBackground(String... params) {
            Long lRet = RESULT_CODE_NETWORK_ERROR;
            super.doInBackground(params);

            try {
                String result = GajunaApi.getJoin( MainActivity.mContext, email, pw, mName, null);
                Logger.d("devuser", "result : " + result);

                if( Utils.isEmpty(result)){
                    return RESULT_CODE_NETWORK_ERROR;
                }

                htData = JsonParser.jsonParserObject(result);

                if (null != htData) {
                    code = htData.get("code");
                    msg = htData.get("msg");
                    if( code.equals("201")){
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
            // On success only the email and the sha512 of pw are stored, using the same keys and
            // false flag that FMIntro's LoginProc reads on the next start.
            if( result == 1L ) {
                try {
                    MainActivity.setRemoveKeyboard();

                    Prefs.putString( MainActivity.mContext, "USER_ID", email );
                    Prefs.putString( MainActivity.mContext, "USER_PW", BlowfishEasyMplus.sha512( pw ), false );

                    PopData popData = new PopData(-1, "알림", "회원가입이 완료 되었습니다.\n많은 이용 부탁드립니다.", "확인", null, null, false);
                    PopupDialog dialog = new PopupDialog( PopupDialog.DialogType.NORMAL, popData );

                    // Nothing navigates until the user presses the positive button, which calls
                    // allBackStack; the negative handler does nothing.
                    dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            allBackStack();
                        }

                        @Override
                        public void Negative(DialogInterface dialog, int which) {

                        }
                    });

                    dialog.show(getFragmentManager(), "dialog");

                } catch (Exception e) { }

            } else {
                // Any other result, including a network error, shows the server msg, and only when
                // it is non-empty.
                if( !Utils.isEmpty(msg) )
                Toast.makeText( MainActivity.mContext, msg, Toast.LENGTH_LONG ).show();
            }
        }
    }
}
