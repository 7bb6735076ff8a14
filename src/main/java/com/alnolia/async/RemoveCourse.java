/*
 * Succeeds only when the reply code is "331" or "311": it then toasts the message and calls
 * downNum on the note tab. Any other code returns 2, and network failures return -999 for
 * BaseAsync's retry. The data table must be assigned before execute, because doInBackground reads
 * course_idx from it and copyTo passes it on to the retry.
 */
package com.alnolia.async;

import android.widget.Toast;

import com.alnolia.fragmentview.FMTabNote;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.Hashtable;

/**
 * Deletes the wish entry for the course_idx in data, then lowers the counters on the note tab.
 */
public class RemoveCourse extends BaseAsync {
    Hashtable<String, String> htData = null;
    int retry=0;
    Integer position;
    Hashtable<String,String> data;
    boolean removeTrace=false;
    boolean removeWish=false;



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void copyTo(BaseAsync retry) {
        super.copyTo(retry);
        ((RemoveCourse) retry).data = data;
    }

    @Override
    protected Long doInBackground(String... params) {
        super.doInBackground(params);
        // params[0] is parsed outside the try block, so a non-numeric value throws instead of
        // becoming a network error.
        position= Integer.parseInt(params[0]);


        try {
                // Only removeWish is set and removeTrace stays false, so downNum is told to lower
                // the wish count alone.
                removeWish=true;
            String result = GajunaApi.getWishDeleteList(MainActivity.mContext, data.get("course_idx"), null);
            htData = JsonParser.jsonParserObject(result);
            if (Utils.isEmpty(result))
                return RESULT_CODE_NETWORK_ERROR;
            else if (htData != null) {
                code = htData.get("code");
                msg = htData.get("msg");
                if(code.equals("331")||code.equals("311")) // 성공
                    return 1L; // 성공
                else // 실패
                    return 2L;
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
        if (result == 1) { // 성공
            try{
                Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
                FMTabNote fragment = (FMTabNote) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("fm_tab_note");
                // Any exception here, such as having no fragment tagged "fm_tab_note", is
                // swallowed after the toast has shown.
                fragment.downNum(removeWish,removeTrace,false);
            }catch(Exception e){

            }
        } else { // 실패
            if(!Utils.isEmpty(msg))
            Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
        }
    }
}
