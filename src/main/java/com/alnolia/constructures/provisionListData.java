/*
 * Serializable holder of public fields for a provision list and payment settings, assigned
 * directly by callers, and it also carries a FragmentActivity reference.
 */
package com.alnolia.constructures;

import android.support.v4.app.FragmentActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class provisionListData implements Serializable {
    public List<Map<String, Object>> provisionList;
    public String payMethodCode;
    public String endDate;
    public String enssentialYn;
    public String payMethodSeq;
    public String paymentCorpCode;
    public FragmentActivity mContext;
    public int  payProcType;
    public boolean isPaymentProcess;
}
