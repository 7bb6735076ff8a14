/*
 * Static helper methods for an Android app: storage space queries and size formatting, string
 * cutting by byte count, version, hex and Base64 conversions, hashing, date strings, screen-unit
 * conversion, and device queries for location, accounts and NFC. The methods keep no state of
 * their own, and the only field is the file separator constant. A few build on each other: the
 * external-space checks go through externalMemoryAvailable(), divStr and getSubStrTitle cut with
 * substr, and the shorter getRandomInt overloads fill the first slot before handing off to the
 * three-argument one.
 */
package com.alnolia.gajuna.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

@SuppressLint("NewApi")
public class CommonUtil {
	/**
	 * Read once from the JVM property, which is "/" on Android; mkdir splits on it, while
	 * getFileName uses a literal "/".
	 */
	public static final String SEP_FILE = System.getProperty("file.separator");
	
	/**
	 * Creates missing parents first by recursing on the path up to its last separator. For
	 * "/a/b/c" it recurses to "/a/b" and then "/a". Recursion stops when the separator is at index
	 * 0, and the boolean from File.mkdir is ignored, so a failed creation is silent.
	 */
	public static void mkdir(String sDir){
		File	fFile;
		int		idx;
		
		fFile = new File(sDir);
		if(!fFile.exists()) {
			idx = sDir.lastIndexOf(SEP_FILE);
			if(idx > 0) mkdir(sDir.substring(0, idx));
			new File(sDir).mkdir();
		}	
	}
	
	/**
	 * 외부 메모리 사용가능여부
	 * 
	 * @return
	 */
	public static boolean externalMemoryAvailable() {
     // Only the fully mounted state counts, so read-only or removed media give false.
     return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 메모리에 파일 저장할 용량이 되는가 알려준다..
	 * 
	 * @param required_memory
	 * @return
	 */
	public static boolean externalMemoryAvailable(long required_memory) {
     // When media is unmounted, getAvailableExternalMemorySize returns -1, which makes this false
     // for any non-negative requirement.
     long availableExternalMemorySize=getAvailableExternalMemorySize();
     return availableExternalMemorySize>=required_memory;
	}
	
	/**
	 * 메모리에 파일 저장할 용량이 되는가 알려준다..
	 * 
	 * @param required_memory
	 * @return
	 */
	public static boolean internalMemoryAvailable(long required_memory) {
     long availableInternalMemorySize=getAvailableInternalMemorySize();
     return availableInternalMemorySize>=required_memory;
	}
	
	/**
	 * 내부 메모리 공간 
	 * 
	 * @return
	 */
	public static long getAvailableInternalMemorySize() {
     File path = Environment.getDataDirectory();
     StatFs stat = new StatFs(path.getPath());
     // getBlockSize returns an int, but storing it in a long makes the multiplication below a long
     // multiply, so large volumes do not overflow.
     long blockSize = stat.getBlockSize();
     long availableBlocks = stat.getAvailableBlocks();
     return availableBlocks*blockSize;
	}
	
	/**
	 * 내부 메모리의 전체 공간 
	 * 
	 * @return
	 */
	public static long getTotalInternalMemorySize() {
     File path = Environment.getDataDirectory();
     StatFs stat = new StatFs(path.getPath());
     long blockSize = stat.getBlockSize();
     long totalBlocks = stat.getBlockCount();
     return totalBlocks*blockSize;
	}
	
	/**
	 * SD카드 남은 공간
	 * 
	 * @return
	 */
	public static long getAvailableExternalMemorySize() {
     // The -1 result means no mounted media; a real size is never negative, so callers can tell
     // the two apart.
     if(externalMemoryAvailable()) {
             File path = Environment.getExternalStorageDirectory();
             StatFs stat = new StatFs(path.getPath());
             long blockSize = stat.getBlockSize();
             long availableBlocks = stat.getAvailableBlocks();
             return availableBlocks*blockSize;
     } else {
             return -1;
     }
	}
	
	/**
	 * SD 카드 전체공간
	 * 
	 * @return
	 */
	public static long getTotalExternalMemorySize() {
     if(externalMemoryAvailable()) {
             File path = Environment.getExternalStorageDirectory();
             StatFs stat = new StatFs(path.getPath());
             long blockSize = stat.getBlockSize();
             long totalBlocks = stat.getBlockCount();
             return totalBlocks*blockSize;
     } else {
             return -1;
     }
	} 

	/**
	 * Divides by 1024 at most twice, dropping the remainder each time, and appends KiB or MiB;
	 * plain byte counts get no suffix. For example, 2,000,000,000 becomes 1953125 and then 1907,
	 * printed as "1,907MiB".
	 */
	public static String formatSize(long size) {
     String suffix = null;
     if (size>=1024) {
       suffix="KiB";
       size/=1024;
       if (size>=1024) {
         suffix="MiB";
         size/=1024;
       }
     }
     StringBuilder resultBuffer=new StringBuilder(Long.toString(size));
     // Inserts a comma every three digits, counting from the right and moving left so that earlier
     // insertions do not shift later offsets; "1023" gets one comma at offset 1 and becomes
     // "1,023".
     int commaOffset=resultBuffer.length()-3;
     while (commaOffset > 0) {
       resultBuffer.insert(commaOffset, ',');
       commaOffset-=3;
     }
     if (suffix!=null) resultBuffer.append(suffix);
     return resultBuffer.toString();
	}
	
	
	
     /**
      * 경로에서 파일명만 얻는다.
      */
     public static String getFileName(String path)
     {
             String s;
             if(path == null || path.length()==0)
                     s="";
             else
             {
                     // With no slash, lastIndexOf returns -1, so the whole path comes back; a
                     // trailing slash gives an empty name.
                     int idx = path.lastIndexOf("/");
                     s = path.substring(idx+1);
             }

             return s;
     }
     
     /**
      * For example, "package:com.example.app" gives "com.example.app"; an intent without data
      * gives null.
      */
     public static String getPackageName(Intent intent) {
         Uri uri=intent.getData();
         return uri!=null?uri.getSchemeSpecificPart():null;
     }
     
	/**
	 * 문자열을 length(byte) 단위로 나눈다.
	 */
	public static String[] divStr(String str, int length) {
		// Advances by the number of characters each substr call returns and stops at the first
		// empty result, so ("abcdef", 4) gives {"abcd", "ef"}. A character wider than length also
		// ends the split early, because substr then returns "".
		ArrayList<String> aList = new ArrayList<String>();
		int idx = 0;
		String sTmp;
		while(true) {
			sTmp = substr(str, idx, length);
			if(sTmp.length() < 1) break;
			aList.add(sTmp);
			idx += sTmp.length();
		}
		String[] sRet = new String[aList.size()];
		for(int i=0;i<aList.size();i++) sRet[i] = aList.get(i);
		return sRet;
	}
	
	/**
	 * length(byte) 만큼 자르고 잘린 경우 "..." 을 붙인다.
	 */
	public static String getSubStrTitle(String str, int length) {
		// Compares character counts, so "..." is added whenever substr dropped anything;
		// ("abcdef", 4) gives "abcd...". The suffix is not counted in length.
		if(str == null) return "";
		String rt = substr(str, 0, length);
		if(str.length() > rt.length()) rt += "...";
		return rt;
	}
     
	/**
	 * 해당글자을 시작점에서 마지막까지 레인지(byte)만큼 추출 멀티바이트 문자는 여러 Byte 로 계산되는것에 주의 
	 * 
	 * @param str
	 * @param offset
	 * @param length
	 * @return
	 */
	public static String substr(String str, int offset, int length) {
        // Bytes are counted with String.getBytes() in the platform default charset (UTF-8 on
        // Android), where each Hangul syllable takes 3 bytes. So with length 4, a three-syllable
        // string stops after its first syllable, because the second brings the total to 6.
        if(str.length()<=offset) return "";
        else if(str.getBytes().length>length) {
            int totallen=0,i;
            // Adds each character's byte size starting at offset and stops at the first character
            // that pushes the total past length, which leaves that character out; i reaches
            // str.length() when the rest fits.
            for(i=offset;i<str.length();i++) {
                totallen+=str.substring(i,i+1).getBytes().length;
                if(length<totallen) break;
            }
            return str.substring(offset, i);
        } else {
        	return str;
        }
    }
	
	/**
	 * 지정한 시간만큼 루프를 돌며 대기
	 * 
	 * @param delayTime
	 */
	public static void MatrixTime(int delayTime) {
	     // Busy-waits on the wall clock rather than sleeping, so the calling thread and a CPU core
	     // stay occupied for delayTime milliseconds. Because currTime starts at 0, the loop always
	     // reads the clock at least once.
	     long saveTime = System.currentTimeMillis();
	     long currTime = 0;
	     while(currTime-saveTime < delayTime){
	           currTime = System.currentTimeMillis();
	     }
	}
	
	/**
	 * 버전을 숫자로 변경한다..
	 * 각 자리를 두 자리로 맞추고 num 자리까지 0을 붙인다. 2.1.7 (num=7) => 201070
	 * @param vername
	 * @param num
	 * @return
	 */
     public static int parseVersion(String vername, int num) {
    	 // Example: "1.10" with num 6 builds "01" + "10" = "0110", pads it to "011000" and parses
    	 // that as 11000. Parts longer than two digits are kept whole, and a result above
    	 // Integer.MAX_VALUE throws NumberFormatException.
    	 String _tmp="";
    	 String[] arr=vername.split("\\.");
    	 String arrTmp="";
    	 for(int i=0;i<arr.length;i++) {
    		 arrTmp=arr[i];
    		 if(arrTmp.length()==1) arrTmp="0"+arrTmp;
    		 _tmp+=arrTmp;
    	 }

    	 for(int i=_tmp.length();i<num;i++) _tmp+="0"; 
    	 return Integer.parseInt(_tmp);
     }
     
     /**
      * 문자열이 없으면 기본값 반환
      * 
      * @param str
      * @param defValue
      * @return
      */
     public static String getDefStr(String str, String defValue) {
    	 if(str==null || str.equals("")) return defValue;
    	 else return str;
     }
     
     /**
      * int array <br>
      * 0 부터 len-1까지 중복값이 없이 난수를 만들어 준다.
      * 
      * @param len
      * @return
      */
     public static int[] getRandomInt(int len) {
    	 return getRandomInt(len, new Random());
     }
     
     /**
      * Random 주입
      * 
      * @param len
      * @param rnd
      * @return
      */
     public static int[] getRandomInt(int len, Random rnd) {
    	 // len must be at least 2, because the three-argument overload writes index 1 before it
    	 // compares num with len; len 0 already fails at rt[0].
    	 int[] rt=new int[len];
    	 rt[0]=rnd.nextInt(len);
    	 return getRandomInt(len, rnd, rt);
     }
     
     /**
      * Random 주입
      * 
      * @param len
      * @param rnd
      * @return
      */
     public static int[] getRandomInt(int len, Random rnd, int[] rt) {
    	 // Fills rt from index 1 by rejection sampling: each draw is compared with every accepted
    	 // slot and redrawn on a clash, so the result is a permutation of 0..len-1. rt[0] must
    	 // already hold a value below len. A seeded Random gives a repeatable order.
    	 int num=1;
    	 boolean is;
    	 do {
    		 rt[num]=rnd.nextInt(len);
    		 is=true;
    		 for(int i=0;i<num;i++) {
    			 if(rt[i]==rt[num]) is=false;
    		 }
    		 if(is) {
    			 num++;
    			 if(num>=len) break;
    		 }
    	 } while(true);
    	 return rt;
     }
     
     /**
      * Linear scan that returns the first matching index, or -1 when val is absent; ({3,0,2,1}, 2)
      * gives 2.
      */
     public static int getIndexVal(int[] ary, int val) {
    	 for(int i=0;i<ary.length;i++) {
    		 if(val==ary[i]) return i;
    	 }
    	 return -1;
     }
     
     /**
      * SimpleDateFormat은 쓰래드에서는 동기화를 구현해야 사용가능하므로 매번 생성해서 사용
      * @return
      */
     public static String getDate(String pattern) {
    	 return getDate(new java.util.Date(), pattern);
     }
     
     public static String getDate(Date date, String pattern) {
    	 // getInstance returns a new default-locale formatter on each call. The cast relies on it
    	 // being a SimpleDateFormat, and applyPattern replaces its default pattern.
    	 SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getInstance();
    	 sdf.applyPattern(pattern);
    	 return sdf.format(date);
     }
     
     /**
      * file byte array loaded 
      */
	public static byte[] LoadFile_byte(String filename) {
		// b is set only after reading finishes, so null is returned if the file cannot be opened
		// or a read throws.
		byte[] b = null;
		try (InputStream is = new FileInputStream(filename)) {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int iRead;
			byte[] buf = new byte[1024];
			while (true) {
				iRead = is.read(buf);
				if (iRead == -1) {
					break;
				}
				baos.write(buf, 0, iRead);
				// Reading also stops after any read shorter than the 1024-byte buffer, not only at
				// end of stream.
				if (iRead < 1024) {
					break;
				}
			}

			b = baos.toByteArray();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	
	/**
	 * Form-encodes with UTF-8: spaces become '+' and reserved or non-ASCII bytes become %XX. If
	 * UTF-8 were unsupported, the input would come back unchanged.
	 */
	public static String getUrlEncode(String str) {
		try {
			str = URLEncoder.encode(str,"UTF-8");
			str = str.replaceAll("%20", "\\+");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * SHA-512 hashing
	 * @param a_sID 원본 문자열 앞부분
	 * @param a_sPassword 원본 문자열 뒷부분
	 * @return String hashing 된 문자열 (실패 시엔 null 리턴)
	 */

	public static String makeSHA512(String a_sID, String a_sPassword) {
		// The two parts are joined with no separator, so ("ab","c") and ("a","bc") hash the same;
		// bytes come from the platform default charset.
		String a_oMessage = a_sID + a_sPassword;
		try{
			String s = "";
			MessageDigest oMsgDigest = MessageDigest.getInstance("SHA-512");
			oMsgDigest.update(a_oMessage.getBytes());
			byte oHashValue[] = oMsgDigest.digest();
			
			for(int i=0 ; i<oHashValue.length ; i++){
				byte oTemp = oHashValue[i];
				// Masking with 0xff stops sign extension, so byte -1 gives "ff"; the padding turns
				// 0x0a into "0a", and the 64-byte digest yields 128 lowercase hex characters.
				String sHexString = Integer.toHexString(oTemp & 0x000000ff);
				while(sHexString.length() < 2){
					sHexString = "0" + sHexString;
				}
				sHexString = sHexString.substring(sHexString.length()-2);
				s += sHexString;
			}
			// Prints only when Logger.WANTPRINT is at least ERROR_PRINT.
			Logger.e("TAG", "length = "+ s.length());
			return s;
		}catch (NoSuchAlgorithmException e){
			e.getMessage();
		}
		return null;
	}
	
	/**
	 * 스페이스만 있으면 false가 반환된다.
	 * @return
	 */
	public static boolean compareSpaceString(String message) {
		// Only the space character is removed, so tabs or newlines count as content; a null
		// message throws NullPointerException.
		String resultString = message.replaceAll(" ", "");

		if (resultString.length() == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * PIXEL TO DENCITY
	 */
	public static int pixelToDencity(Activity act, int pixel) {
		
		DisplayMetrics mertics = new DisplayMetrics();
	    act.getWindowManager().getDefaultDisplay().getMetrics(mertics);
		
		// Converts pixels to dp against the 160 dpi baseline using integer math: 300 px at 480 dpi
		// gives 300*160/480 = 100, and fractions are truncated.
		return (pixel*DisplayMetrics.DENSITY_DEFAULT)/mertics.densityDpi;
	}
	
	public static long parseLong(String str) {
		// Null, empty or "null" give 0; any other non-numeric text throws NumberFormatException.
		if(isExistContent(str)) return Long.parseLong(str);
		else return 0;
	}
	
	public static boolean isExistContent(String content) {
		boolean r;
		// The text "null" in any letter case, such as "NULL", counts as no content.
		if (content==null || content.length()==0 || "null".equalsIgnoreCase(content)) r=false;
		else r=true;
		return r;
	}
	
	/**
	 * 현재 사용자의 위치를 가져옴
	 * @return
	 */
	public static Location getLocation(Context context)
	{
		Location location=null;
		// Any exception, such as a missing location permission or no enabled provider, is
		// swallowed and null is returned.
		try {
			LocationManager locManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	        Criteria criteria = new Criteria();
	        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
	        criteria.setPowerRequirement(Criteria.POWER_LOW);
	        criteria.setAltitudeRequired(false);
	        criteria.setBearingRequired(false);
	        criteria.setSpeedRequired(false);
	        criteria.setCostAllowed(true);
	 
	        // Passing true limits the choice to enabled providers. No new fix is requested, so the
	        // last known location may be null or old.
	        String provider = locManager.getBestProvider(criteria, true);
	        location = locManager.getLastKnownLocation(provider);
		} catch (Exception e) {
		}
        	
        return location;
	}
	
	/**
	 * 직교좌표로부터 각도(도)를 구하는 함수
	 * @param nowX
	 * @param nowY
	 * @param centerX
	 * @param centerY
	 * @return
	 */
	 public static double getDegreeFromCartesian(float nowX, float nowY, float centerX, float centerY) {
	     double nowRadian = 0;
	     // Measured clockwise from straight up in screen coordinates (y grows downward). A point
	     // straight to the right gives atan(0)+90° = 90 and one straight to the left gives 270.
	     // When nowX equals centerX, neither branch runs and the result is 0.
	     if(nowX-centerX>0){// 1, 4분면
	             nowRadian = Math.atan((nowY-centerY)/(nowX-centerX))+Math.PI/2;
	     } else if (nowX-centerX<0){// 2,3 분면
	             nowRadian = Math.atan((nowY-centerY)/(nowX-centerX))+3*Math.PI/2;
	     }
	     // The int cast truncates to whole degrees before the value is widened back to double.
	     return (int)Math.toDegrees(nowRadian);
	 }
	 
	 /**
	  * 비트맵을 JPEG로 압축하여 바이트로 리턴
	  * @param bmp
	  * @return
	  */
	 public static byte[] getBitmapResize(Bitmap bmp) {
		 // No scaling happens: the bitmap is JPEG-encoded at quality 100, JPEG drops any alpha
		 // channel, and a null bitmap gives an empty array.
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 if(bmp!=null) bmp.compress(Bitmap.CompressFormat.JPEG, 100,baos);
		 byte[] tmpByte = baos.toByteArray();
		 try {
			 baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		 return tmpByte;
	 }
	 
	 /**
	  * 마지막 구문만 얻는다.
	  * @param result
	  * @param lastSplitStr
	  * @return
	  */
	 public static String getStrLastName(String result, String lastSplitStr) {
		 // Skips exactly one character after the match, so ("a/b/c", "/") gives "c"; with no
		 // match, lastIndexOf is -1 and the whole string comes back.
		 int lastIndex = result.lastIndexOf(lastSplitStr);
		 return result.substring(lastIndex + 1);
	 }
	 
	 /**
	  * 선택한 이미지의 Uri로부터 이미지의 경로가 포함된 string 얻기
	  * @param uri
	  * @return
	  */
	 public static String getRealPathFromUri(Activity ctx, Uri uri) {
		 String[] proj = { MediaStore.Images.Media.DATA };
		 // managedQuery ties the cursor to the Activity's lifecycle, which is why it is not closed
		 // here. Only the first row is read.
		 Cursor cursor = ctx.managedQuery(uri, proj, null, null, null);
		 int columIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		 cursor.moveToFirst();
		 return cursor.getString(columIndex);
	 }
	 
	 /**
	  * 현재 날짜 갖고오기
	  * @return
	  */
	 public static String getTodayFormat() {
		 Date date = new Date();
		 // A new formatter on each call keeps this thread-confined; the output is ten digits from
		 // two-digit year to minutes, in the default time zone.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm", Locale.KOREA);
		 return sdf.format(date);
	 }
	 
	 /**
	  * 오늘 날짜
	  * 
	  * @return
	  */
	 public static String getTodayFormat2() {
		 Date date = new Date();
		 // Eight digits, yyyyMMdd, in the default time zone.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		 return sdf.format(date);
	 }
	 
	 /**
	  * 제이슨 String 으로 ...
	  * @param obj
	  * @return
	  */
  	public static String getJsonArray(Object obj) {
		// Serializes any object, not only arrays, with default Gson settings; Gson writes null as
		// "null".
		Gson gson = new Gson();
		return gson.toJson(obj);
	}
  	
  	/**
  	 * 계정 이메일 얻기
  	 */
  	public static String getEmail(Context context) {
		AccountManager am = AccountManager.get(context);
		StringBuilder email = new StringBuilder();
		String gmail = null;
		
		Account[] accts = am.getAccounts();
		int count = accts.length;
		
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				Account acct = accts[i];
				email.append(acct.name);
				
				if (i != count-1) {
					email.append(";");
				}
				
				String type = acct.type;
				
				// With several com.google accounts the last one listed wins, and with none the
				// method returns null.
				if (type.equals("com.google")) {
					gmail = acct.name;
				}
			}
		} else {
			email.append("NO ACCOUNT");
		}
		return gmail;
  	}
  	
  	/**
	 * 단말기가 NFC 기능이 있는지 체크 
	 * @param context
	 * @return
	 */
	public static boolean getSupportNfc(Context context) {
		try {
			// Catching NoClassDefFoundError makes platforms without the NFC classes report false
			// instead of crashing.
			NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
			NfcAdapter adapter = manager.getDefaultAdapter();
			if (adapter != null) {
				return true;
			}
			return false;
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 단말기가에 NFC 기능이 켜 있는지 ..
	 * @param context
	 * @return
	 */
	public static boolean getEnabledNfc(Context context) {
		try {
			NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
			NfcAdapter adapter = manager.getDefaultAdapter();
			// Both an adapter and the NFC switch being on are required; the null check comes
			// first, so isEnabled is never called on null.
			if (adapter != null && adapter.isEnabled()) {
				return true;
			}
			return false;
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Hex를 Byte로 변환
	 * @param hex
	 * @return
	 */
	public static byte[] hexToByteArray(String hex) {
		// Two hex digits per byte, in either case; an odd trailing digit is ignored because the
		// array size is length/2. "0aFF" gives {10, -1}, and non-hex text throws
		// NumberFormatException.
		if(hex == null || hex.length() == 0) {
			return null;
		}
		byte[] ba = new byte[hex.length()/2];
		for(int i = 0; i < ba.length; i++) {
			ba[i] = (byte)Integer.parseInt(hex.substring(2*i, 2*i+2), 16);
		}
		return ba;
	}
	
	/**
	 * Byte를 Hex로 변환
	 * @param ba
	 * @return
	 */
	public static String byteArrayToHex(byte[] ba) {
		if(ba == null || ba.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer(ba.length*2);
		String hexNumber;
		
		for(int i = 0; i < ba.length; i++) {
			// Prefixing "0" and keeping the last two characters pads single digits, so 10 becomes
			// "0a" and -1 (masked to 255) becomes "ff"; this is the lowercase reverse of
			// hexToByteArray.
			hexNumber = "0" + Integer.toHexString(0xff&ba[i]);
			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		return sb.toString();
	}

	/**
	 * 10 미만이면 앞에 0을 붙여 두 자리 문자열로 변환
	 * @return
	 */

	public static String ChangeDateToString(int in) {
		String str;
		// For example, 7 gives "07" and 12 gives "12".
		if(in < 10) {
			str = "0" + String.valueOf(in);
		}
		else {
			str = String.valueOf(in);
		}
		return str;
	}
	
	public static String hexToAsc( String hex) {
	    StringBuilder output = new StringBuilder();

	    // Maps each two-digit pair to the char with that code (0 to 255), so "4869" gives "Hi".
	    // The input needs an even length, and multi-byte encodings are not reassembled.
	    for (int i = 0; i < hex.length(); i+=2) {
	        String str = hex.substring(i, i+2);
	        output.append((char)Integer.parseInt(str,16));
	    }

	    return output.toString();
	}
	 
	public static int PixelFromDP(Activity context, int dp) {
		// Scales by the display density and truncates: 10 dp at density 2.0 gives 20 px.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	public static String setBase64nUriDecode(String str) {
		// Percent-decodes first, then Base64-decodes, then builds the string in the platform
		// default charset; input that StringUtil.isExistString rejects yields "".
		if (!StringUtil.isExistString(str))
			return "";

		return new String(Base64.decode(Uri.decode(str), Base64.DEFAULT));
	}
	/**
	 * Same steps as the String overload, applied to toString(); a null obj leaves str null for the
	 * existence check.
	 */
	public static String setBase64nUriDecode(Object obj) {
		String str = null;
		if (obj != null) {
			str = obj.toString();
		}
		if (!StringUtil.isExistString(str))
			return "";

		return new String(Base64.decode(Uri.decode(str), Base64.DEFAULT));
	}
	
	public static String BitMapToString(Bitmap bitmap){
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    // PNG is lossless, so the quality argument has no effect. Base64.DEFAULT inserts line
	    // breaks, which the DEFAULT decode in StringToBitMap accepts.
	    bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
	    return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
	 
	public static Bitmap StringToBitMap(String encodedString){
	    try {
	        // Invalid Base64 throws inside the try and gives null, and bytes that do not form an
	        // image make decodeByteArray return null.
	        byte [] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
	        return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
	    } catch(Exception e) {
	        e.getMessage();
	        return null;
	    }
	}

}
