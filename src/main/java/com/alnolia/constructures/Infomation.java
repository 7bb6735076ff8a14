/*
 * Serializable set of public string fields with no constructor, so each field stays null until a
 * caller assigns it.
 */
package com.alnolia.constructures;

import java.io.Serializable;

public class Infomation implements Serializable{

    public String AppVersion;
    public String SDKVersionINT;
    public String Vender;
    public String DeviceModel;
    public String DisplaySize;
    public String IMEI;
    public String CTN;
    public String Roaming;
    public String ConnectType;
}
