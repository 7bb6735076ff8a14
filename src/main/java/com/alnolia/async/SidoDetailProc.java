/*
 * Fetches the gugun list for the sido index in params[0]. On reply code "200" it replaces the
 * contents of the static MainActivity.sidoDetailList with CSTGugun entries built from each item's
 * gugun_idx and gugun. Other codes return 2 and toast a non-empty msg, while empty replies and
 * exceptions return -999 so BaseAsync offers a retry.
 */
package com.alnolia.async;

import android.widget.Toast;

import com.alnolia.constructures.CSTGugun;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class SidoDetailProc extends BaseAsync {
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
            String result = GajunaApi.getGugun(MainActivity.mContext, idx,null);
            // The list is extracted and parsed before the empty check; if parsing an empty reply
            // throws, the catch also yields -999.
            String item = JsonParser.getStrValue(result, "list");
            htData = JsonParser.jsonParserObject(result);
            hlList = JsonParser.jsonParserList(item, "list");
            Logger.d("heylee", "result : " + item);
            if (Utils.isEmpty(result))
                return RESULT_CODE_NETWORK_ERROR;
            else if (htData != null) {
                code = htData.get("code");
                msg = htData.get("msg");

                if (code.equals("200"))
                    return 1L; // 성공
                else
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
            try {
                // The list is cleared before the loop, so a non-numeric gugun_idx stops the fill
                // partway and leaves only the entries added so far.
                MainActivity.sidoDetailList.clear();
                for (Hashtable<String, String> item : hlList) {
                    int gugun_idx = Integer.parseInt(item.get("gugun_idx"));
                    String gugun = item.get("gugun");
                    MainActivity.sidoDetailList.add(new CSTGugun(gugun_idx, gugun));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // 실패
            if(!Utils.isEmpty(msg))
            Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
        }
    }


}
