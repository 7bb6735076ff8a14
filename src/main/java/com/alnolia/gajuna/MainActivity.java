/*
 * Hosts the app's single fragment container and, on creation, sets up the Facebook session, the
 * device location, GCM registration and the intro fragment. Many fields are static and shared
 * across the process: mContext is reset in onCreate and onResume so the static helpers such as
 * checkMyLocation and setRemoveKeyboard act on the current activity. Push data arrives as Intent
 * extras, either at launch or through onNewIntent, and flows through pushProc into the FMMain
 * fragment. Back presses go first to a web view fragment, then to the back stack, then to a
 * two-press exit guard timed by mBackHandler.
 */
package com.alnolia.gajuna;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alnolia.constructures.CSTGugun;
import com.alnolia.constructures.CSTSido;
import com.alnolia.fragmentview.BaseFragment;
import com.alnolia.fragmentview.FMMain;
import com.alnolia.fragmentview.FMWebView;
import com.alnolia.gajuna.utils.Constants;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.sns.SessionEvents;
import com.alnolia.sns.SessionStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class MainActivity extends FragmentActivity {
	/**
	 * When false, onBackPressed does nothing at all, so back is fully blocked.
	 */
	public static boolean BackControlFlag = true;
	/**
	 * True only during the 2000 ms after a back press on an empty back stack; a second press
	 * inside that window finishes the activity.
	 */
	private boolean FinishBackFlag = false;
	/**
	 * Static helpers and the nested listeners read this, so it must be set before any of them run.
	 */
	public static FragmentActivity mContext = null;
	GoogleCloudMessaging gcm;
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	static final String TAG = "GCM Demo";
	/**
	 * The same key is written both through the Prefs helper and into the GCM preferences file.
	 */
	public final static String PROPERTY_REG_ID = "device_id";
	/**
	 * Stored next to the registration id so that getRegistrationId can detect an app upgrade.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Empty when no usable registration exists; registerInBackground assigns it from a worker
	 * thread.
	 */
	public static String regid;

	public static ArrayList<CSTSido> sidoList = new ArrayList<CSTSido>();
	public static ArrayList<CSTGugun> sidoDetailList = new ArrayList<CSTGugun>();
	public static boolean isNoticeShow = false;

	/**
	 * Only its window token is used, to hide the soft keyboard.
	 */
	public static EditText edtEmpty;
	
	
	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;

	public static Twitter mTwitter;
	public static	RequestToken mRqToken;
	public static AccessToken mAccessToken;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		// Done before any fragment is added, so fragment code that uses ApplicationBase finds the
		// manager.
		ApplicationBase.setManager(getSupportFragmentManager());
		// Must come before FaceBookInit and checkMyLocation, which both read mContext.
		mContext = this;


		FaceBookInit();

		checkMyLocation();


		edtEmpty =(EditText)findViewById(R.id.mEdit);
		setRemoveKeyboard(); 
		
		// Registration is attempted only when Play services report success; otherwise the device
		// gets no registration id.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(mContext);
			Logger.d("heylee", "reg id " + regid);
			// Empty both when nothing was stored and when the app version changed, so an upgrade
			// forces a new registration.
			if (Utils.isEmpty(regid)) {
				registerInBackground();
			}
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
		
		// The intro fragment is added in every branch; only a launch intent with extras also runs
		// pushProc. At launch fm_main is looked up by tag, and if it is not yet added only
		// isNoticeShow records the pending notice.
		Intent intent = getIntent();
		if(intent != null){
			Bundle bd = intent.getExtras();
			if(bd != null){
				BaseFragment.AddFragment(mContext, R.id.main_container, false, "fm_intro", null);
				pushProc(intent);
			}else{
				BaseFragment.AddFragment(mContext, R.id.main_container, false, "fm_intro", null);
			}
		}else{
			BaseFragment.AddFragment(mContext, R.id.main_container, false, "fm_intro", null);
		}

	}
	
	/**
	 * Hiding is posted 100 ms later so the window exists; mContext and edtEmpty must be non-null
	 * when the runnable runs. The Handler binds to the calling thread's Looper, so call this from
	 * the main thread.
	 */
	public static void setRemoveKeyboard(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtEmpty.getWindowToken(), 0);
			}
		}, 100);
		
	}
	
	

	 
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	
		pushProc(intent);
	}
	
	/**
	 * A notice_idx of 0, also the default when the key is absent, means no notice; title and
	 * content are only logged. A nonzero index sets isNoticeShow and asks FMMain to check it, but
	 * only if that fragment is currently added.
	 */
	public void pushProc(Intent intent){
		Bundle bd = intent.getExtras();

		int notice_idx = 0;
		String title = "", content = "";
		if (bd != null) {
			notice_idx = bd.getInt("notice_idx");
			title = bd.getString("title");
			content = bd.getString("content");
			Logger.d("heylee", "hi..? " + notice_idx +" / title : " + title +" / content " + content );

			if(notice_idx != 0){
				isNoticeShow = true;
				FMMain fm = (FMMain)getSupportFragmentManager().findFragmentByTag("fm_main");
				if(fm != null){
					fm.PushNotiCheck();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed here as well because another activity may have replaced the static reference
		// while this one was paused.
		mContext = this;
		// Creates the Facebook objects only once per process, since mFacebook is static and
		// checked for null.
		FaceBookInit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(lcationListener);
	}

	@Override
	public void onBackPressed() {
		if (BackControlFlag) {
			FragmentManager fm = getSupportFragmentManager();
			// Looked up by tag each time; null when no web view fragment is present.
			FMWebView webview = (FMWebView)fm.findFragmentByTag("fm_web_view");
				// the web view consumes the back key while it can still go back
				if(webview == null || !webview.onWebBackPressed()){
					if (fm.getBackStackEntryCount() != 0) { //  and backstack is not empty
						super.onBackPressed();   
					} else {
						if (FinishBackFlag) {
							finish();
						} else {
							Toast.makeText(mContext, getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
							// Message 0 opens the exit window. Example: back at 0 s shows the
							// toast, back at 1.5 s finishes, but back at 2.5 s shows the toast
							// again.
							mBackHandler.sendEmptyMessage(0);
						}
					}
				}

		}

	}

	/**
	 * Message 0 sets FinishBackFlag and schedules message 1 after 2000 ms; any other message
	 * clears the flag. Returning true marks the message handled.
	 */
	Handler mBackHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				mBackHandler.sendEmptyMessageDelayed(1, 2000);
				FinishBackFlag = true;
			} else {
				FinishBackFlag = false;
			}

			return true;
		}
	});

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	
		Logger.e("heylee", "onActivityResult. " + requestCode + " result " + resultCode);
	}

	AtomicInteger msgId = new AtomicInteger();

	/**
	 * The static null check means the session restore and both listener registrations happen once
	 * per process, so listeners are not added again on each resume.
	 */
	public void FaceBookInit() {
		if (mFacebook == null) {
			mFacebook = new Facebook(Constants.FACE_BOOK_APP_ID);
			mAsyncRunner = new AsyncFacebookRunner(mFacebook);
			boolean isLogin = SessionStore.restore(mFacebook, mContext);
			Logger.d("heylee", "hi login" + isLogin);
			SessionEvents.addAuthListener(new FacebookAuthListener());
			SessionEvents.addLogoutListener(new FacebookLogoutListener());
		}
	}

	/**
	 * Static nested listeners show their toasts through the static mContext, so they target
	 * whichever activity set it last.
	 */
	public static class FacebookAuthListener implements SessionEvents.AuthListener {
		@Override
		public void onAuthSucceed() {

			Toast.makeText(mContext, "인증 성공 " , Toast.LENGTH_LONG).show();

		}

		@Override
		public void onAuthFail(String error) {
			
			Toast.makeText(mContext, "인증 실패", Toast.LENGTH_LONG).show();
		}
	}

	public static class FacebookLogoutListener implements SessionEvents.LogoutListener {
		@Override
		public void onLogoutBegin() {
			
			Toast.makeText(mContext, "페이스북 로그인", Toast.LENGTH_LONG).show();

		}

		@Override
		public void onLogoutFinish() {
			Toast.makeText(mContext, "페이스북 로그아웃.", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Both stay 0.0 until a fix arrives, so a reading of 0,0 cannot be told apart from no fix.
	 */
	public static double myLatitude = 0.0;
	public static double myLongitude = 0.0;
	/**
	 * Static, so every activity instance shares it; onDestroy removes it. Each update overwrites
	 * location and both coordinates.
	 */
	static LocationListener lcationListener = new LocationListener() {
		String LOG_TAG = "Location";

		@Override
		public void onLocationChanged(Location location) {
			// Updates the same static fields that checkMyLocation seeds from the last known fix.
			MainActivity.location = location;
			myLatitude = location.getLatitude();
			myLongitude =location.getLongitude();
			Logger.w(LOG_TAG, "111111 myLatitude " + myLatitude +"  / myLongitude " + myLongitude );
		}

		@Override
		public void onProviderDisabled(String provider) {
			Logger.w(LOG_TAG, " provider disable");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Logger.w(LOG_TAG, " onProvider Enabled");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Logger.i(LOG_TAG,  " onStatusChanged " + status);
		}
	};

	private static Location location = null;

	/**
	 * Picks the best enabled provider and requests updates every 1000 ms or 1 m of movement. If
	 * that provider has no last fix, it falls back to the network provider's last fix and
	 * registers network updates only when that fix exists. With no enabled provider, it only reads
	 * the network's last fix and registers no updates.
	 */
	public static void checkMyLocation() {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		String provider = locationManager.getBestProvider(criteria, true);
		if (provider != null) {
			locationManager.requestLocationUpdates(provider, 1000, 1, lcationListener);
			// Seeds the coordinates at once, since the listener fires only on a later update.
			location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				 myLatitude = location.getLatitude();
				 myLongitude = location.getLongitude();
				Logger.w("cell",  "1. myLatitude " + myLatitude +"  / myLongitude " + myLongitude );
			} else {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if(location != null){
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, lcationListener);
				myLatitude = location.getLatitude();
				myLongitude = location.getLongitude();
				Logger.w("cell",  "1-1 myLatitude " + myLatitude +"  / myLongitude " + myLongitude );
				}else{
					Logger.w("cell",  "error1");
					// Reached when neither the best provider nor the network provider has a cached
					// fix; the coordinates keep their earlier values.
					Toast.makeText(mContext, "GPS 상태가 미약하거나 GPS 정보를 취득할 수 없습니다. 실외로 이동하거나 GPS를 켜주세요.", Toast.LENGTH_LONG).show();
				}
			}

		} else {
			Logger.d("cell", "2  provider " + provider);
			// No listener is registered on this path, so the coordinates stay fixed until
			// checkMyLocation runs again.
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			Logger.d("cell", "3  location " + location);
			if(location == null){
				Logger.w("cell",  "error2");
				Toast.makeText(mContext, "위치 정보 기능이 해제되어 있습니다.단말기의 환경설정 > 위치 및 보안(위치서비스) > \"무선 네트워크 사용\" 또는 \"GPS 위성 사용\"을 선택하신 다음 재시도해주세요.", Toast.LENGTH_LONG).show();	
			} else {
				myLatitude = location.getLatitude();
				myLongitude = location.getLongitude();
				Logger.w("cell",  "2. myLatitude " + myLatitude +"  / myLongitude " + myLongitude );
			}
		
		}
		
		
	}
	
	/**
	 * Any result other than SUCCESS returns false; no resolution dialog is shown here.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
				Logger.e("heylee", " google play not suppot ");
				return false;
		}
		return true;
	}
	/**
	 * Writes the id into two stores: the Prefs helper, and the GCM preferences file together with
	 * the app version. getRegistrationId reads the id from the first and the version from the
	 * second, so both must be written together.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		Prefs.putString(getApplication(), PROPERTY_REG_ID, regId);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		// An empty string means nothing was stored, and the method returns empty without checking
		// the version.
		String registrationId = Prefs.getString(context, PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		// A missing stored version reads as Integer.MIN_VALUE and so normally counts as a change.
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * The blocking gcm.register network call runs on an AsyncTask worker thread. On IOException
	 * nothing is stored, so getRegistrationId returns empty on the next launch and registration is
	 * retried.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(mContext);
					}

					regid = gcm.register("YOUR_GCM_SENDER_ID");
					msg = "Device registered, registration ID=" + regid;
					sendRegistrationIdToBackend();
					// Runs only after register returned without throwing, so a failed attempt
					// leaves the stored id unchanged.
					storeRegistrationId(mContext, regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}

				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.d(TAG, "ok!!!!!!!!!! : " + msg);
			}
		}.execute(null, null, null);
	}

	private void sendRegistrationIdToBackend() {

	}

	/**
	 * Returns the versionCode of this app's own package; the NameNotFoundException is rethrown as
	 * an unchecked RuntimeException.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private SharedPreferences getGcmPreferences(Context context) {
		// The file is named after the class's simple name, MainActivity, and is private to the
		// app.
		return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
}
