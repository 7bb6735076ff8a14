/*
 * Shows one image per map, loading each from its "originimgurl" entry through the shared image
 * fetcher or showing a default thumbnail when that entry is empty. getContentId returns a row's
 * "contentid" for the caller.
 */
package com.alnolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alnolia.gajuna.ApplicationBase;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;

public class ImageAdapter extends BaseAdapter {

	private final Context mContext;
	LayoutInflater mInflater;
	ArrayList<Hashtable<String, String>> mData;

	public ImageAdapter(Context context,
			ArrayList<Hashtable<String, String>> data) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = data;
	}

	/**
	 * Does not refresh; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setData(ArrayList<Hashtable<String, String>> Data) {
		mData = Data;
	}

	@Override
	public int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {

		View view;
		ImageView mImage;
		ProgressBar bar;

		// Ignores convertView and inflates a new view on every call, so each row gets its own
		// image view and progress bar.
		view = mInflater.inflate(R.layout.list_surround_detaili_image_item,
				null);
		mImage = (ImageView) view.findViewById(R.id.image_iv_image);
		bar = (ProgressBar) view.findViewById(R.id.process);

		if (mData != null) {
			if (Utils.isEmpty(mData.get(position).get("originimgurl"))) {
				bar.setVisibility(View.GONE);
				mImage.setImageResource(R.drawable.default_thumb);
			} else {
				ApplicationBase.mImageFetcher.loadImage(
						mData.get(position).get("originimgurl"), mImage, bar);
			}
		}
		return view;
	}

	/**
	 * A null list yields an empty string; otherwise position must be a valid index.
	 */
	public String getContentId(int position) {
		return (mData != null) ? mData.get(position).get("contentid") : "";
	}
}
