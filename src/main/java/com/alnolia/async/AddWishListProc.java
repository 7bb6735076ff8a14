/*
 * Sends a wish-add request for the course index in params[0] and maps the server code to a result:
 * 1 for "301" or "601", 3 for "311", and 2 for any other code. It returns -999 when the reply is
 * empty or unparsed, or when the call throws. BaseAsync shows the loading dialog, notifies the
 * listener and offers a retry on -999, and this class then toasts the server message.
 */
package com.alnolia.async;

import android.widget.Toast;

import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class AddWishListProc extends BaseAsync {
    Hashtable<String, String> htData = null;
    ArrayList<Hashtable<String, String>> hlList = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Long doInBackground(String... params) {
        super.doInBackground(params);
        String idx = params[0];
        try {
            // The context comes from static MainActivity state and idx from params[0], so params
            // must hold at least one element.
            String result = GajunaApi.getWishAdd(MainActivity.mContext, idx, null);
            htData = JsonParser.jsonParserObject(result);
            Logger.d("heylee", "result : " + result);
            if (Utils.isEmpty(result))
                return RESULT_CODE_NETWORK_ERROR;
            else if (htData != null) {
                code = htData.get("code");
                msg = htData.get("msg");

                // A missing "code" key gives null here, and the exception that follows is caught
                // below and reported as a network error.
                if (code.equals("301")||code.equals("601"))
                    return 1L; // 성공
                else if (code.equals("311"))
                    return 3L;  //삭제성공
                else
                    return 2L;  //실패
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
        // Result 3 takes the else branch, so a deletion reply shows its message only when msg is
        // not empty.
        if (result == 1) { // 성공
            Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
        } else { // 실패
            if(!Utils.isEmpty(msg))
            Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
        }
    }
}
