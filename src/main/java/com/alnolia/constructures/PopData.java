/*
 * Content settings for a popup: title icon resource id, title, body text, button labels, an
 * optional content view and a back-key flag.
 */
package com.alnolia.constructures;

import android.view.View;

public class PopData {

	public int mTitleIconResouceId;
	public String mTitle;
	public String mContentText;
	public String mPositiveBtnText;
	public String mNegativeBtnText;
	public View mContentView;
	public boolean mBackkey;

	public PopData(){}
	/**
	 * BaseAsync passes -1 for the icon id and null for the negative label and the content view.
	 */
	public PopData(int mTitleIconId, String mTitle, String mContentText,
                   String mPositiveBtnText, String mNegativeBtnText, View mContentView,
                   boolean backkey) {
		super();
		this.mTitleIconResouceId = mTitleIconId;
		this.mTitle = mTitle;
		this.mContentText = mContentText;
		this.mPositiveBtnText = mPositiveBtnText;
		this.mNegativeBtnText = mNegativeBtnText;
		this.mContentView = mContentView;
		this.mBackkey = backkey;
	}
	


	
}
