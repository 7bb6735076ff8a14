/*
 * Shows a push message as an alert dialog over the lock screen, waking the device, and hands off
 * to MainActivity when the positive button is pressed. Title, content and notice_idx come from the
 * launching intent's extras, and a nonzero notice_idx adds a second button that only closes. The
 * static context lets reFresh replace the current popup with a new one. The wake lock acquired in
 * onCreate is released in onDestroy.
 */
package com.alnolia.gajuna;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alnolia.gajuna.utils.Logger;

public class PopupActivity extends FragmentActivity {
	/**
	 * Points to the newest instance; reFresh relies on it, so it works only after some onCreate
	 * has run.
	 */
	static Context context;
	static Dialog dia;
	private PowerManager.WakeLock mWakelock;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The launching intent must carry extras, because getExtras() returns null when none were
		// put.
		final Bundle  bd = getIntent().getExtras();
		
		int notice_idx = bd.getInt("notice_idx");
		String title = bd.getString("title");
		String content = bd.getString("content");
		
		Logger.d("heylee", "title " + title + " / " + content);
		
		AlertDialog.Builder abuilder = new AlertDialog.Builder(context);
		abuilder.setTitle(title);
		abuilder.setMessage(content);
	
		// Back dismisses the dialog and finishes the activity; returning true consumes the key.
		abuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					((Activity)context).finish();
					return true;
				}
				return false;
			}
		});

		String positive = "보기", Negative = "닫기";
		// Nonzero notice: two buttons, a negative one that closes and a positive one that opens.
		// Zero: only the positive button, relabelled with the close text, which still opens
		// MainActivity.
		if(notice_idx != 0){
			 positive = "보기";  Negative =  "닫기";
			abuilder.setNegativeButton(Negative, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					((Activity)context).finish();
				}
			});
		}else{
			 positive = "닫기";
		}
		// Forwards the same extras to MainActivity; SINGLE_TOP with CLEAR_TOP reuses a running
		// instance, which then receives them through onNewIntent and pushProc.
		abuilder.setPositiveButton(positive, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtras(bd);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 context.startActivity(intent);
				dialog.dismiss();
				((Activity)context).finish();
			}
		});

		dia = abuilder.create();
		// Touches outside do not dismiss it, so only a button or back closes it.
		dia.setCanceledOnTouchOutside(false);
		dia.show();
    	PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is acquired, and
		// ON_AFTER_RELEASE keeps it lit briefly after release.
		mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
		                | PowerManager.ACQUIRE_CAUSES_WAKEUP
		                | PowerManager.ON_AFTER_RELEASE, "LODU");
		mWakelock.acquire();
		((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWakelock.release();
	}
	
	/**
	 * Finishes the current popup, then starts a fresh PopupActivity with the new extras, so the
	 * latest push is the one shown.
	 */
	public static void reFresh(Bundle bd){
		((Activity)context).finish();
		Intent intent = new Intent(context, PopupActivity.class);
		intent.putExtras(bd);
		context.startActivity(intent);
	}

}
