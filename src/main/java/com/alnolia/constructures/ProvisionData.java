/*
 * Parcelable holder for a provision's sequence, version and agreement flag. All three strings
 * travel inside one Bundle. writeToParcel stores them under their field names, and the Parcel
 * constructor reads them back under the same keys, so a key renamed on only one side leaves that
 * field null.
 */
package com.alnolia.constructures;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ProvisionData implements Parcelable{
    String provisionSeq;
    String provisionVersion;
    String agreeYn;

    /**
     * Leaves agreeYn null until setAgreeYn is called.
     */
    public ProvisionData(String provisionSeq, String proVersion) {
        this.provisionSeq=provisionSeq;
        this.provisionVersion=proVersion;
    }

    public String getProvisionSeq() {
        return provisionSeq;
    }

    public void setProvisionSeq(String provisionSeq) {
        this.provisionSeq = provisionSeq;
    }

    public String getProvisionVersion() {
        return provisionVersion;
    }

    public void setProvisionVersion(String provisionVersion) {
        this.provisionVersion = provisionVersion;
    }


    public String getAgreeYn() {
        return agreeYn;
    }

    public void setAgreeYn(String agreeYn) {
        this.agreeYn = agreeYn;
    }

    public ProvisionData(Parcel in) {
        super();
        readFromParcel(in);
    }
    /**
     * Android finds this static CREATOR field by name when it unparcels the type; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ProvisionData> CREATOR = new Parcelable.Creator<ProvisionData>() {
        public ProvisionData createFromParcel(Parcel in) {
            return new ProvisionData(in);
        }

        public ProvisionData[] newArray(int size) {
            return null;

        }
    };
    //reconstruct
    private void readFromParcel(Parcel in) {
        // Reads the single Bundle that writeToParcel writes, so any other value written there
        // needs a matching read here in the same order.
        Bundle objectBundle = in.readBundle();
        this.provisionSeq=objectBundle.getString("provisionSeq");
        this.provisionVersion=objectBundle.getString("provisionVersion");
        this.agreeYn=objectBundle.getString("agreeYn");
    }

    @Override
    public int describeContents() {
        //unused
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle objBundle = new Bundle();
        objBundle.putString("provisionSeq",provisionSeq);
        objBundle.putString("provisionVersion",provisionVersion);
        objBundle.putString("agreeYn", agreeYn);
        dest.writeBundle(objBundle);

    }


}
