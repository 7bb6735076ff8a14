package com.alnolia.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolia.async.AddWishListProc;
import com.alnolia.async.AsyncProcessListener;
import com.alnolia.gajuna.ApplicationBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Utils;

import java.util.Hashtable;

/**
 * Popup shown when the last spot of a course is checked in: the course, its wish button and share.
 */
public class FMSharePopup extends BaseFragment {

	Hashtable<String, String> preData;
	String mSaveYN;
	ImageView btnLike;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preData = (Hashtable<String, String>) getArguments().getSerializable("data");
		mSaveYN = getArguments().getString("save_yn");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_popup, container, false);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		TextView tvTitle = (TextView) v.findViewById(R.id.popup_tv_title);
		tvTitle.setText(preData.get("title"));

		ImageView ivPic = (ImageView) v.findViewById(R.id.sharepopup_riv_mainPic);
		if (Utils.isEmpty(preData.get("picture"))) {
			ivPic.setImageResource(R.drawable.default_thumb);
		} else {
			ApplicationBase.mImageFetcher.loadImage(preData.get("picture"), ivPic);
		}

		btnLike = (ImageView) v.findViewById(R.id.sharepopup_btn_like);
		setLikeIcon();
		LinearLayout llLike = (LinearLayout) v.findViewById(R.id.popup_ll_like);
		llLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddWishListProc proc = new AddWishListProc();
				proc.setProcListener(new AsyncProcessListener() {
					@Override
					public void onPostResult(Long result) {
						if (JoinCheck()) {
							if (result == 1) {
								mSaveYN = "Y";
							} else if (result == 3) {
								mSaveYN = "N";
							}
							setLikeIcon();
						}
					}
				});
				proc.execute(preData.get("course_idx"));
			}
		});

		LinearLayout llShare = (LinearLayout) v.findViewById(R.id.popup_ll_share);
		llShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", preData);
				AddFragment(MainActivity.mContext, android.R.id.content, true, "fm_share", bundle);
			}
		});

		Button btnClose = (Button) v.findViewById(R.id.popup_btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		return v;
	}

	void setLikeIcon() {
		btnLike.setBackgroundResource("Y".equals(mSaveYN) ? R.drawable.ic_saved : R.drawable.ic_save);
	}
}
