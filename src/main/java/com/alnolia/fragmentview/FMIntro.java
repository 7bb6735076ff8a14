/*
 * Shows the intro screen, then moves on to the main fragment, logging in first when credentials
 * are saved. onCreateView starts SidoProc, and onResume calls RunCheck. RunCheck posts a check on
 * mHandler every 2000 ms until MainActivity.sidoList is non-empty. If no USER_ID is saved, the
 * main fragment then replaces this one directly. Otherwise LoginProc replays the saved USER_ID and
 * USER_PW against the login API, and its onPostExecute does the replacement. onPause drops pending
 * checks so none run while the fragment is paused.
 */
package com.alnolia.fragmentview;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alnolia.async.BaseAsync;
import com.alnolia.async.SidoProc;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.Hashtable;

public class FMIntro extends BaseFragment {

    String smsAuthSeq = null;

    EditText edtCertiNo;
    Button btnNext;

    /**
     * Delay in milliseconds before each check posted by RunCheck, so the intro stays visible at
     * least this long.
     */
    private final int INTRO_VIEWING_MIN_TIEM = 2000;
    private long mStartTime;
    private boolean mNextFlag = false;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * fragment; onPause clears every pending runnable with removeCallbacksAndMessages(null).
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro, container, false);
        // Returning true consumes every touch on the root view, so taps do not fall through to
        // views underneath this fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        new SidoProc().execute();

        return v;
    }

    @Override
    public void onResume() {
        // Every resume starts a fresh delay, so coming back from a pause waits the full 2000 ms
        // again before any routing.
        RunCheck();
        super.onResume();
    }

    @Override
    public void onPause() {
        // onResume starts the check again.
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Each call resets mStartTime and posts one delayed runnable, and a retry re-enters here. An
     * empty list is therefore polled every 2000 ms; for example, a list filled at 4.5 s is first
     * seen by the check at 6 s.
     */
    public void RunCheck() {
        mStartTime = System.currentTimeMillis();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Retry until the region list has been loaded
                if (MainActivity.sidoList.size() == 0) {
                    RunCheck();
                } else {
                    // 로그인 확인
                    if ( Utils.isEmpty(Prefs.getString(MainActivity.mContext, "USER_ID", "") ) ) {
                        ReplaceFragment(MainActivity.mContext, R.id.main_container, false, "fm_main", null, true);
                    } else {
                        new LoginProc().execute();
                    }
                }
            }

        }, INTRO_VIEWING_MIN_TIEM);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    /**
     * Replays saved credentials. The result is 1 when the server answers code 211, 2 for any other
     * code, and RESULT_CODE_NETWORK_ERROR for an empty reply, a null parse or an exception.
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

                email = Prefs.getString( MainActivity.mContext, "USER_ID", "" );
                // USER_PW holds the sha512 value that FMLogin and FMJoin store after success, read
                // back with the same false flag they write it with.
                pw   = Prefs.getString( MainActivity.mContext, "USER_PW", "", false );

                String result = GajunaApi.getLogin( MainActivity.mContext, email, pw, false, null);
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
            // Only results 1 and 2 navigate; a network-error result leaves the intro screen
            // showing and posts no further check.
            if( result == 1L ) {
                try {
                    ReplaceFragment(MainActivity.mContext, R.id.main_container, false, "fm_main", null, true);
                } catch (Exception e) {

                }
            } else if( result == 2L ) {
                // Clearing both keys makes the next RunCheck skip LoginProc and go straight to the
                // main fragment.
                Prefs.putString( MainActivity.mContext, "USER_ID", "" );
                Prefs.putString( MainActivity.mContext, "USER_PW", "" );
                Toast.makeText( MainActivity.mContext, "로그인에 실패하여 로그아웃되었습니다.", Toast.LENGTH_LONG).show();

                ReplaceFragment(MainActivity.mContext, R.id.main_container, false, "fm_main", null, true);
            }
        }
    }

}
