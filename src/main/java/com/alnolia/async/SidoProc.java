/*
 * Fetches the full sido list with no arguments and, on reply code "200", rebuilds the static
 * MainActivity.sidoList as CSTSido entries from each item's sido_idx, gugun_cnt and sido. Other
 * codes return 2 and toast a non-empty msg, while empty replies and exceptions return -999, which
 * starts BaseAsync's retry popup.
 */
package com.alnolia.async;

import android.widget.Toast;

import com.alnolia.constructures.CSTSido;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class SidoProc extends BaseAsync {
    Hashtable<String, String> htData = null;
    ArrayList<Hashtable<String, String>> hlList = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected Long doInBackground(String... params) {
        // super.doInBackground is not called, so Data stays null and a retry executes with a null
        // argument array, which this method never reads.
        try {
            String result = GajunaApi.getSido(MainActivity.mContext, null);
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
                MainActivity.sidoList.clear();
                for (Hashtable<String, String> item : hlList) {
                    int sido_idx = Integer.parseInt(item.get("sido_idx"));
                    // Both numbers are parsed with Integer.parseInt, so a missing or non-numeric
                    // value throws. The catch logs it, and sidoList keeps only the entries added
                    // before that point.
                    int gugun_cnt = Integer.parseInt(item.get("gugun_cnt"));
                    String sido = item.get("sido");
                    MainActivity.sidoList.add(new CSTSido(sido_idx, gugun_cnt, sido));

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
