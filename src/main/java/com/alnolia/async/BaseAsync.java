/*
 * Base for the app's background requests. onPreExecute shows a progress dialog that cannot be
 * cancelled, and subclasses make the request in doInBackground and set code and msg. onPostExecute
 * then closes the dialog, passes the result to the listener, and handles retry and forced logout.
 * Subclasses should call super.onPreExecute and super.doInBackground first, because those calls
 * record the class and the arguments that a retry reuses.
 */
package com.alnolia.async;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.alnolia.constructures.PopData;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.PopupDialog;
import com.alnolia.gajuna.utils.Prefs;

public class BaseAsync extends AsyncTask<String, Integer, Long> {

    /**
     * Subclasses return this for an empty reply, an unparsed reply or any caught exception, and it
     * is the value that triggers the retry popup.
     */
    protected static final Long RESULT_CODE_NETWORK_ERROR = -999L;
    AsyncProcessListener listener;
    static final int MAX_RETRY = 3;
    PopupDialog loadingDialog;
    int retry=0;
    protected String code, msg;

    Class classObject;
    String[] Data;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Records the runtime subclass so ReFresh can rebuild the same kind of task.
        classObject = this.getClass();
        loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
        loadingDialog.setCancelable(false);
        loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }


    @Override
    protected Long doInBackground(String... params) {
        // Keeps the arguments so a retry can execute the new task with the same params.
        Data = params;
          return null;
    }


    /**
     * Shows a network-error popup. Only the positive button starts a new attempt; the negative
     * button does nothing.
     */
    public void ReFresh(final Class async) {
        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dia, int which) {
                Object obj;
                try {
                    // A fresh instance is needed because an AsyncTask executes only once. The
                    // subclass needs an accessible no-arg constructor, and copyTo hands the new
                    // task the listener and any state it needs.
                    obj = async.newInstance();
                    copyTo((BaseAsync) obj);
                    ((AsyncTask) obj).execute(Data);
                    Logger.d("heylee","re");
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Negative(DialogInterface dialog, int which) {

            }
        });
        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }

    /**
     * Gives the task that retries this one what it was handed besides its arguments.
     */
    protected void copyTo(BaseAsync retry) {
        retry.listener = listener;
    }

    public void setProcListener(AsyncProcessListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(final Long result) {
        super.onPostExecute(result);
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (listener != null) {
            // The listener runs before the retry check, so it also receives -999 while the retry
            // popup is about to appear.
            listener.onPostResult(result);
        }
        if (result == RESULT_CODE_NETWORK_ERROR) {
           ReFresh(classObject);
        }

        // Reply code "500" clears the saved USER_ID and USER_PW to empty strings and shows a popup
        // whose confirm button finishes MainActivity.
        if (code != null && code.equals("500")) {
            Prefs.putString(MainActivity.mContext, "USER_ID", "");
            Prefs.putString(MainActivity.mContext, "USER_PW", "");

            PopData data = new PopData(-1,
                    "알림",
                    "알수없는 오류가 발생하여 로그아웃 및 앱을 종료합니다.",
                    "확인", null, null, false);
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
            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }

    }
}
