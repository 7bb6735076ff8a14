/*
 * Handles incoming push messages on the IntentService worker thread and decides how to show them.
 * onHandleIntent does nothing unless the "ARAM" preference is "ON", which is also its default. It
 * copies the intent extras into a string map and stops at a registration message. If the top
 * running activity's class name contains MainActivity, it opens PopupActivity directly; otherwise
 * it posts a status bar notification that opens MainActivity. Both paths pass the extras built by
 * makeBundle.
 */
package com.alnolia.gajuna;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.gajuna.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class GCMIntentService extends IntentService{

	public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * The system creates the service through this no-argument constructor, and SENDER_ID only
	 * becomes the worker thread's name.
	 */
	public GCMIntentService(){
		this(SENDER_ID);
	}

	public GCMIntentService(String name) {
		super(name);
	}

	/**
	 * Both PendingIntents share this request code. With FLAG_UPDATE_CURRENT, a newer notification
	 * replaces the extras of an earlier matching intent.
	 */
	private final int REQUEST_CODE = 100;

	//상태바 Push
	private void showNotiBar(Context context, Map<String, String> map){

		// notice_idx becomes the notification id, so a push with the same value replaces the
		// earlier notification instead of adding another.
		int notiSeq = StringUtil.nullToZero(map.get("notice_idx"));
		String ticker = map.get("title");
		Logger.d("debugtag", "ticker " + ticker);

		if(ticker != null){
			// Plus signs become spaces before Uri.decode, which only decodes %-escapes. For
			// example, "Big+sale%21" becomes "Big sale!".
			ticker = Uri.decode(ticker.replaceAll("\\+", " "));
		}

		String merchant = map.get("merchant");

		if(merchant != null){
			merchant = Uri.decode(merchant.replaceAll("\\+", " "));
		}

		String contentText = map.get("title");

		contentText = Uri.decode(contentText);
		if(contentText != null){
			contentText = ticker;
		}

		NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notiIntent = new Intent(context, MainActivity.class);					// 아래와 같이 작성하면 Main Activity로 이동한다.
		Bundle bundle = makeBundle(context, map);
		notiIntent.putExtras(bundle);
		// NEW_TASK is needed to start an activity from a service. CLEAR_TOP with SINGLE_TOP reuses
		// a running MainActivity instead of stacking a new one.
		notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent click = PendingIntent.getActivity(context, REQUEST_CODE, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification noti = new NotificationCompat.Builder(context)
		.setContentTitle(context.getString(R.string.app_name))
		.setContentText(contentText)
		.setSmallIcon(R.drawable.ic_launcher)
		.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
		.setVibrate(new long[] {500, 100, 500, 100})
		.setContentIntent(click)
		.setTicker(ticker)
		.setWhen(System.currentTimeMillis())
		.build();

		// Assigning this flag removes the notification once it is tapped.
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		notiManager.notify(notiSeq, noti);
	}

	//PendingIntent 용도
	private Bundle makeBundle(Context context, Map<String, String> map) {

		Bundle b = new Bundle();

		// The popup and the notification receive the same extras: notice_idx as an int, and title
		// and content after the plus and %-escape decoding.
		int notiSeq = StringUtil.nullToZero(map.get("notice_idx"));
		StringUtil.nullToNum(map.get("push_type"), 3);

		String title = map.get("title");

		if(title != null){
			title = Uri.decode(title.replaceAll("\\+", " "));
		}
		String content = map.get("content");
		if(content != null){
			content = content.replaceAll("\\+", " ");
		}

		content = Uri.decode(content);

		b.putInt("notice_idx", notiSeq);
		b.putString("title", title);
		b.putString("content", content );

		return b;
	}

	private void showPopup(Context context, Map<String, String> map){
		Intent i = new Intent(context,PopupActivity.class);
		// NO_HISTORY keeps the popup out of the back stack once the user leaves it.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
		Bundle bundle = makeBundle(context, map);
		i.putExtras(bundle);
		PendingIntent pi = PendingIntent.getActivity(context, REQUEST_CODE, i, PendingIntent.FLAG_ONE_SHOT);

		try {
			// The one-shot intent is sent at once. If sending fails, the exception message is
			// shown as a toast.
			pi.send();
		}catch(Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Logger.d("debugtag", " - push fuck" );

		if ("ON".equals(Prefs.getString(this, "ARAM", "ON"))) {

			Bundle extras = intent.getExtras();

			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> itr = extras.keySet().iterator();
			while (itr.hasNext()) {
				String name = itr.next();
				// Every extra is stored in its toString form, so numbers arrive as text.
				String values = extras.get(name).toString();
				map.put(name, values);

				// a registration message ends handling without any notification
				if(name.equals("registration_id")) {
					return;
				}
			}

			ActivityManager activityManager = (ActivityManager) GCMIntentService.this.getSystemService(ACTIVITY_SERVICE);
			// Only the topmost task is requested, since only its top activity is checked.
			List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);

			if(map.size() ==0 || taskList == null)return;

			Logger.d("debugtag", "1 " + map.size());
			// Newer Android versions list only the app's own tasks, so an empty list means the app
			// is not in front.
			if(taskList.isEmpty()) {
				showNotiBar(this, map);
				return;
			}
			ActivityManager.RunningTaskInfo ti = taskList.get(0);

			if(ti == null)return;
			Logger.d("debugtag", "2");

			ComponentName cn = ti.topActivity;

			if(cn == null)return;

			Logger.d("debugtag", "3 " + cn);
			// Any class name containing MainActivity counts as the app being in front, and that
			// case gets the popup instead of a notification.
			if (cn.getClassName().matches(".*MainActivity.*")) {
				showPopup(this, map);
			}else{
				showNotiBar(this, map);
			}
		}
	}
}
