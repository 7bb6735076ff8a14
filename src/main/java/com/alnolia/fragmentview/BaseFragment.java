/*
 * Opens, replaces and pops fragments by string tag, and logs every lifecycle callback of the
 * screens that extend this class. Callers go through the AddFragment or ReplaceFragment overloads,
 * which fill in default arguments and all end in TotalFragment. TotalFragment asks getFragmentView
 * for the fragment: either the one already registered under the tag, or a new instance mapped from
 * the tag. It then sets the arguments, the animation and the back-stack entry, and commits the
 * transaction. Several steps share static state on MainActivity: mContext is the fallback activity
 * and context, and edtEmpty plus setRemoveKeyboard are used for keyboard handling.
 */
package com.alnolia.fragmentview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.Prefs;

public class BaseFragment extends Fragment{

	/**
	 * Log tag for lifecycle callbacks, back-stack counts and fragment reuse lookups.
	 */
	private static String FRAGMENT_FLOW_TAG = "FM_Flow";
	/**
	 * Log tag for the transaction details dumped by TotalFragment and for the null-activity error.
	 */
	private static String FRAGMENT_TAG = "FM_Info";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each override logs the runtime subclass name, so a subclass such as FMDiscard logs
		// "FMDiscard onCreate", not the base class name.
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onCreate");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onCreateView");
		// The base Fragment returns no view here, so subclasses must override this and inflate
		// their own layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		// Unlike most callbacks here, this one logs before calling super, so the log line comes
		// before the superclass start work runs.
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each destroyed fragment also clears keyboard state through MainActivity, on top of the
		// log line.
		MainActivity.setRemoveKeyboard();
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onDestroy");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onAttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onDetach");
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onInflate");
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onViewCreated");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onActivityCreated");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onConfigurationChanged");
	}

	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		
		// Passes straight through to the default with no log line, so fragment transitions get the
		// animations set in TotalFragment.
		return super.onCreateAnimation(transit, enter, nextAnim);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Logger.d(FRAGMENT_FLOW_TAG, getClass().getSimpleName() + " onViewStateRestored");
	}

	/**
	 * Hides the soft keyboard and then empties the back stack of the manager that holds this
	 * fragment; FMDiscard's back button uses this.
	 */
	public void allBackStack(){
		MainActivity.setRemoveKeyboard();
		// The keyboard is hidden through edtEmpty's window token, so this step is skipped until
		// MainActivity has set that field.
		if(MainActivity.edtEmpty != null){
			InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow( MainActivity.edtEmpty.getWindowToken(), 0);
		}

		FragmentManager fm = this.getFragmentManager();
		
		// The count is read once and one pop is queued per entry; for example, with 3 entries, 3
		// pops are queued and the stack ends empty.
		final int backStack = fm.getBackStackEntryCount();
		
		for(int i= backStack;i>0;i--){
			fm.popBackStack();
		}
	}
	 
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // Puts a constant key and value into the saved state before the superclass writes its own
	    // data.
	    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	    super.onSaveInstanceState(outState);
	}
	
	/**
	 * Returns true when a USER_ID is stored. When the stored value is the empty default, it opens
	 * the login screen and returns false, so callers can stop the action that needs a member.
	 */
	public static boolean JoinCheck(){
		boolean joincheck = false; 
		if(Prefs.getString(MainActivity.mContext, "USER_ID", "").equals("")){
			// Adds the login fragment over the whole window (android.R.id.content) with a
			// back-stack entry, reuses any existing instance, and slides it in from the bottom.
			AddFragment(MainActivity.mContext, android.R.id.content, true, 
					"fm_login", null,false, null, false, true);
		}else {
			joincheck = true;
		}
		return joincheck;
	}
	
	/**
	 * Pops the back stack down to the entry whose name equals position, removing that entry too.
	 * Each entry is also logged, oldest first.
	 */
	public static void RemoveBackStack(FragmentActivity act, String position){
		try{
			FragmentManager fm = act.getSupportFragmentManager();
			int MAX = fm.getBackStackEntryCount();
			Logger.i(FRAGMENT_FLOW_TAG, "backStack count " +  MAX);
			
			for(int i= 0;i<MAX;i++){
				int backid = fm.getBackStackEntryAt(i).getId();
				Logger.i("heylee"," - backStack history - "+backid +" "
								+fm.getBackStackEntryAt(i).getName() +" /  "+ 
									backid );

				// popBackStack only queues the pop, so the indices read by getBackStackEntryAt
				// stay valid for the rest of the loop.
				if(position.equals(fm.getBackStackEntryAt(i).getName())){
					fm.popBackStack(position, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		}catch(Exception e){
			// Any exception is only printed, so the caller cannot tell whether the pop happened.
			e.printStackTrace();
		}
	}
	/**
	 * Queues one pop for each entry counted at the start, which empties the activity's back stack;
	 * with zero entries nothing is queued.
	 */
	public static void RemoveBackStackAll(FragmentActivity act){
		try{
			FragmentManager fm = act.getSupportFragmentManager();
			int MAX = fm.getBackStackEntryCount();
			Logger.i(FRAGMENT_FLOW_TAG, "backStack count " +  MAX);
			
			for(int i= 0;i<MAX;i++){
				fm.popBackStack();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 프레그먼트 추가
	 * 
	 * 추가 디폴트 형태
	 * @param act
	 * @param whereId
	 * @param backstack
	 * @param tag
	 * @param mBundle
	 * @return
	 */
	public static boolean AddFragment(FragmentActivity act, int whereId, boolean backstack, String tag, Bundle mBundle){
		// Each shorter overload passes the next default in the chain: newFlag false, backTag null,
		// isAllowed false and isPopupAni false, ending at TotalFragment with isAdd true.
		return AddFragment(act, whereId, backstack, tag, mBundle, false);
	}
	/**
	 * 프레그먼트 추가
	 * @param act
	 * @param whereId
	 * @param backstack
	 * @param tag
	 * @param mBundle
	 * @param newFlag : 객체를 없애버리냐 아니면 있는 거 쓰나게 하냐에 대한 플레그
	 * @return
	 */
	public static boolean AddFragment(FragmentActivity act, int whereId, boolean backstack, String tag, Bundle mBundle, boolean newFlag){
		return AddFragment(act, whereId, backstack, tag, mBundle, newFlag, null);
	}
	
	/**
	 * 프레그먼트 백팩 추가
	 * @param act
	 * @param whereId
	 * @param backstack
	 * @param tag
	 * @param mBundle
	 * @param newFlag
	 * @param backTag : 백팩에 의해 백버튼이 눌릴수 있도록.
	 * @return
	 */
	public static boolean AddFragment(FragmentActivity act, int whereId, boolean backstack, String tag, Bundle mBundle, boolean newFlag, String backTag){
		return AddFragment(act, whereId, backstack, tag, mBundle, newFlag, backTag, false);
	}
	
	/**
	 * @param act
	 * @param whereId
	 * @param backstack
	 * @param tag
	 * @param mBundle
	 * @param newFlag
	 * @param backTag
	 * @param isAllowed : 상태 손실을 허용하여 커밋할지 여부.
	 * @return
	 */
	public static boolean AddFragment(FragmentActivity act, int whereId, boolean backstack, String tag, Bundle mBundle, boolean newFlag, String backTag, boolean isAllowed){
		return AddFragment(act, whereId, backstack, tag, mBundle, newFlag, backTag, isAllowed, false);
	}

	public static boolean AddFragment(FragmentActivity act, int whereId, boolean backstack, String tag, Bundle mBundle, boolean newFlag, String backTag, boolean isAllowed, boolean isPopupAni){
		// isAdd true makes TotalFragment add the fragment on top of the container's current
		// content.
		return TotalFragment(act, whereId, backstack, tag, mBundle, newFlag, backTag, isAllowed, isPopupAni, true);
	}
	
	/**
	 * 프레그먼트 교체
	 * 
	 * 교체 디폴트 형태
	 * @param act
	 * @param whereId
	 * @param backstack
	 * @param tag
	 * @param mBundle
	 * @param newFlag
	 * @return
	 */
	public static boolean ReplaceFragment(FragmentActivity act, int whereId, boolean backstack, String tag, Bundle mBundle, boolean newFlag){
		return ReplaceFragment(act, whereId, backstack, tag, mBundle, newFlag, null);
	}
	public static boolean ReplaceFragment(FragmentActivity act, int whereId, boolean backstack, String tag, Bundle mBundle, boolean newFlag, String backTag){
		return ReplaceFragment(act, whereId, backstack, tag, mBundle, newFlag, backTag, false);
	}
	public static boolean ReplaceFragment(FragmentActivity act, int whereId, boolean backstack, String tag, Bundle mBundle, boolean newFlag, String backTag, boolean isAllowed){
		return ReplaceFragment(act, whereId, backstack, tag, mBundle, newFlag, backTag, isAllowed, false);
	}
	public static boolean ReplaceFragment(FragmentActivity act, int whereId, boolean backstack, String tag, Bundle mBundle, boolean newFlag, String backTag, boolean isAllowed, boolean isPopupAni){
		// isAdd false makes TotalFragment replace the fragments in whereId instead of adding over
		// them.
		return TotalFragment(act, whereId, backstack, tag, mBundle, newFlag, backTag, isAllowed, isPopupAni, false);
	}
	
	/*
	 * 기능 통합 
	 * 
	 * 추가냐 교체냐를 구별할 수 있음
	 */
	public static boolean TotalFragment(FragmentActivity act, int whereId, boolean backstack, String tag, Bundle mBundle, boolean newFlag, String backTag, boolean isAllowed, boolean isPopupAni, boolean isAdd){
		// Returns true once the transaction has been built, and false if any step throws; the
		// exception is printed and not rethrown.
		boolean isFlag = false;
		try{
			// A null activity falls back to the static MainActivity.mContext, after an error log.
			if(act == null){ 
				Logger.e(FRAGMENT_TAG, "error act null");
				act = MainActivity.mContext; }
			FragmentManager fm = act.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Gives the existing fragment for the tag unless newFlag is true; gives null for a
			// null or unmapped tag.
			Fragment FMView = getFragmentView(act, tag, newFlag);
			
			String type = "";
			
			if(isAdd){
				type = "AddFragment";
			}else{
				type = "ReplaceFragment";
			}
			
			Logger.i(FRAGMENT_TAG, "______________________________________________");
			Logger.d(FRAGMENT_TAG, "Extra Tag : "+ tag);
			Logger.i(FRAGMENT_TAG, "||------Fragment Info Start ---------------||");
			Logger.i(FRAGMENT_TAG, "||------Fragment Type       ---------------||" + type);
			// The first use of FMView is here, so a null from getFragmentView throws at this point
			// and the method returns false.
			Logger.i(FRAGMENT_TAG, "||------Fragment isAdded() ----------------||" + FMView.isAdded());
			Logger.i(FRAGMENT_TAG, "||------Fragment isDetached() -------------||" + FMView.isDetached());
			Logger.i(FRAGMENT_TAG, "||------Fragment isHidden() ---------------||" + FMView.isHidden());
			Logger.i(FRAGMENT_TAG, "||------Fragment isInLayout() -------------||" + FMView.isInLayout());
			Logger.i(FRAGMENT_TAG, "||------Fragment isMenuVisible() ----------||" + FMView.isMenuVisible());
			Logger.i(FRAGMENT_TAG, "||------Fragment isRemoving() -------------||" + FMView.isRemoving());
			Logger.i(FRAGMENT_TAG, "||------Fragment isResumed() --------------||" + FMView.isResumed());
			Logger.i(FRAGMENT_TAG, "||------Fragment isVisible() --------------||" + FMView.isVisible());
			Logger.i(FRAGMENT_TAG, "Extra Info Where : "+ whereId);
			Logger.i(FRAGMENT_TAG, "Extra Back Stack : "+ backstack);
			Logger.i(FRAGMENT_TAG, "Extra mBundle : "+ mBundle );
			Logger.i(FRAGMENT_TAG, "Extra newFlag : "+ newFlag);
			Logger.i(FRAGMENT_TAG, "Extra backTag : "+ backTag);
			Logger.i(FRAGMENT_TAG, "Extra isAllowed : "+ isAllowed);
			Logger.i(FRAGMENT_TAG, "Extra isPopupAni : "+ isPopupAni);
			Logger.i(FRAGMENT_TAG, "Extra isAllowed : "+ isAllowed);
			Logger.i(FRAGMENT_TAG, "______________________________________________");
			
			if(mBundle != null){
				// Arguments are replaced only when a bundle is given; a reused fragment keeps its
				// old arguments when mBundle is null.
				FMView.setArguments(mBundle);
			}
			if(isPopupAni){
				// The four arguments are enter, exit, pop-enter and pop-exit, so pressing back
				// replays the same slide or fade pair.
				ft.setCustomAnimations(R.animator.slide_in_bottom, R.animator.slide_out_bottom, 
						R.animator.slide_in_bottom, R.animator.slide_out_bottom);
			}else{
				ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
			if(isAdd){
				ft.add(whereId, FMView, tag);
			}else{
				ft.replace(whereId, FMView, tag);
			}
			// backTag becomes the entry name that RemoveBackStack later matches; a null backTag
			// adds an unnamed entry.
			if(backstack)ft.addToBackStack(backTag);

			// A reused fragment that is already added gets no commit, yet the method still returns
			// true.
			if(!FMView.isAdded()){
				if(isAllowed){
					// commitAllowingStateLoss lets the commit go ahead after the activity has
					// saved its state, where commit would throw.
					ft.commitAllowingStateLoss();
				}else{
					ft.commit();
				}
			}
			isFlag = true;
		}catch(Exception e){
			e.printStackTrace();
			isFlag = false;
		}
		return isFlag;
	}
	
	/**
	 * 프레그먼트 생성시 또는 인스턴스 가져올때의 선택을 도와주는 함수.
	 * 선택기준은 null 유무에 따라 결정됨.
	 * @return
	 */
	public static Fragment getFragmentView(FragmentActivity act, String TAG, boolean NewObjectFlag){
		// Looks up the fragment by its tag, or creates a new one when none is found.
		Fragment view = null;
		if(TAG == null){
			// A null tag returns null without touching the fragment manager.
			return view;
		}else{
			FragmentManager fm = act.getSupportFragmentManager();
			if(!NewObjectFlag){
				// Reuse is only tried when NewObjectFlag is false; for example, "fm_login" with
				// false returns the login fragment already registered under that tag, if there is
				// one.
				view = fm.findFragmentByTag(TAG);
			}
			Logger.i(FRAGMENT_FLOW_TAG, "Search "+ TAG +" GetFragment View reuse ? :  " + ((view != null)?true:false) );
			if(view == null){
				// Tags are matched exactly; a tag not in this chain leaves view null, and
				// TotalFragment then reports failure.
				if(TAG.equals("fm_intro")){
					view = new FMIntro(); 
				}else if("fm_main".equals(TAG)){
					view = new FMMain();
				}else if("fm_login".equals(TAG)){
					view = new FMLogin();
				}else if("fm_join".equals(TAG)){
					view = new FMJoin();
				}else if("fm_share_popup".equals(TAG)){	
					view = new FMSharePopup();
				}else if("fm_review".equals(TAG)){
					view = new FMReview();
				}else if("fm_review_write".equals(TAG)){
					view = new FMReviewWrite();
				}else if("fm_pw_find".equals(TAG)){
					view = new FMPwFind();
				}else if("fm_share".equals(TAG)){
					view = new FMShare();
				}else if("fm_tab_course".equals(TAG)){
					view = new FMTabCourse();
				}else if("fm_tab_course_list".equals(TAG)){
					view = new FMTabCourseList();
				}else if("fm_tab_course_detail".equals(TAG)){
					view = new FMTabCourseListDetail();
				}else if("fm_tab_course_detail_step2".equals(TAG)){
					view = new FMTabCourseListDetailStep2();
				}else if("fm_tab_note".equals(TAG)){
					view = new FMTabNote();
				}else if("fm_web_view".equals(TAG)){
					view = new FMWebView();
				}else if("fm_tab_setting".equals(TAG)){
					view = new FMTabSetting();
				}else if("fm_setting_discard".equals(TAG)){
					view = new FMDiscard();
				}else if("fm_pw_change".equals(TAG)){
					view = new FMPwChange();
				}else if("fm_tab_surrounding".equals(TAG)){
					view = new FMTabSurrounding();
				}else if("fm_tab_surrounding_list".equals(TAG)){
					view = new FMTabSurroundingList();
				}else if("fm_tab_surrounding_detail".equals(TAG)){
					view = new FMTabSurroundingListDetail();
				}else if("fm_profile".equals(TAG)){
					view = new FMProfile();
				}
			}
		}
		return view;
	}

}
