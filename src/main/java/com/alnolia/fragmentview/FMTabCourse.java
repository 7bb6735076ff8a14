/*
 * Collects course search criteria (a region, optional sub-regions, a duration and one or more
 * themes) and passes them as a Bundle to the course list screen. Region and duration are picked
 * from PopupDialog lists, sub-regions from a multi-choice AlertDialog built from
 * MainActivity.sidoDetailList, and themes by toggling three image views. The listeners share
 * selectIdx, selectDetailAreaCnt, SBGugunIdx and the two arrays. The sub-region dialog opens only
 * after a region with a nonzero gugun_cnt has set selectDetailAreaCnt. The search button reads all
 * of this state when it builds the Bundle.
 */
package com.alnolia.fragmentview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.async.SidoDetailProc;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.PopupDialog;

public class FMTabCourse extends BaseFragment {

	// 테마
	ImageView[] ivTheme = new ImageView[3];

	// 지역
	TextView tvArea;
	TextView tvDetailArea;
	/**
	 * Sido index of the chosen region; -1 means no region is chosen yet, and isCheck then blocks
	 * the search.
	 */
	int selectIdx = -1;
	/**
	 * Sub-region count of the chosen region; while it is zero, tapping the sub-region view does
	 * nothing.
	 */
	int selectDetailAreaCnt = 0;
	/**
	 * Comma-separated gugun_idx values of the checked sub-regions, sent as gugun_select; it is
	 * empty when none is checked.
	 */
	StringBuilder SBGugunIdx = new StringBuilder();

	// 소요시간
	TextView tvPatten;
	/**
	 * Labels for the sub-region dialog: index 0 is "전체" and index i holds sidoDetailList entry
	 * i-1, with selectBoolArray holding the matching checked states.
	 */
	String[] sidoDetailArray;
	boolean[] selectBoolArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View v = inflater.inflate(R.layout.fragment_tab_course, container, false);
		// Returning true consumes touches that reach the root view, so they are not handled any
		// further.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				return true;
			}
		});

		// INIT
		setInit();

		// 지역
		tvArea = (TextView) v.findViewById(R.id.course_tv_area);
		tvDetailArea = (TextView) v.findViewById(R.id.course_tv_detail_area);

		// 소요시간
		tvPatten = (TextView) v.findViewById(R.id.course_tv_patten);

		// 팝업
		tvArea.setOnClickListener(onPopupClick);
		tvDetailArea.setOnClickListener(onPopupClick);
		tvPatten.setOnClickListener(onPopupClick);

		// 테마
		ivTheme[0] = (ImageView) v.findViewById(R.id.course_iv_theme1);
		ivTheme[1] = (ImageView) v.findViewById(R.id.course_iv_theme2);
		ivTheme[2] = (ImageView) v.findViewById(R.id.course_iv_theme3);

		// 검색하기
		Button btnSearch = (Button) v.findViewById(R.id.course_btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCheck()) {
					StringBuilder builder = new StringBuilder();
					StringBuilder builder_idx = new StringBuilder();
					// Joins the selected theme names and their ids 1 to 3 with commas, using the
					// flags to decide when a separator is needed; for example, themes 1 and 3 give
					// "자연,체험" and "1,3".
					boolean is0 = false, is1 = false, is2 = false;

					if (ivTheme[0].isSelected()) {
						builder.append("자연");
						builder_idx.append("1");
						is0 = true;
					}

					if (ivTheme[1].isSelected()) {
						if (is0) {
							builder.append(",");
							builder_idx.append(",");
						}
						builder.append("문화 & 역사");
						builder_idx.append("2");
						is1 = true;
					}

					if (ivTheme[2].isSelected()) {
						if (is1 || is0) {
							builder.append(",");
							builder_idx.append(",");
						}
						builder.append("체험");
						builder_idx.append("3");
						is2 = true;
					}

					// With all three themes selected the label becomes "전체", but theme_idx still
					// carries "1,2,3".
					String theme = "";
					if (is0 && is1 && is2) {
						theme = "전체";
					} else {
						theme = builder.toString();
					}
					Bundle mBundle = new Bundle();
					mBundle.putString("area", tvArea.getText().toString());
					mBundle.putInt("area_idx", selectIdx);
					Logger.d("heylee", " 세부 지역 인덱스 " + SBGugunIdx.toString());
					mBundle.putString("gugun_select", SBGugunIdx.toString());
					mBundle.putString("area_detail", tvDetailArea.getText().toString());
					mBundle.putString("cost_time", tvPatten.getText().toString());

					// Maps the duration label to its id; "전체" or an empty label sends a null
					// cost_time_idx.
					if (tvPatten.getText().toString().equals("당일")) {
						mBundle.putString("cost_time_idx", "1");
					} else if (tvPatten.getText().toString().equals("반나절")) {
						mBundle.putString("cost_time_idx", "2");
					} else {
						mBundle.putString("cost_time_idx", null);
					}

					mBundle.putString("theme", theme);
					mBundle.putString("theme_idx", builder_idx.toString());

					ReplaceFragment(MainActivity.mContext, R.id.mainfragment_contenter, true, "fm_tab_course_list",
							mBundle, true);
				}
			}
		});

		// All themes start selected, and onclickTheme then keeps at least one of them selected.
		ivTheme[0].setSelected(true);
		ivTheme[1].setSelected(true);
		ivTheme[2].setSelected(true);

		ivTheme[0].setOnClickListener(onclickTheme);
		ivTheme[1].setOnClickListener(onclickTheme);
		ivTheme[2].setOnClickListener(onclickTheme);

		return v;
	}

	public void setInit() {
		selectIdx = -1;
		selectDetailAreaCnt = 0;
		SBGugunIdx = new StringBuilder();
		sidoDetailArray = new String[0];
		selectBoolArray = new boolean[0];
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private boolean isCheck() {

		boolean isCheck = true;

		// Only the region is required; the other criteria may be left empty.
		if (selectIdx < 0) {
			Toast.makeText(MainActivity.mContext, "지역을 선택해주세요.", Toast.LENGTH_LONG).show();
			isCheck = false;
		}

		return isCheck;
	}

	View.OnClickListener onPopupClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.course_tv_area:
				// 지역
				PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.LIST);

				String[] sidoArray = new String[MainActivity.sidoList.size()];
				for (int i = 0; i < MainActivity.sidoList.size(); i++) {
					sidoArray[i] = MainActivity.sidoList.get(i).sido;
				}

				dialog.setListItem(sidoArray);
				dialog.setOnItemClickListener(new PopupDialog.onItemClickListener() {

					@Override
					public void onItemClick(DialogInterface dialog, int which) {
						// Choosing a region discards earlier sub-region choices, because those
						// belonged to the previous region.
						sidoDetailArray = new String[0];
						selectBoolArray = new boolean[0];
						SBGugunIdx = new StringBuilder();
						// 인덱스 저장
						tvArea.setText(MainActivity.sidoList.get(which).sido);
						selectIdx = MainActivity.sidoList.get(which).sido_idx;
						selectDetailAreaCnt = MainActivity.sidoList.get(which).gugun_cnt;
						// If the region has sub-regions, "전체" is shown and SidoDetailProc is
						// started with the region index; otherwise the label is cleared and only a
						// hint remains.
						if (selectDetailAreaCnt != 0) {
							tvDetailArea.setText("전체");
							new SidoDetailProc().execute(new String[] { String.valueOf(selectIdx) });
						} else {
							tvDetailArea.setText("");
							tvDetailArea.setHint("전체");
						}
					}
				});
				dialog.show(getFragmentManager(), "dialog");
				break;
			case R.id.course_tv_detail_area:
				// 세부 지역
				if (selectDetailAreaCnt != 0) {
					// These arrays are rebuilt each time the dialog opens, so every box starts
					// unchecked.
					sidoDetailArray = new String[MainActivity.sidoDetailList.size() + 1];
					sidoDetailArray[0] = "전체";
					for (int i = 0; i < MainActivity.sidoDetailList.size(); i++) {
						sidoDetailArray[i + 1] = MainActivity.sidoDetailList.get(i).gugun;
					}

					selectBoolArray = new boolean[MainActivity.sidoDetailList.size() + 1];

					AlertDialog.Builder builder;
					// Above Honeycomb, the two-argument constructor applies the dark Holo theme.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
						builder = new AlertDialog.Builder(MainActivity.mContext, AlertDialog.THEME_HOLO_DARK);
					} else {
						builder = new AlertDialog.Builder(MainActivity.mContext);
					}

					AlertDialog dialog2 = builder
							.setTitle("세부 지역 선택")
							.setMultiChoiceItems(sidoDetailArray, selectBoolArray,
									new DialogInterface.OnMultiChoiceClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton,
												boolean isChecked) {

											// Item 0 ("전체") checks or clears every sub-region.
											// Checking any single sub-region unchecks item 0, both
											// in the array and in the list view.
											if (whichButton == 0) {
												for (int i = 1; i < selectBoolArray.length; i++) {
													selectBoolArray[i] = isChecked;
													((AlertDialog) dialog).getListView().setItemChecked(i, isChecked);
												}
												Logger.d("heylee", "ha...");
											} else {
												selectBoolArray[whichButton] = isChecked;
												selectBoolArray[0] = false;
												((AlertDialog) dialog).getListView().setItemChecked(0, false);
												Logger.d("heylee", whichButton + " " + isChecked);
											}
										}
									})
							.setPositiveButton("선택", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									StringBuilder builder = new StringBuilder();

									// cnt is the number of checked sub-regions minus one. Only the
									// first name goes into the label and the rest become " 외 N 건";
									// for example, three checked gives cnt 2 and "first 외 2 건".
									int cnt = -1;
									SBGugunIdx = new StringBuilder();
									for (int i = 1; i < selectBoolArray.length; i++) {
										if (selectBoolArray[i]) {
											if (++cnt == 0) {
												builder.append(sidoDetailArray[i]);
											}
											// Uses i-1 because sidoDetailArray has "전체" prepended.
											SBGugunIdx.append(MainActivity.sidoDetailList.get(i - 1).gugun_idx);
											SBGugunIdx.append(",");
										}
									}

									// With nothing checked, the label reverts to "전체" and
									// SBGugunIdx stays empty.
									if (cnt == -1) {
										tvDetailArea.setText("전체");
									}

									if (cnt >= 1) {
										builder.append(String.format(" 외 %s 건", cnt));
									}

									// Only when something was checked is there a trailing comma to
									// drop, so "a,b," becomes "a,b". An empty SBGugunIdx never
									// reaches deleteCharAt.
									if (builder.length() > 0) {
										SBGugunIdx.deleteCharAt(SBGugunIdx.length() - 1);
										tvDetailArea.setText(builder.toString());
									}
								}
							}).create();

					dialog2.show();
				} else {
					return;
				}
				break;
			case R.id.course_tv_patten:
				// 소요시간
				PopupDialog dialog3 = new PopupDialog(PopupDialog.DialogType.LIST);

				// The order matters: onItemClick maps positions 0, 1 and 2 to these same labels.
				String[] list = { "전체", "반나절", "당일" };

				dialog3.setListItem(list);
				dialog3.setOnItemClickListener(new PopupDialog.onItemClickListener() {

					@Override
					public void onItemClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							tvPatten.setText("전체");
							break;
						case 1:
							tvPatten.setText("반나절");
							break;
						case 2:
							tvPatten.setText("당일");
							break;

						default:
							break;
						}
					}
				});
				dialog3.show(getFragmentManager(), "dialog");
				break;
			}
		}
	};

	View.OnClickListener onclickTheme = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Counts how many of the other two themes are unselected. When both are, the click is
			// ignored, so the last selected theme cannot be turned off.
			int unSelectCount = 0;
			for (ImageView iv : ivTheme) {
				if (!v.equals(iv)) {
					if (!iv.isSelected()) {
						unSelectCount++;
					}
				}
			}

			if (unSelectCount != 2) {
				if (v.isSelected()) {
					v.setSelected(false);
				} else {
					v.setSelected(true);
				}
			}
		}
	};
}
