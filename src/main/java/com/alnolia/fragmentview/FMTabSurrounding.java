package com.alnolia.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Constants;

/**
 * Nearby tab: food, tour or lodging opens the list of that kind of place around the user.
 */
public class FMTabSurrounding extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tab_surrounding, container, false);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		LinearLayout llFood = (LinearLayout) v.findViewById(R.id.surrounding_ll_food);
		LinearLayout llTour = (LinearLayout) v.findViewById(R.id.surrounding_ll_Tour);
		LinearLayout llSightseeing = (LinearLayout) v.findViewById(R.id.surrounding_ll_sightseeing);
		llFood.setTag(Constants.TYPE_ID_FOOD);
		llTour.setTag(Constants.TYPE_ID_TOUR);
		llSightseeing.setTag(Constants.TYPE_ID_SIGHTSEEING);
		llFood.setOnClickListener(onTypeClick);
		llTour.setOnClickListener(onTypeClick);
		llSightseeing.setOnClickListener(onTypeClick);
		return v;
	}

	View.OnClickListener onTypeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("typeId", (String) v.getTag());
			ReplaceFragment(MainActivity.mContext, R.id.mainfragment_contenter, true, "fm_tab_surrounding_list",
					bundle, true);
		}
	};
}
