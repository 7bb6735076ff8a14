/*
 * Builds and shows one of several dialog kinds, picked by the DialogType given at construction, as
 * a support-library DialogFragment. For NORMAL the PopData supplies title, content, button labels
 * and back-key behaviour; other kinds use fixed strings or the list items and title set before
 * showing. Button, list-item and key events are passed to optional listeners that callers register
 * through the setters, and a null listener simply drops the event. The static helper separately
 * inflates a layout into an already-shown full-screen dialog with a given dim level.
 */
package com.alnolia.gajuna.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.alnolia.constructures.PopData;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;

@SuppressLint({ "ValidFragment", "NewApi" })
public class PopupDialog extends DialogFragment {
	// Content for NORMAL, whose case reads its fields without a null check, so it must be given
	// for that type; for other types it may be null.
	private PopData mData;
	private onButtonClickListener mListener = null;
	private onItemClickListener mItemListener = null;
	private onKeyTouchListener mkeyListener = null;
	
	// Entries for LIST, read when the dialog is built, so setListItem must be called before the
	// fragment is shown.
	private String[] item;
	private String listTitle = "지역 선택";
	DialogType mType;
	
	// LOGIN_LIST, REISSUE_LIST, NETWORK_CONNECT and AIR_PLANE have no case below, so they fall to
	// default and give an empty, cancelable dialog.
	public enum DialogType {
		NORMAL(0), DATA_PICKER(3), LIST(4), LOGIN_LIST(5), REISSUE_LIST(6), PROGRESS(7),
		NETWORK_ERROR(9999), NETWORK_CONNECT(4444), AIR_PLANE(5555);
		
		private int value = 0;
		
		DialogType(int value) {
			this.value = value;
		}
	}
	
	public void setListItem(String[] data) {
		item = data;
	}
	
	public void setPopupTitle(String title) {
		listTitle = title;
	}
	
	/**
	 * For the system, which re-creates a shown dialog after rotation or process restore.
	 */
	public PopupDialog() {
	}
	
	public PopupDialog(DialogType type) {
		mType = type;
	}
	
	public PopupDialog(DialogType type, PopData data) {
		mType = type;
		mData = data;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A re-created dialog has lost its type, data and listeners, so it closes.
		if(mType == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder;
		Dialog dialog = null;
		
		// The dark Holo theme is only applied above Honeycomb; the builder always uses the static
		// MainActivity.mContext, not the fragment's own activity.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			 builder = new AlertDialog.Builder(MainActivity.mContext, android.app.AlertDialog.THEME_HOLO_DARK);
		} else {
			 builder = new AlertDialog.Builder(MainActivity.mContext);	
		}
		
		// DATA_PICKER and PROGRESS return their dialog directly, so the cancelable settings after
		// the switch never touch them.
		switch (mType) {
			case NORMAL:
				builder.setCancelable(true);
				if(mData.mTitle != null ) builder.setTitle(mData.mTitle);
			
				// A custom content view wins over the text; if both are null the dialog shows only
				// title and buttons.
				if(mData.mContentView != null) builder.setView(mData.mContentView);
				else if(mData.mContentText != null) builder.setMessage(mData.mContentText);
				
				if(mData.mPositiveBtnText != null) {
					builder. setPositiveButton(mData.mPositiveBtnText,  new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(mListener!=null) mListener.Positive(dialog, which);
						}
					});
				}
				
				if(mData.mNegativeBtnText != null) {
					builder.setNegativeButton(mData.mNegativeBtnText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(mListener!=null) mListener.Negative(dialog, which);
						}
					});
				}
				
				// Returning true for back when mBackkey is false swallows the key, which matches
				// setCancelable(mBackkey) applied after the switch.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
						boolean result = false;
						if(keyCode == KeyEvent.KEYCODE_BACK && mData.mBackkey == false ) {
							Logger.d("heylee", "back key true");
							result = true;
						}
						
						return result;
					}
				});
				
				break;
			
			case DATA_PICKER :
				return new DatePickerDialog(MainActivity.mContext,
			            null, 1, 11, 1);
				
			case LIST :
				// The listener only observes key events; returning false keeps default handling,
				// so back still cancels the list.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
						if (mkeyListener!=null) mkeyListener.onKey(arg0, keyCode, arg2);
						return false;	
					}
				});
				
				// which is the index of the tapped entry in item.
				builder.setTitle(listTitle).setItems(item, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mItemListener!=null) mItemListener.onItemClick(dialog, which);
					}
				});
			
				break;
			case PROGRESS:
				// Back is consumed and neither back nor outside touches cancel it, so only code
				// can close this dialog.
				ProgressDialog pdialog = new ProgressDialog(MainActivity.mContext);
				pdialog.setMessage(getString(R.string.popup_network_wait));
				pdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode ==  KeyEvent.KEYCODE_BACK) return true;
						else return false;
					}
				});
				pdialog.setCancelable(false);
				pdialog.setCanceledOnTouchOutside(false);
				return pdialog;
			case NETWORK_ERROR:
				builder.setTitle(getString(R.string.notice));
				builder.setMessage(getString(R.string.popup_network_error));
				
				builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(mListener!=null) mListener.Positive(dialog, which);
					}
				});
				
				builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(mListener!=null) mListener.Negative(dialog, which);
					}
				});
			
				break;
			default:
				break;
		}

		// Types built without PopData reach the else branch; for example NETWORK_ERROR made with
		// the one-argument constructor closes on back or an outside tap.
		dialog = builder.create();
		if(mData != null){
			dialog.setCancelable(mData.mBackkey);
			dialog.setCanceledOnTouchOutside(mData.mBackkey);
		}else{
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
		}
		
		return dialog;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.e("heylee",  "usim ." + requestCode + " / "  + resultCode + " / data " + data);
		 // data is read without a null check, so this relies on an RESULT_OK result for request
		 // 100 always carrying an Intent.
		 if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			 String str = data.getStringExtra("signed");
			 Logger.e("heylee", "- popup dialog !!!!!!!!!!!!!!!!!!   str : " + str);
		 }
	}
	
	// Returns a dialog that is already visible; dim_amount is written straight to the window's
	// dimAmount, which takes values from 0 (no dimming) to 1 (fully dark).
	public static Dialog AlertDialogBuilder(Context context, int resLayout, float dim_amount){
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mLayout = mInflater.inflate(resLayout, null, false);

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		Dialog dialog = dlg.create();
		// The content view is set after show, because AlertDialog installs its own layout when it
		// is first shown and would replace a view set earlier.
		dialog.show();
		dialog.setContentView(mLayout);

		WindowManager.LayoutParams lpWindow = dialog.getWindow().getAttributes();
		lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
		lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
		lpWindow.dimAmount = dim_amount;
		lpWindow.windowAnimations = android.R.style.Animation_Translucent;

		dialog.getWindow().setAttributes(lpWindow);	
		return dialog;
	}
	
	// Positive and Negative serve both NORMAL and NETWORK_ERROR buttons, so one listener can
	// handle either dialog.
	public interface onButtonClickListener {
		void Positive(DialogInterface dialog, int which);
		void Negative(DialogInterface dialog, int which);
	}
	public void setOnButtonClickListener(onButtonClickListener listener) {
		mListener = listener;
	}
	
	
	public interface onItemClickListener {
		void onItemClick(DialogInterface dialog, int which);
	}
	public void setOnItemClickListener(onItemClickListener listener) {
		mItemListener = listener;
	}
	
	public interface onKeyTouchListener {
		void onKey(DialogInterface arg0, int keyCode, KeyEvent arg2);
	}

	public void setOnKeyTouchListener(onKeyTouchListener onKeyTouchListener) {
		mkeyListener = onKeyTouchListener;
	}

}
