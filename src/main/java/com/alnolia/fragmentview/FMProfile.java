package com.alnolia.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.async.BaseAsync;
import com.alnolia.gajuna.ApplicationBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.CommonUtil;
import com.alnolia.gajuna.utils.Constants;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Profile screen: the e-mail, the nickname and the picture, which done saves on the server.
 */
public class FMProfile extends BaseFragment {

	static final int REQUEST_PICK_IMAGE = 1;

	ImageView ivUserPic;
	EditText etNickName;
	/** The picked picture, scaled; null until one is picked. */
	Bitmap mPicture;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_profile, container, false);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		ivUserPic = (ImageView) v.findViewById(R.id.profile_riv_userPic);
		etNickName = (EditText) v.findViewById(R.id.profile_et_nickName);
		TextView tvEmail = (TextView) v.findViewById(R.id.profile_tv_email);
		tvEmail.setText(Prefs.getString(MainActivity.mContext, "USER_ID", ""));

		LinearLayout llPicture = (LinearLayout) v.findViewById(R.id.profile_ll_userPicture);
		llPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		});

		Button btnPwChange = (Button) v.findViewById(R.id.profile_btn_pwChange);
		btnPwChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddFragment(MainActivity.mContext, android.R.id.content, true, "fm_pw_change", null, false, null, false,
						true);
			}
		});

		Button btnDone = (Button) v.findViewById(R.id.sTitle_btn_done);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCheck(etNickName.getText().toString())) {
					new ProfileUpdate().execute();
				}
			}
		});

		LinearLayout llBack = (LinearLayout) v.findViewById(R.id.surrounding_ll_back);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		new GetProfile().execute();
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
			try {
				InputStream in = MainActivity.mContext.getContentResolver().openInputStream(data.getData());
				Bitmap picked = BitmapFactory.decodeStream(in);
				in.close();
				// Constants' max size, keeping the picture's proportions.
				float scale = Math.min(1f, Math.min((float) Constants.PROFILE_IMAGE_WIDTH / picked.getWidth(),
						(float) Constants.PROFILE_IMAGE_HEIGHT / picked.getHeight()));
				mPicture = Bitmap.createScaledBitmap(picked, Math.round(picked.getWidth() * scale),
						Math.round(picked.getHeight() * scale), true);
				ivUserPic.setImageBitmap(mPicture);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The nickname rule of the join screen: 2 to 8 characters.
	 */
	public boolean isCheck(String nickName) {
		if (Utils.isEmpty(nickName) || nickName.length() > 8 || nickName.length() < 2) {
			etNickName.setText("");
			Toast.makeText(MainActivity.mContext, "닉네임을 정확히 입력해주세요.(영문/한글 2자 이상 8자 이내)", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Fills the nickname and picture from the note header data.
	 */
	public class GetProfile extends BaseAsync {
		Hashtable<String, String> htData = null;

		@Override
		protected Long doInBackground(String... params) {
			super.doInBackground(params);
			try {
				String result = GajunaApi.getNote(MainActivity.mContext, null);
				if (Utils.isEmpty(result)) {
					return RESULT_CODE_NETWORK_ERROR;
				}
				htData = JsonParser.jsonParserObject(result);
				code = htData.get("code");
				msg = htData.get("msg");
				return code.equals("200") ? 1L : 2L;
			} catch (Exception e) {
				e.printStackTrace();
				return RESULT_CODE_NETWORK_ERROR;
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (result == 1L) {
				etNickName.setText(htData.get("nickname"));
				if (Utils.isEmpty(htData.get("profile"))) {
					ivUserPic.setImageResource(R.drawable.default_profile);
				} else {
					ApplicationBase.mImageFetcher.loadImage(htData.get("profile"), ivUserPic);
				}
			} else {
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sends the nickname and the picked picture; on success the note header shows them too.
	 */
	public class ProfileUpdate extends BaseAsync {
		String nickName;

		@Override
		protected Long doInBackground(String... params) {
			super.doInBackground(params);
			try {
				nickName = etNickName.getText().toString();
				String image = mPicture == null ? null : CommonUtil.BitMapToString(mPicture);
				String result = GajunaApi.getProfileUpdate(MainActivity.mContext, nickName, image, null);
				if (Utils.isEmpty(result)) {
					return RESULT_CODE_NETWORK_ERROR;
				}
				Hashtable<String, String> htData = JsonParser.jsonParserObject(result);
				code = htData.get("code");
				msg = htData.get("msg");
				return code.equals("261") ? 1L : 2L;
			} catch (Exception e) {
				e.printStackTrace();
				return RESULT_CODE_NETWORK_ERROR;
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (result == 1L) {
				FMTabNote note = (FMTabNote) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("fm_tab_note");
				if (note != null) {
					note.setUserName(mPicture, nickName);
				}
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
				getFragmentManager().popBackStack();
			} else {
				if(!Utils.isEmpty(msg))
				Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
