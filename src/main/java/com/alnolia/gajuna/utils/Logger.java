/*
 * Wraps android.util.Log behind a shared level threshold: each method compares WANTPRINT with a
 * level and prints only when it is high enough, falling back to the tag "devlog" when no tag is
 * given. WANTPRINT starts at DONT_PRINT, so nothing prints until setLogMode or a direct assignment
 * raises it.
 */
package com.alnolia.gajuna.utils;

import android.util.Log;

/** Logger.java **/
    
public class Logger {
    /**
     * Levels rise with verbosity, and a call prints when WANTPRINT is at least its threshold.
     */
    public final static int DONT_PRINT = 0;
    public final static int ERROR_PRINT = 1;
    public final static int INFO_PRINT = 2;
    public final static int DEBUG_PRINT = 3;
    
    public static boolean INFO_LOG = true;
    
    public static int WANTPRINT = DONT_PRINT;
    
    /**
     * Exception을 logging하기 위한 tag
     */
    private static final String EXCEPTION_LOG_TAG = "HS";
    
    static String TAG = "devlog";

    /**
     * Package-private, so only this package can call it, while WANTPRINT itself is public.
     */
    static void setLogMode(int mode) {
        WANTPRINT = mode;
    }

    
    
    public static void d (String txt) {
        if (WANTPRINT >= INFO_PRINT) d(null, txt);
    }
    
    public static void d (String tag, String txt) {
        if (WANTPRINT >= INFO_PRINT) {
            if( tag == null )
                Log.d(TAG, txt);
            else
                Log.d(tag, txt);
        }
    }
    
    public static void w (String tag, String txt) {
        if (WANTPRINT >= INFO_PRINT) {
            if (tag == null) Log.w(TAG, txt);
            else Log.w(tag, txt);
        }
    }
    
    /**
     * Delegates to i(null, txt), which needs DEBUG_PRINT, so both i overloads print only at
     * DEBUG_PRINT.
     */
    public static void i(String txt) {
        if(WANTPRINT >= INFO_PRINT) i(null, txt);
    }
    
    public static void i(String tag, String txt) {
        if(WANTPRINT >= DEBUG_PRINT) {
            if(tag==null) Log.i(TAG, txt);
            else Log.i(tag, txt);
        }
    }

    /**
     * Needs INFO_PRINT, while e(tag, txt) needs only ERROR_PRINT, so at ERROR_PRINT this
     * one-argument form stays silent.
     */
    public static void e(String txt) {
        if (WANTPRINT >= INFO_PRINT) e(null, txt);
    }

    public static void e(String tag, String txt) {
        if (WANTPRINT >= ERROR_PRINT) {
            if (tag == null) Log.e(TAG, txt);
            else Log.e(tag, txt);
        }
    }

    /**
     * Logging Exception
     * 
     * @param e Log로 남길 Exception
     */
    public static void log(Exception e) {
		if (e != null) {
			StringBuilder sb = new StringBuilder();

			sb.append("========== Logging Start ==========\n");
			// Reports the top stack frame, where the exception was thrown; the report goes through
			// d, so it prints only at INFO_PRINT or above.
			sb.append("위치 : ").append(e.getStackTrace()[0].getClassName()).append(".");
			sb.append(e.getStackTrace()[0].getMethodName()).append(".");
			sb.append(e.getStackTrace()[0].getLineNumber()).append(" line\n");
			sb.append("내용 : ").append(e.getMessage()).append("\n");
			sb.append("========== Logging Finish ==========");
			
			d(EXCEPTION_LOG_TAG, sb.toString());
		}
	}
}
