/*
 * Binds a list of room records, each a string-keyed map, to rows of a detail list: each row shows
 * up to 25 text facts, five images and five caption texts. getView builds or recycles a row,
 * caching its child views in an ItemHolder stored as the row's tag, then reads every value by a
 * fixed key and passes it to setTextProc or setImageProc. Those two helpers hide the view's parent
 * container when a value is empty or the literal text "null", and show it again otherwise, so
 * missing facts collapse instead of leaving blanks. The list is held by reference and replaced
 * only through the constructor or setData.
 */
package com.alnolia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.gajuna.ApplicationBase;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;

public class InfoAdapter extends BaseAdapter {
	private final Context mContext ;
	/**
	 * Holder of the row most recently bound; it is reassigned at the start of each getView call
	 * and only meaningful within that call.
	 */
	ItemHolder mHolder; 
	LayoutInflater mInflater;
	/**
	 * Backing rows keyed by field name; may be null, in which case getCount reports 0 and getView
	 * binds nothing.
	 */
	ArrayList<Hashtable<String, String>> mData ;
	
	public InfoAdapter( Context context, ArrayList<Hashtable<String, String>> Data ) {
		mContext = context ;
		mInflater = LayoutInflater.from(mContext) ;
		mData = Data ;
	}
	
	/**
	 * Swaps the backing list without notifying the list view; notifyDataSetChanged has to be
	 * called afterwards for the new rows to be drawn.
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
		// No item object is exposed and every id is 0; a row's identifier is read through
		// getContentId instead.
		return null;
	}

	/**
	 * Returns the row's "contentid" value, or an empty string when no list is set; a position
	 * outside the list throws from ArrayList.get, and a row lacking the key gives null.
	 */
	public String getContentId(int position){
		 return (mData != null) ? mData.get(position).get("contentid") : "";
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup container) {
		String roomtitle,roomsize1,roomcount, roombasecount, roommaxcount, roomoffseasonminfee1 ,roomoffseasonminfee2,
		roompeakseasonminfee1, roompeakseasonminfee2,roomintro, roombathfacility, roombath, roomhometheater,
		roomaircondition, roomtv, roompc, roomcable,roominternet, roomrefrigerator, roomtoiletries, roomsofa,
		roomcook, roomTable, roomhairdryer, roomsize2, roomimg1, roomimg1alt ,
		roomimg2, roomimg2alt, roomimg3, roomimg3alt, roomimg4, roomimg4alt, roomimg5, roomimg5alt;
		
		// A null view means there is no row to recycle, so the layout is inflated and each child
		// looked up once; recycled rows reuse the holder saved in their tag and skip all the
		// lookups.
		if (v == null) {
			mHolder = new ItemHolder() ;
			v = mInflater.inflate(R.layout.list_surround_detaili_info_item, null) ;
			mHolder.tvroomtitle = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomtitle);
			mHolder.tvroomsize1 = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomsize1);
			mHolder.tvroomcount = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomcount);
			mHolder.tvroombasecount = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roombasecount);
			mHolder.tvroommaxcount = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roommaxcount);
			mHolder.tvroomoffseasonminfee1 = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomoffseasonminfee1);
			mHolder.tvroomoffseasonminfee2 = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomoffseasonminfee2);
			mHolder.tvroompeakseasonminfee1 = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roompeakseasonminfee1);
			mHolder.tvroompeakseasonminfee2 = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roompeakseasonminfee2);
			mHolder.tvroomintro = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomintro);
			mHolder.tvroombathfacility = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roombathfacility);
			mHolder.tvroombath = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roombath);
			mHolder.tvroomhometheater = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomhometheater);
			mHolder.tvroomaircondition = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomaircondition);
			mHolder.tvroomtv = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomtv);
			mHolder.tvroompc = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roompc);
			mHolder.tvroomcable = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomcable);
			mHolder.tvroominternet = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roominternet);
			mHolder.tvroomrefrigerator = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomrefrigerator);
			mHolder.tvroomtoiletries = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomtoiletries);
			mHolder.tvroomsofa = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomsofa);
			mHolder.tvroomcook = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomcook);
			mHolder.tvroomTable = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomTable);
			mHolder.tvroomhairdryer = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomhairdryer);
			mHolder.tvroomsize2 = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomsize2);
			
			mHolder.tvroomimg1alt = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomimg1alt);
			mHolder.tvroomimg2alt = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomimg2alt);
			mHolder.tvroomimg3alt = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomimg3alt);
			mHolder.tvroomimg4alt = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomimg4alt);
			mHolder.tvroomimg5alt = (TextView)v.findViewById(R.id.detail_Tab3_tv_tour_roomimg5alt);
			
			mHolder.sivRoomimg1 = (ImageView)v.findViewById(R.id.detail_Tab3_siv_tour_roomimg1);
			mHolder.sivRoomimg2 = (ImageView)v.findViewById(R.id.detail_Tab3_siv_tour_roomimg2);
			mHolder.sivRoomimg3 = (ImageView)v.findViewById(R.id.detail_Tab3_siv_tour_roomimg3);
			mHolder.sivRoomimg4 = (ImageView)v.findViewById(R.id.detail_Tab3_siv_tour_roomimg4);
			mHolder.sivRoomimg5 = (ImageView)v.findViewById(R.id.detail_Tab3_siv_tour_roomimg5);
			
			v.setTag(mHolder) ;
		}else {
			// The tag was set when this row was first inflated above, so the cast recovers the
			// same holder with its cached views.
			mHolder = (ItemHolder) v.getTag();
		}
		
		if(mData != null){
			// Each value is read by its fixed key; Hashtable.get gives null for a key the record
			// lacks.
			roomtitle = mData.get(position).get("roomtitle");
			roomsize1 = mData.get(position).get("roomsize1");
			roomcount = mData.get(position).get("roomcount");
			roombasecount = mData.get(position).get("roombasecount");
			roommaxcount = mData.get(position).get("roommaxcount");
			roomoffseasonminfee1 = mData.get(position).get("roomoffseasonminfee1");
			roomoffseasonminfee2 = mData.get(position).get("roomoffseasonminfee2");
			roompeakseasonminfee1 = mData.get(position).get("roompeakseasonminfee1");
			roompeakseasonminfee2 = mData.get(position).get("roompeakseasonminfee2");
			roomintro = mData.get(position).get("roomintro");
			roombathfacility = mData.get(position).get("roombathfacility");
			roombath = mData.get(position).get("roombath");
			roomhometheater = mData.get(position).get("roomhometheater");
			roomaircondition = mData.get(position).get("roomaircondition");
			roomtv = mData.get(position).get("roomtv");
			roompc = mData.get(position).get("roompc");
			roomcable = mData.get(position).get("roomcable");
			roominternet = mData.get(position).get("roominternet");
			roomrefrigerator = mData.get(position).get("roomrefrigerator");
			roomtoiletries = mData.get(position).get("roomtoiletries");
			roomsofa = mData.get(position).get("roomsofa");
			roomcook = mData.get(position).get("roomcook");
			roomTable = mData.get(position).get("roomTable");
			roomhairdryer = mData.get(position).get("roomhairdryer");
			roomsize2 = mData.get(position).get("roomsize2");
			roomimg1 = mData.get(position).get("roomimg1");
			roomimg1alt = mData.get(position).get("roomimg1alt");
			roomimg2 = mData.get(position).get("roomimg2");
			roomimg2alt = mData.get(position).get("roomimg2alt");
			roomimg3 = mData.get(position).get("roomimg3");
			roomimg3alt = mData.get(position).get("roomimg3alt");
			roomimg4 = mData.get(position).get("roomimg4");
			roomimg4alt = mData.get(position).get("roomimg4alt");
			roomimg5 = mData.get(position).get("roomimg5");
			roomimg5alt = mData.get(position).get("roomimg5alt");
			
			// Every text field is passed with html set, so markup and entities in the values are
			// rendered by Html.fromHtml rather than shown literally.
			setTextProc(mHolder.tvroomtitle, roomtitle, true);
			setTextProc(mHolder.tvroomsize1, roomsize1, true);
			setTextProc(mHolder.tvroomcount, roomcount, true);
			setTextProc(mHolder.tvroommaxcount, roommaxcount, true);
			setTextProc(mHolder.tvroombasecount, roombasecount, true);
			setTextProc(mHolder.tvroomoffseasonminfee1, roomoffseasonminfee1, true);
			setTextProc(mHolder.tvroomoffseasonminfee2, roomoffseasonminfee2, true);
			setTextProc(mHolder.tvroompeakseasonminfee1, roompeakseasonminfee1, true);
			setTextProc(mHolder.tvroompeakseasonminfee2, roompeakseasonminfee2, true);
			setTextProc(mHolder.tvroomintro, roomintro, true);
			setTextProc(mHolder.tvroombathfacility, roombathfacility, true);
			setTextProc(mHolder.tvroombath, roombath, true);
			setTextProc(mHolder.tvroomhometheater, roomhometheater, true);
			setTextProc(mHolder.tvroomaircondition, roomaircondition, true);
			setTextProc(mHolder.tvroomtv, roomtv, true);
			setTextProc(mHolder.tvroompc, roompc, true);
			setTextProc(mHolder.tvroomcable, roomcable, true);
			setTextProc(mHolder.tvroominternet, roominternet, true);
			setTextProc(mHolder.tvroomrefrigerator, roomrefrigerator, true);
			setTextProc(mHolder.tvroomtoiletries, roomtoiletries, true);
			setTextProc(mHolder.tvroomsofa, roomsofa, true);
			setTextProc(mHolder.tvroomcook, roomcook, true);
			setTextProc(mHolder.tvroomTable, roomTable, true);
			setTextProc(mHolder.tvroomhairdryer, roomhairdryer, true);
			setTextProc(mHolder.tvroomsize2, roomsize2, true);
			
			// Each image and each caption is checked on its own, hiding only its own parent
			// container when its value is missing.
			setImageProc(mHolder.sivRoomimg1,roomimg1);
			setImageProc(mHolder.sivRoomimg2,roomimg2);
			setImageProc(mHolder.sivRoomimg3,roomimg3);
			setImageProc(mHolder.sivRoomimg4,roomimg4);
			setImageProc(mHolder.sivRoomimg5,roomimg5);
			setTextProc(mHolder.tvroomimg1alt, roomimg1alt, true);
			setTextProc(mHolder.tvroomimg2alt, roomimg2alt, true);
			setTextProc(mHolder.tvroomimg3alt, roomimg3alt, true);
			setTextProc(mHolder.tvroomimg4alt, roomimg4alt, true);
			setTextProc(mHolder.tvroomimg5alt, roomimg5alt, true);
		}
		return v;
	}

	// Loads the image, or hides the enclosing row when there is no URL.
	public void setImageProc(ImageView iv, String url){
		// An empty value and the literal text "null" both count as missing; for example a url of
		// "null" hides the image's parent instead of being handed to the loader.
		if (Utils.isEmpty(url) || "null".equals(url)){
			// The whole parent is hidden, so every child of that container disappears along with
			// the image.
			ViewGroup mVg = (ViewGroup)iv.getParent();
	    	if(mVg != null){
	    		mVg.setVisibility(View.GONE);
	    	}
		}else{
			// Visibility is restored explicitly because a recycled row may have had this container
			// hidden for an earlier record; without it, a row whose previous record lacked an
			// image would stay collapsed. Loading goes through the shared ApplicationBase image
			// fetcher.
			if(iv.getParent() != null) ((ViewGroup)iv.getParent()).setVisibility(View.VISIBLE);
			ApplicationBase.mImageFetcher.loadImage(url, iv);
		}
	}
	// Sets the text, or hides the enclosing row when there is no value.
	public void setTextProc(TextView tv ,String msg, boolean html ){
		// Same missing-value rule as setImageProc: empty or the literal text "null" hides the text
		// view's parent container.
		if (Utils.isEmpty(msg) || "null".equals(msg)){
			ViewGroup mVg = (ViewGroup)tv.getParent();
	    	if(mVg != null){
	    		mVg.setVisibility(View.GONE);
	    	}
		}else{
			// Re-showing the parent undoes a hide left by a previous record: record A has no
			// roomtv, so its container goes GONE; when that row is recycled for record B with
			// roomtv set, this line makes it visible again before the text is set.
			if(tv.getParent() != null) ((ViewGroup)tv.getParent()).setVisibility(View.VISIBLE);
			// With html set the string is parsed as markup, so a value like "<b>2</b> beds" shows
			// bold text; otherwise it is shown verbatim.
			if(html){
				tv.setText(Html.fromHtml(msg));
				
			}else{
				tv.setText(msg);
			}
		}
	}
	/**
	 * Cached child views of one inflated row, stored as that row's tag so findViewById runs only
	 * when the row is first inflated.
	 */
	class ItemHolder {
		TextView tvroomtitle;
		TextView tvroomsize1;
		TextView tvroomcount;
		TextView tvroombasecount;
		TextView tvroommaxcount;
		TextView tvroomoffseasonminfee1;
		TextView tvroomoffseasonminfee2;
		TextView tvroompeakseasonminfee1;
		TextView tvroompeakseasonminfee2;
		TextView tvroomintro;
		TextView tvroombathfacility;
		TextView tvroombath;
		TextView tvroomhometheater;
		TextView tvroomaircondition;
		TextView tvroomtv;
		TextView tvroompc;
		TextView tvroomcable;
		TextView tvroominternet;
		TextView tvroomrefrigerator;
		TextView tvroomtoiletries;
		TextView tvroomsofa;
		TextView tvroomcook;
		TextView tvroomTable;
		TextView tvroomhairdryer;
		TextView tvroomsize2;
		ImageView sivRoomimg1;
		ImageView sivRoomimg2;
		ImageView sivRoomimg3;
		ImageView sivRoomimg4;
		ImageView sivRoomimg5;
		TextView tvroomimg1alt;
		TextView tvroomimg2alt;
		TextView tvroomimg3alt;
		TextView tvroomimg4alt;
		TextView tvroomimg5alt;
	}	
}
