/*
 * Binds nearby-place records, each a string-keyed map, to rows showing a title and a thumbnail
 * taken from the "firstimage2" key. getView inflates a row once, caches its picture, name and
 * progress bar in an ItemHolder kept as the view's tag, and rebinds recycled rows from that
 * holder.
 */
package com.alnolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnolia.gajuna.ApplicationBase;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;

public class SurroundingAdapter extends BaseAdapter {
	private final Context mContext ;
	ItemHolder mHolder; 
	LayoutInflater mInflater;
	ArrayList<Hashtable<String, String>> mData ;
	public SurroundingAdapter( Context context, ArrayList<Hashtable<String, String>> Data ) {
		mContext = context ;
		mInflater = LayoutInflater.from(mContext) ;
		mData = Data ;
	}
	
	/**
	 * Replaces the list without a refresh; notifyDataSetChanged must follow for the change to
	 * show.
	 */
	public void setData( ArrayList<Hashtable<String, String>> Data ){
		mData = Data ;
	}
	@Override
	public int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	public String getContentId(int position){
		 return (mData != null) ? mData.get(position).get("contentid") : "";
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			mHolder = new ItemHolder() ;
			convertView = mInflater.inflate(R.layout.list_surround_item,null) ;
			
			mHolder.bar = (ProgressBar) convertView.findViewById(R.id.process);
			mHolder.mItemPic = (ImageView) convertView.findViewById(R.id.surround_iv_Pic);
			mHolder.mName = (TextView) convertView.findViewById(R.id.surround_tv_title);
			convertView.setTag(mHolder) ;
		}else {
			mHolder = (ItemHolder) convertView.getTag();
		}
		
		if(mData != null){
			mHolder.mName.setText(mData.get(position).get("title"));
			// A record without a thumbnail gets the default_thumb drawable and its progress bar
			// hidden, so no load is started.
			if (Utils.isEmpty(mData.get(position).get("firstimage2"))){
				mHolder.bar.setVisibility(View.GONE);
				mHolder.mItemPic.setImageResource(R.drawable.default_thumb);
			}else{
				// The empty drawable is set first so a recycled row does not keep showing the
				// previous record's picture while the new one loads; the fetcher is passed the
				// row's progress bar.
				mHolder.mItemPic.setImageResource(R.drawable.empty);
				ApplicationBase.mImageFetcher.loadImage(mData.get(position).get("firstimage2"), mHolder.mItemPic,mHolder.bar);
			}
		}
		return convertView;
	}

	
	class ItemHolder {
		ImageView 	mItemPic;
		TextView	mName;
		ProgressBar bar;
	}
}
