/*
 * Shows a list of reviews, each a string-keyed map, in one of two modes chosen by setViewPic:
 * public reviews with the author's nickname and profile picture, or the user's own reviews with a
 * title and a delete area. Tapping the delete area opens a confirmation dialog; confirming runs
 * GetRemoveReview, which calls the delete endpoint in the background and, on success, removes that
 * map from the list, refreshes the list and notifies the note tab. Each row's position travels in
 * its delete area's tag.
 */
package com.alnolia.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.async.BaseAsync;
import com.alnolia.constructures.PopData;
import com.alnolia.fragmentview.FMTabNote;
import com.alnolia.gajuna.ApplicationBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.PopupDialog;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class ReviewAdapter extends BaseAdapter {
	private final Context mContext ;
	ItemHolder mHolder; 
	LayoutInflater mInflater;
	ArrayList<Hashtable<String, String>> mData ;
	/**
	 * Noun inserted into the delete confirmation message; empty until setDeleteTitle is called.
	 */
	String title = "";
	public ReviewAdapter( Context context, ArrayList<Hashtable<String, String>> Data ) {
		mContext = context ;
		mInflater = LayoutInflater.from(mContext) ;
		mData = Data ;
	}
	

//======================================================================
// Get & Set 
//======================================================================
	public void setDeleteTitle(String deleteTitle){
		this.title = deleteTitle;
	}
	
	/**
	 * True selects the profile-picture layout with delete hidden; false selects the own-review
	 * layout with delete shown. getView reads it for every row it builds.
	 */
	boolean isViewPic = true;
	public void setViewPic(boolean view){
		this.isViewPic = view;
	}
	
	public Hashtable<String, String> getReviewItem (int position){
		return mData.get(position);
	}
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
		// A fresh row is inflated on every call and convertView is not reused, so each row's
		// layout always matches the current isViewPic.
		View v;
		ProgressBar bar = null;
		if(isViewPic){
			v = mInflater.inflate(R.layout.list_item_review,null) ;
			bar = (ProgressBar) v.findViewById(R.id.process);
		}else{
			v = mInflater.inflate(R.layout.list_item_my_review,null) ;
		}
		ImageView rivPic = (ImageView) v.findViewById(R.id.review_iv_userPic);
		TextView mTitle = (TextView) v.findViewById(R.id.review_tv_title);
		TextView mTime = (TextView) v.findViewById(R.id.review_tv_time);
		TextView mContent= (TextView) v.findViewById(R.id.review_tv_reviewContent);
		LinearLayout mRemove = (LinearLayout) v.findViewById(R.id.review_ll_deleteArea);
		mRemove.setOnClickListener(listener);
		v.setTag(mHolder) ;
		
		if(mData != null){
			mTime.setText(mData.get(position).get("insdate"));
			mContent.setText(mData.get(position).get("content"));
			if(isViewPic){
				mTitle.setText(mData.get(position).get("nickname"));
				rivPic.setVisibility(View.VISIBLE);
				mRemove.setVisibility(View.GONE);
				
				// Without a profile URL the default picture is shown and the progress bar hidden;
				// otherwise the fetcher loads the picture and is given the bar.
				if (Utils.isEmpty(mData.get(position).get("profile"))) {	
					if (bar != null) {
						bar.setVisibility(View.GONE);
					}
					rivPic.setImageResource(R.drawable.default_profile);
				} else {
					ApplicationBase.mImageFetcher.loadImage(mData.get(position).get("profile"), rivPic, bar);
				}
			}else{
				mTitle.setText(mData.get(position).get("title"));
				mRemove.setVisibility(View.VISIBLE);
				rivPic.setVisibility(View.GONE);
			}
			// The click listener reads this position back to find the map to delete.
			mRemove.setTag(position);
		}
		return v;
	}
	
	public class GetRemoveReview extends BaseAsync {
		Hashtable<String, String> htData = null;
		Integer position;
		Hashtable<String, String> data;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... page) {
			super.doInBackground(page);
			// page[0] is the row position as text; the map to delete comes from data, which the
			// click handler sets before execute.
			position = Integer.valueOf(page[0]);
			try {
				String result = GajunaApi.getReviewDeleteList(MainActivity.mContext, data.get("review_idx"), null);
				// The response is parsed before the empty check; if parsing throws, the catch
				// below still reports a network error.
				htData = JsonParser.jsonParserObject(result);
				
				if(Utils.isEmpty(result)){
					return RESULT_CODE_NETWORK_ERROR;
				}
				// Any code other than "411" returns 2, which onPostExecute treats as failure and
				// answers by showing the server message; a missing response or parsed map returns
				// the network error code.
				if(htData != null){
					code = htData.get("code");
					msg = htData.get("msg");
					// "411" is the server's code for a successful delete
					if (code.equals("411")) {
						return 1L;
					} else {
						return 2L;
					}
				}
				return RESULT_CODE_NETWORK_ERROR;
			}catch (Exception e){
				e.printStackTrace();
				return RESULT_CODE_NETWORK_ERROR;
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (result == 1L) {
				try {
					// Removal is by the map object rather than by position, so the intended row
					// goes even if the list shifted while the request ran.
					mData.remove(data);
					notifyDataSetChanged();
					Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
					// The note tab fragment is looked up by its tag and, when present, told
					// through downNum; exceptions in this block are swallowed so the callback
					// never throws.
					FMTabNote fm_note = (FMTabNote)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("fm_tab_note");
					if(fm_note != null){
						fm_note.downNum(false, false, true);
					}
				} catch (Exception e) {
	
				}
			} else {
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
	

	/**
	 * Removes by index and refreshes the list; unlike the delete task, it sends nothing to the
	 * server.
	 */
	public void removeItem(int position){
		mData.remove(position);
		notifyDataSetChanged();
	}
	View.OnClickListener listener = new View.OnClickListener() {
				
		@Override
		public void onClick(View v) {
			// Final so the dialog callback can use it after onClick returns; the index is turned
			// into a map only when the user confirms.
			final int position = (Integer) v.getTag();
			PopData data = new PopData(-1, "알림", "선택한 "+title+"를 삭제하시겠습니까?", "삭제", "취소", null, false);
			PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
			dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
				
				@Override
				public void Positive(DialogInterface dialog, int which) {
					GetRemoveReview remove = new GetRemoveReview();
					remove.data = mData.get(position);
					remove.execute(String.valueOf(position));
				}
				
				@Override
				public void Negative(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		}
	};
	
	class ItemHolder {
		ImageView rivPic ;
		TextView mTitle;
		TextView mContent ;
		TextView mTime ;
		LinearLayout mRemove;
	}
}
