/*
 * Shows the detail screen for one content item as four tabs, driven by a content id and a type id
 * passed in the fragment arguments. onCreate starts the common-detail fetch at once. The intro,
 * info and image fetches start the first time their tab is clicked, and each sets a per-tab flag
 * only on success so a later click does not fetch again. Each fetch calls GajunaApi off the main
 * thread, unwraps the JSON through response, body and items, and hands a Hashtable or a list of
 * Hashtables to onPostExecute. onPostExecute then fills views found through the shared root view
 * v. setTextProc is the common display rule: a blank or literal "null" value hides the field's
 * whole row instead of showing an empty label.
 */
package com.alnolia.fragmentview;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnolia.adapter.ImageAdapter;
import com.alnolia.adapter.InfoAdapter;
import com.alnolia.async.BaseAsync;
import com.alnolia.gajuna.ApplicationBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.PopupDialog;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;
import com.alnolia.wiget.StyledTextView;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Needs getArguments() to be non-null in onCreate. The async tasks look up their target views
 * afresh from v each time instead of caching them as fields, so a task result only needs v to be
 * set.
 */
public class FMTabSurroundingListDetail extends BaseFragment {
    /**
     * Root view inflated in onCreateView. Every async result handler finds its views through it,
     * so each handler depends on onCreateView having assigned it before the result is delivered.
     */
    View v;
    /**
     * Passed to all four API calls. onCreate skips the common fetch when it is null, but the tab
     * clicks start their fetches without checking it.
     */
    String                      contentId           = null;
    /**
     * Type id kept as a string. It is compared with "39", "12" and "32" to choose the visible
     * panels, how the info response is parsed and which intro fields are read. Any other value
     * leaves the type-specific panels untouched.
     */
    String                      contentTypeId       = null;
    /**
     * Holds the common and intro tab content. It is shown for tabs 1 and 2 and hidden for tabs 3
     * and 4, whose content (the hotel list and the image list) is shown without it.
     */
    ScrollView                  svMain;
    /**
     * llCommon to llImage are the tab headers: onCreateView tags them "1" to "4" and tabOnClick
     * branches on that tag. llFood, llTour and llSight are the type-specific sections of the intro
     * panel.
     */
    LinearLayout                llCommon, llIntro, llInfo, llImage, llFood, llTour, llSight;

    // list view
    ListView                    lvImage;
    /**
     * Backs lvImage with ImageDataListst. TourSurroundDetailImage appends to that same list object
     * and then calls notifyDataSetChanged on this adapter.
     */
    ImageAdapter                mAdapter;
    /**
     * Backs the info tab's hotel list with HotelList. It is refreshed by TourSurroundDetailInfo
     * only when contentTypeId is "32".
     */
    InfoAdapter                 mTab3Adapter;
    /**
     * Hotel rows for the info tab, filled only for type "32". Successful runs append to it and
     * nothing in this class clears it.
     */
    ArrayList<Hashtable<String, String>> HotelList = new ArrayList<Hashtable<String, String>>();

    /**
     * Rows for the image tab. Each Hashtable is one parsed "item" entry from the image API
     * response.
     */
    ArrayList<Hashtable<String, String>> ImageDataListst = new ArrayList<Hashtable<String, String>>();

    // whether each tab's data has already been loaded
    boolean                     alreadyIntroLoading = false;
    /**
     * Like the intro flag, this becomes true only when its task reports 1L, so a failed load is
     * retried the next time the tab is clicked. Until the first success, every click on the tab
     * starts another task.
     */
    boolean                     alreadyInfoLoading  = false;
    /**
     * Set by TourSurroundDetailImage on success, and read by tabOnClick before it starts that
     * task.
     */
    boolean                     alreadyImageLoading = false;

    // tab title view
    LinearLayout                llTab1, llTab2, llTab3, llTab4;
    /**
     * Under-bars of the four tab headers. tabOnClick first paints all four with divider_color,
     * then paints the selected one with under_line.
     */
    ImageView                   ivCommon, ivIntro, ivInfo, ivImage;
    /**
     * Tab header labels. Unselected labels get un999999 text and the selected one gets unff4444.
     * All four are set bold in both states, so font weight never marks the selection.
     */
    StyledTextView              tvTabCommon, tvTabIntro, tvTabInfo, tvTabImage;

    /**
     * Shared by all four tab headers. Each click first resets every header and hides every panel,
     * then turns on exactly one panel chosen by the clicked view's tag, so at most one panel is
     * visible after a click. A tag outside "1" to "4" leaves all panels hidden. The onClick
     * parameter v is the clicked header and shadows the root-view field v.
     */
    View.OnClickListener        tabOnClick          = new View.OnClickListener() {

                                                            @Override
                                                            public void onClick(View v) {

                                                                // reset at first
                                                                tvTabCommon.setTypeface(null, Typeface.BOLD);
                                                                tvTabIntro.setTypeface(null, Typeface.BOLD);
                                                                tvTabInfo.setTypeface(null, Typeface.BOLD);
                                                                tvTabImage.setTypeface(null, Typeface.BOLD);
                                                                // The reset must come first because the selected
                                                                // tab's colours are written afterwards and override
                                                                // it. Reversing the order would leave every tab
                                                                // looking unselected.
                                                                ivCommon.setBackgroundColor(getResources().getColor(R.color.divider_color));
                                                                ivIntro.setBackgroundColor(getResources().getColor(R.color.divider_color));
                                                                ivInfo.setBackgroundColor(getResources().getColor(R.color.divider_color));
                                                                ivImage.setBackgroundColor(getResources().getColor(R.color.divider_color));
                                                                tvTabCommon.setTextColor(getResources().getColor(R.color.un999999));
                                                                tvTabIntro.setTextColor(getResources().getColor(R.color.un999999));
                                                                tvTabInfo.setTextColor(getResources().getColor(R.color.un999999));
                                                                tvTabImage.setTextColor(getResources().getColor(R.color.un999999));

                                                                // All four content panels are hidden before the
                                                                // chosen one is shown, which keeps exactly one
                                                                // visible.
                                                                llTab1.setVisibility(View.GONE);
                                                                llTab2.setVisibility(View.GONE);
                                                                llTab3.setVisibility(View.GONE);
                                                                llTab4.setVisibility(View.GONE);

                                                                Logger.d("tourdev", "TAG " + v.getTag());
                                                                // The tags are the strings set in onCreateView.
                                                                // getTag() is non-null for the four headers that
                                                                // share this listener, so equals is called safely on
                                                                // it.
                                                                if (v.getTag().equals("1")) {

                                                                    // Common content sits inside the scroll view, so the
                                                                    // scroll view must be shown again after tab 3 or tab
                                                                    // 4 hid it.
                                                                    svMain.setVisibility(View.VISIBLE);
                                                                    llTab1.setVisibility(View.VISIBLE);
                                                                    ivCommon.setBackgroundColor(getResources().getColor(R.color.under_line));
                                                                    tvTabCommon.setTextColor(getResources().getColor(R.color.unff4444));
                                                                    tvTabCommon.setTypeface(null, Typeface.BOLD);

                                                                } else if (v.getTag().equals("2")) {
                                                                    // The intro panel also lives in the scroll view, so
                                                                    // the scroll view is shown here as well.
                                                                    svMain.setVisibility(View.VISIBLE);

                                                                    // Lazy load: the intro task runs on the first visit
                                                                    // and on each later visit until one run succeeds.
                                                                    if (!alreadyIntroLoading) {
                                                                        new TourSurroundDetailIntro().execute();
                                                                    }

                                                                    llTab2.setVisibility(View.VISIBLE);
                                                                    ivIntro.setBackgroundColor(getResources().getColor(R.color.under_line));
                                                                    tvTabIntro.setTextColor(getResources().getColor(R.color.unff4444));
                                                                    tvTabIntro.setTypeface(null, Typeface.BOLD);

                                                                } else if (v.getTag().equals("3")) {

                                                                    // The info and image tabs show content outside the
                                                                    // scroll view, so the scroll view is hidden here.
                                                                    // Otherwise the scroll view's content would stay on
                                                                    // screen alongside the info or image panel.
                                                                    svMain.setVisibility(View.GONE);

                                                                    if (!alreadyInfoLoading) {
                                                                        // Started only while the info flag is false. The
                                                                        // flag is set in the task's onPostExecute after a 1L
                                                                        // result.
                                                                        new TourSurroundDetailInfo().execute();
                                                                    }

                                                                    llTab3.setVisibility(View.VISIBLE);
                                                                    ivInfo.setBackgroundColor(getResources().getColor(R.color.under_line));
                                                                    tvTabInfo.setTextColor(getResources().getColor(R.color.unff4444));
                                                                    tvTabInfo.setTypeface(null, Typeface.BOLD);

                                                                } else if (v.getTag().equals("4")) {

                                                                    // Hidden for the same reason as in the info branch:
                                                                    // the image list is shown outside the scroll view.
                                                                    svMain.setVisibility(View.GONE);

                                                                    if (!alreadyImageLoading) {
                                                                        // Same lazy pattern as the intro and info tabs,
                                                                        // using alreadyImageLoading.
                                                                        new TourSurroundDetailImage().execute();
                                                                    }

                                                                    llTab4.setVisibility(View.VISIBLE);
                                                                    ivImage.setBackgroundColor(getResources().getColor(R.color.under_line));
                                                                    tvTabImage.setTextColor(getResources().getColor(R.color.unff4444));
                                                                    tvTabImage.setTypeface(null, Typeface.BOLD);

                                                                }

                                                            }
                                                        };

	


    /**
     * Reads the content id from "contentid" and the type id from "typeId". If getArguments()
     * returns null, this throws before anything is fetched. Only the common detail is fetched
     * here; the other tabs wait for a click.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle mArg = getArguments();
        contentId = mArg.getString("contentid");
        contentTypeId = mArg.getString("typeId");
        Logger.d("tourdev", "hi " + contentId + " / " + contentTypeId);

        if (contentId != null) {
            // Started before the view exists. Its onPostExecute writes through v, so it relies on
            // onCreateView having assigned v by the time the result is delivered on the main
            // thread.
            new TourSurroundDetailCommon().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored in the field so the async tasks can find their views later. attachToRoot is false
        // because the fragment framework adds the returned view itself.
        v = inflater.inflate(R.layout.fragment_tab_surrounding_list_detail, container, false);
        // Returning true consumes every touch that reaches the root view. Touches on empty areas
        // therefore stop here and do not fall through to views behind this fragment.
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        llCommon = (LinearLayout) v.findViewById(R.id.detail_ll_common);
        llIntro = (LinearLayout) v.findViewById(R.id.detail_ll_intro);
        llInfo = (LinearLayout) v.findViewById(R.id.detail_ll_info);
        llImage = (LinearLayout) v.findViewById(R.id.detail_ll_image);
        svMain = (ScrollView) v.findViewById(R.id.detail_sv_main);

        // list view
        lvImage = (ListView) v.findViewById(R.id.detail_lv_list);
        lvImage.setSelector(R.drawable.empty);

        // Uses the static MainActivity.mContext as the adapter context. The adapter is bound to
        // the ImageDataListst object that the image task later appends to.
        mAdapter = new ImageAdapter(MainActivity.mContext, ImageDataListst);
        lvImage.setAdapter(mAdapter);

        // t1
        llTab1 = (LinearLayout) v.findViewById(R.id.detail_ll_tab1);
        llTab2 = (LinearLayout) v.findViewById(R.id.detail_ll_tab2);
        llTab3 = (LinearLayout) v.findViewById(R.id.detail_ll_tab3);
        llTab4 = (LinearLayout) v.findViewById(R.id.detail_ll_tab4);

        ivCommon = (ImageView) v.findViewById(R.id.detail_iv_tab1_underbar);
        ivIntro = (ImageView) v.findViewById(R.id.detail_iv_tab2_underbar);
        ivInfo = (ImageView) v.findViewById(R.id.detail_iv_tab3_underbar);
        ivImage = (ImageView) v.findViewById(R.id.detail_iv_tab4_underbar);

        tvTabCommon = (StyledTextView) v.findViewById(R.id.detail_tv_common);
        tvTabIntro = (StyledTextView) v.findViewById(R.id.detail_tv_intro);
        tvTabInfo = (StyledTextView) v.findViewById(R.id.detail_tv_info);
        tvTabImage = (StyledTextView) v.findViewById(R.id.detail_tv_Image);

        // t2
        llFood = (LinearLayout) v.findViewById(R.id.detail_ll_tab2_food);
        llTour = (LinearLayout) v.findViewById(R.id.detail_ll_tab2_tour);
        llSight = (LinearLayout) v.findViewById(R.id.detail_ll_tab2_sightsee);

        // Local variable only: its visibility is decided once, here, from contentTypeId and is not
        // changed again.
        LinearLayout llTab3Common = (LinearLayout) v.findViewById(R.id.detail_ll_tab3_common);
        ListView lvTab3Hotel = (ListView) v.findViewById(R.id.detail_lv_tab3_hotel);
        lvTab3Hotel.setSelector(R.drawable.empty);

        // Bound to the HotelList object that TourSurroundDetailInfo appends to for type "32".
        mTab3Adapter = new InfoAdapter(MainActivity.mContext, HotelList);
        lvTab3Hotel.setAdapter(mTab3Adapter);

        // The type decides the info-tab layout and the intro section. "39" and "12" show the
        // common info block plus the food or tour section. "32" shows the hotel list plus the
        // sightsee section. These choices must match TourSurroundDetailInfo and
        // TourSurroundDetailIntro, which fill those same views for each type. A null or unmatched
        // type changes no visibility here.
        if (contentTypeId != null) {
            if ("39".equals(contentTypeId)) {
                llTab3Common.setVisibility(View.VISIBLE);
                llFood.setVisibility(View.VISIBLE);
            }
            else if ("12".equals(contentTypeId)) {
                llTab3Common.setVisibility(View.VISIBLE);
                llTour.setVisibility(View.VISIBLE);
            }
            else if ("32".equals(contentTypeId)) {
                lvTab3Hotel.setVisibility(View.VISIBLE);
                llSight.setVisibility(View.VISIBLE);
            }
        }

        // These tags are read by tabOnClick, so changing a tag here means changing the matching
        // branch there.
        llCommon.setTag("1");
        llIntro.setTag("2");
        llInfo.setTag("3");
        llImage.setTag("4");

        // One shared listener handles all four headers and tells them apart only by the tags set
        // just above.
        llCommon.setOnClickListener(tabOnClick);
        llIntro.setOnClickListener(tabOnClick);
        llInfo.setOnClickListener(tabOnClick);
        llImage.setOnClickListener(tabOnClick);

		// The back control delegates navigation to allBackStack.
		LinearLayout llBack = (LinearLayout)v.findViewById(R.id.surrounding_ll_back);
		llBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				allBackStack();
			}
		});	
		
        return v;
    }




    /**
     * async that gets surrounding's common detail information
     */
    public class TourSurroundDetailCommon extends AsyncTask<String, Integer, Long> {
        /**
         * Created in onPreExecute and dismissed first in onPostExecute, so it closes whether the
         * fetch succeeds or fails.
         */
        PopupDialog loadingDialog;
        /**
         * Written on the background thread and read in onPostExecute. AsyncTask makes the
         * background thread's writes visible to onPostExecute on the main thread.
         */
        Hashtable<String, String> htData       = null;

        /**
         * Runs on the main thread before the fetch, which lets it show the dialog through the
         * fragment manager.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // show progress dialog
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            // Not cancelable, so the user waits for the fetch to finish. It is shown through
            // MainActivity.mContext's support fragment manager under the tag "dialog".
            loadingDialog.setCancelable(false);
            loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

        }

        @Override
        protected Long doInBackground(String... params) {
            try {
                // Passes only contentId plus null, unlike the other three fetches, which also send
                // contentTypeId.
                String result = GajunaApi.tourApiDetailCommon(MainActivity.mContext, contentId, null);
                // Unwraps response, body, items and item in turn. For example,
                // {"response":{"body":{"items":{"item":{"tel":"1"}}}}} yields the string of the
                // inner item object, which jsonParserObject then turns into a Hashtable.
                String itemObj = JsonParser.getStrValue(JsonParser.getStrValue(JsonParser.getStrValue(JsonParser.getStrValue(result, "response"), "body"), "items"), "item");
                // A null Hashtable means the item could not be parsed as one flat object, and the
                // method falls through to -1.
                htData = JsonParser.jsonParserObject(itemObj);

                if (htData != null) {
                    return 1L;
                }

            } catch (Exception e) {
                // network exception error
                e.printStackTrace();
                // Any exception, whether network or parsing, yields -1, which onPostExecute treats
                // as failure.
                return -1L;
            }

            // Reached when parsing produced no Hashtable.
            return -1L;
        }

        @Override
        protected void onPostExecute(Long result) {

            // Dismissed before the result is checked, so the dialog is never left on screen.
            loadingDialog.dismiss();
            // Unboxed to a primitive long for the comparison below.
            long RESULT = result;
            
            try {
                // Requires both the success code and parsed data. Otherwise the common tab keeps
                // whatever its layout shows by default.
                if (RESULT == 1 && htData != null) {

                    ImageView ivMainPic = (ImageView)v.findViewById(R.id.detail_Tab1_siv_mainImg);
                    TextView tvExplain = (TextView)v.findViewById(R.id.detail_Tab1_tv_mainExplain);
                    TextView tvZipcode = (TextView)v.findViewById(R.id.detail_Tab1_tv_zipcode);
                    TextView tvTelName = (TextView)v.findViewById(R.id.detail_Tab1_tv_telName);
                    TextView tvTel = (TextView)v.findViewById(R.id.detail_Tab1_tv_tel);
                    TextView tvHomepage = (TextView)v.findViewById(R.id.detail_Tab1_tv_homepage);
                    TextView tvAdd = (TextView)v.findViewById(R.id.detail_Tab1_tv_add);
                    // Container of the main image. It is hidden together with the progress bar
                    // when there is no image URL.
                    RelativeLayout rlLayout = (RelativeLayout)v.findViewById(R.id.detail_rl_mainlayout);
                    ProgressBar bar = (ProgressBar)v.findViewById(R.id.process);
                    
                    String zipCode = htData.get("zipcode");
                    String overview = htData.get("overview");
                    String telname = htData.get("telname");
                    String tel = htData.get("tel");
                    String homepage = htData.get("homepage");
                    String addr1 = htData.get("addr1");
                    String addr2 = htData.get("addr2");
                    
                    // With no firstimage URL, the image area and its spinner are hidden so the
                    // layout collapses. Otherwise the shared image fetcher loads the URL into
                    // ivMainPic and is given bar as well.
                    if (Utils.isEmpty(htData.get("firstimage"))) {
                    	rlLayout.setVisibility(View.GONE);
                    	bar.setVisibility(View.GONE);
                    }
                    else {
                    	ApplicationBase.mImageFetcher.loadImage(htData.get("firstimage"), ivMainPic, bar);
                    }
                    
                    // Overview, zip code, phone label and phone are parsed as HTML. Homepage and
                    // addr1 are shown as plain text. Any empty or "null" value hides its row
                    // through setTextProc.
                    setTextProc(tvExplain, overview, true);
                    setTextProc(tvZipcode, zipCode, true);
                    setTextProc(tvTelName, telname, true);
                    setTextProc(tvTel, tel, true);
                    setTextProc(tvHomepage, homepage, false);
                    setTextProc(tvAdd, addr1, false);
                    
                }
            } catch (Exception e) {
                // An exception while binding leaves the remaining views unfilled; it is only
                // printed.
                e.printStackTrace();
            }

        }// onPostExecute end

    }




    /**
     * async that gets surrounding's information detail images
     */
    public class TourSurroundDetailImage extends BaseAsync {    

        /**
         * Parsed item list. It is null until doInBackground parses something and is read only when
         * the result is 1L.
         */
        ArrayList<Hashtable<String, String>> hlList = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {
            // BaseAsync's doInBackground runs first, and its return value is ignored.
            super.doInBackground(params);
            try {

            	// Sends both ids, unlike the common fetch.
            	String resultStr = GajunaApi.tourApiDetailImage(MainActivity.mContext, contentId, contentTypeId, null);
            	String responseObj = JsonParser.getStrValue(resultStr, "response");
            	String bodyBobj = JsonParser.getStrValue(responseObj, "body");
            	String itemsObj = JsonParser.getStrValue(bodyBobj, "items");
            	
                // Collects the "item" entries under items as a list of Hashtables.
                hlList = JsonParser.jsonParserList(itemsObj, "item");
                
                // An empty raw response returns the network-error code even if the parsing above
                // produced a list.
                if (Utils.isEmpty(resultStr)) {
                    return RESULT_CODE_NETWORK_ERROR;
                }
                else {
                	// A non-empty response without a parsed list falls through to the error code
                	// at the end.
                	if (hlList != null) {
	                    return 1L;
	                }
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                // Any thrown exception is reported as the network-error code, the same code used
                // for an empty response.
                return RESULT_CODE_NETWORK_ERROR;
            }

            // Reached when the response was non-empty but no list was parsed.
            return RESULT_CODE_NETWORK_ERROR;
        }//doInBackground end


        @Override
        protected void onPostExecute(Long result) {
            // super runs first, so BaseAsync's post-execute step happens before the list is
            // changed.
            super.onPostExecute(result);

            // Only 1L counts as success. Every other code leaves the flag false, so the next tab
            // click retries.
            if (result == 1L) {
            	// Set before the append, so even if the loop below throws, the tab is not fetched
            	// again.
            	alreadyImageLoading = true;
            	
                try {
                    // Appends rather than replaces: each successful run adds all of its items to
                    // ImageDataListst.
                    for (Hashtable<String, String> newItem : hlList) {
                        ImageDataListst.add(newItem);
                    }
                    // Needed after changing the backing list so that lvImage redraws with the new
                    // rows.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {}
            }
        }//onPostExecute end


    }//TourSurroundDetailImage end
    
    
    
    
    /**
     * async that gets information(contentTypeId 12,39)/hotel(contentTypeId 32) details
     */
    public class TourSurroundDetailInfo extends BaseAsync {    

    	/**
    	 * Single info record, used when contentTypeId is not "32".
    	 */
    	Hashtable<String, String> htData = null;
        /**
         * Hotel rows, used only when contentTypeId is "32".
         */
        ArrayList<Hashtable<String, String>> htList = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {
            // BaseAsync's step runs before the fetch, as in the other BaseAsync tasks.
            super.doInBackground(params);
            try {

            	// Sends both ids. The response shape depends on the type, which is why parsing
            	// branches below.
            	String resultStr = GajunaApi.tourApidetailInfo(MainActivity.mContext, contentId, contentTypeId, null);
            	String responseObj = JsonParser.getStrValue(resultStr, "response");
            	String bodyBobj = JsonParser.getStrValue(responseObj, "body");
            	String itemsObj = JsonParser.getStrValue(bodyBobj, "items");
            	// Goes one level deeper than the hotel path, to reach the single-object form used
            	// for most types.
            	String itemObj = JsonParser.getStrValue(itemsObj, "item");
                
                // An empty raw response is an error whatever the type.
                if (Utils.isEmpty(resultStr)) {
                	return RESULT_CODE_NETWORK_ERROR;
                }
                else {
                	// Type "32" is parsed as a list of items. Every other type, including a null
                	// type, is parsed as one object.
                	if (!"32".equals(contentTypeId)) {
                		htData = JsonParser.jsonParserObject(itemObj);
                		
                		if (htData != null) {
                            return 1L;
                        }               		
                	}
                	else {
                		// Parses from itemsObj rather than itemObj, because the list helper takes
                		// the container and the "item" key.
                		htList = JsonParser.jsonParserList(itemsObj, "item");
                		
                		if (htList != null) {
                            return 1L;
                        }
                	}
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                return RESULT_CODE_NETWORK_ERROR;
            }

            // Reached when the branch taken parsed nothing.
            return RESULT_CODE_NETWORK_ERROR;
        }//doInBackground end


        @Override
        protected void onPostExecute(Long result) {
            // super runs before the views or lists are touched, matching the image task.
            super.onPostExecute(result);

            if (result == 1L) {
            	// Set only on success, before binding, so a binding exception still marks this tab
            	// as loaded.
            	alreadyInfoLoading = true;

                try {
                	// Must match the parse branch in doInBackground: "32" reads htList and any
                	// other type reads htData.
                	if ("32".equals(contentTypeId)) {
                		// Appends each hotel row, then notifies mTab3Adapter so lvTab3Hotel shows
                		// them.
                		for (Hashtable<String, String> newItem : htList) {
                			HotelList.add(newItem);
                        }
                		mTab3Adapter.notifyDataSetChanged();
                	}
                	else {
                    	// Of these values, only infoname and infotext are displayed, both parsed
                    	// as HTML.
                    	String CONTENTID_VALUE = htData.get("contentid");
                    	String CONTENTTYPEID_VALUE = htData.get("contenttypeid");
                    	String FLDGUBUN_VALUE = htData.get("fldgubun");
                    	String INFONAME = htData.get("infoname");
                    	String INFOTEXT = htData.get("infotext");
                    	String SERIALNUM_VALUE = htData.get("serialnum");
                        
                        // These views live in the common info block that onCreateView shows for
                        // types "39" and "12".
                        TextView tvInfoName = (TextView) v.findViewById(R.id.detail_Tab3_tv_common_infoname);
                        TextView tvInfoText = (TextView) v.findViewById(R.id.detail_Tab3_tv_common_infotext);
                        setTextProc(tvInfoName, INFONAME, true);
                        setTextProc(tvInfoText, INFOTEXT, true);
                	}
                    
                } catch (Exception e) {}
                
            }
        }//onPostExecute end


    }//TourSurroundDetailInfo end
    
    
    
    
    /**
     * async that gets surrounding's detail introduction
     */
    public class TourSurroundDetailIntro extends BaseAsync {    

    	/**
    	 * Intro record, parsed as a single object for every type.
    	 */
    	Hashtable<String, String> htData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {
            // BaseAsync's doInBackground runs first, and its return value is ignored.
            super.doInBackground(params);
            try {

            	// Sends both ids; the type decides which intro keys come back and which section is
            	// filled.
            	String resultStr = GajunaApi.tourApiDetailIntro(MainActivity.mContext, contentId, contentTypeId, null);
            	String responseObj = JsonParser.getStrValue(resultStr, "response");
            	String bodyBobj = JsonParser.getStrValue(responseObj, "body");
            	String itemsObj = JsonParser.getStrValue(bodyBobj, "items");
            	String itemObj = JsonParser.getStrValue(itemsObj, "item");
                
                // Parsed before the empty-response check, but that check below still decides the
                // result code.
                htData = JsonParser.jsonParserObject(itemObj);
                
                // An empty response is an error even if parsing returned an object.
                if (Utils.isEmpty(resultStr)) {
                	return RESULT_CODE_NETWORK_ERROR;
                }
                else {
                	if (htData != null) {
                		return 1L;
                	}
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                return RESULT_CODE_NETWORK_ERROR;
            }

            // Reached when the response was non-empty but did not parse into an object.
            return RESULT_CODE_NETWORK_ERROR;
        }//doInBackground end


        @Override
        protected void onPostExecute(Long result) {
            // super runs first, as in the other BaseAsync tasks.
            super.onPostExecute(result);

            if (result == 1L) {
            	// Set on any 1L result, even when the type matches none of the branches below and
            	// nothing is displayed.
            	alreadyIntroLoading = true;

                try {
                	if (htData != null) {
                    	
                    	// contentTypeId is dereferenced here, so a null type throws into the catch
                    	// below and no fields are filled, although the flag is already set. Each
                    	// branch reads its own set of keys and writes into the food, tour or
                    	// sightsee section that onCreateView made visible for that type.
                    	if (contentTypeId.equals("39")) {
                        	// Food fields. Each key feeds the view with the same suffix under
                        	// detail_Tab2_tv_food_.
                        	String INFOCENTERFOOD_VALUE = htData.get("infocenterfood");
                        	String SCALEFOOD_VALUE = htData.get("scalefood");
                        	String SEAT_VALUE = htData.get("seat");
                        	String PARKINGFOOD_VALUE = htData.get("parkingfood");
                        	String KIDSFACILITY_VALUE = htData.get("kidsfacility");
                        	String OPENDATEFOOD_VALUE = htData.get("opendatefood");
                        	String OPENTIMEFOOD_VALUE = htData.get("opentimefood");
                        	String RESTDATEFOOD_VALUE = htData.get("restdatefood");
                        	String FIRSTMENU_VALUE = htData.get("firstmenu");
                        	String TREATMENU_VALUE = htData.get("treatmenu");
                        	String DISCOUNTINFOFOOD_VALUE = htData.get("discountinfofood");
                        	String SMOKING_VALUE = htData.get("smoking");
                        	String CHKCREDITCARDFOOD_VALUE = htData.get("chkcreditcardfood");
                        	String PACKING_VALUE = htData.get("packing");
                        	String RESERVATIONFOOD_VALUE = htData.get("reservationfood");

                            TextView tvInfocenterfood = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_infocenterfood);
                            TextView tvScalefood = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_scalefood);
                            TextView tvSeat = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_seat);
                            TextView tvParkingfood = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_parkingfood);
                            TextView tvKidsfacility = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_kidsfacility);
                            TextView tvOpendatefood = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_opendatefood);
                            TextView tvOpentimefood = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_opentimefood);
                            TextView tvRestdatefood = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_restdatefood);
                            TextView tvFirstmenu = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_firstmenu);
                            TextView tvTreatmenu = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_treatmenu);
                            TextView tvDiscountinfofood = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_discountinfofood);
                            TextView tvSmoking = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_smoking);
                            TextView tvChkcreditcardfood = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_chkcreditcardfood);
                            TextView tvPacking = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_packing);
                            TextView tvReservationfood = (TextView)v.findViewById(R.id.detail_Tab2_tv_food_reservationfood);

                            // All are parsed as HTML. Empty or "null" values hide their rows, so
                            // only fields the API filled in stay visible.
                            setTextProc(tvInfocenterfood, INFOCENTERFOOD_VALUE, true);
                            setTextProc(tvScalefood, SCALEFOOD_VALUE, true);
                            setTextProc(tvSeat, SEAT_VALUE, true);
                            setTextProc(tvParkingfood, PARKINGFOOD_VALUE, true);
                            setTextProc(tvKidsfacility, KIDSFACILITY_VALUE, true);
                            setTextProc(tvOpendatefood, OPENDATEFOOD_VALUE, true);
                            setTextProc(tvOpentimefood, OPENTIMEFOOD_VALUE, true);
                            setTextProc(tvRestdatefood, RESTDATEFOOD_VALUE, true);
                            setTextProc(tvFirstmenu, FIRSTMENU_VALUE, true);
                            setTextProc(tvTreatmenu, TREATMENU_VALUE, true);
                            setTextProc(tvDiscountinfofood, DISCOUNTINFOFOOD_VALUE, true);
                            setTextProc(tvSmoking, SMOKING_VALUE, true);
                            setTextProc(tvChkcreditcardfood, CHKCREDITCARDFOOD_VALUE, true);
                            setTextProc(tvPacking, PACKING_VALUE, true);
                            setTextProc(tvReservationfood, RESERVATIONFOOD_VALUE, true);

                    	}
                    	else if (contentTypeId.equals("12")) {
                        	// Tour fields. Each key feeds the view with the same suffix under
                        	// detail_Tab2_tv_tour_.
                        	String HERITAGE1_VALUE = htData.get("heritage1");
                        	String HERITAGE2_VALUE = htData.get("heritage2");
                        	String HERITAGE3_VALUE = htData.get("heritage3");
                        	String INFOCENTER_VALUE = htData.get("infocenter");
                        	String OPENDATE_VALUE = htData.get("opendate");
                        	String RESTDATE_VALUE = htData.get("restdate");
                        	String EXPGUIDE_VALUE = htData.get("expguide");
                        	String EXPAGERANGE_VALUE = htData.get("expagerange");
                        	String ACCOMCOUNT_VALUE = htData.get("accomcount");
                        	String USESEASON_VALUE = htData.get("useseason");
                        	String USETIME_VALUE = htData.get("usetime");
                        	String PARKING_VALUE = htData.get("parking");
                        	String CHKBABYCARRIAGE_VALUE = htData.get("chkbabycarriage");
                        	String CHKPET_VALUE = htData.get("chkpet");
                        	String CHKCREDITCARD_VALUE = htData.get("chkcreditcard");
                        	
                            TextView tvheritage1 = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_heritage1);
                            TextView tvheritage2 = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_heritage2);
                            TextView tvheritage3 = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_heritage3);
                            TextView tvinfocenter = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_infocenter);
                            TextView tvopendate = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_opendate);
                            TextView tvrestdate = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_restdate);
                            TextView tvexpguide = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_expguide);
                            TextView tvexpagerange = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_expagerange);
                            TextView tvaccomcount = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_accomcount);
                            TextView tvuseseason = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_useseason);
                            TextView tvusetime = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_usetime);
                            TextView tvparking = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_parking);
                            TextView tvchkbabycarriage = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_chkbabycarriage);
                            TextView tvchkpet = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_chkpet);
                            TextView tvchkcreditcard = (TextView)v.findViewById(R.id.detail_Tab2_tv_tour_chkcreditcard);
                            
                            // Same display rule as the food section: HTML parsing, and rows hidden
                            // for empty values.
                            setTextProc(tvheritage1, HERITAGE1_VALUE, true);
                            setTextProc(tvheritage2, HERITAGE2_VALUE, true);
                            setTextProc(tvheritage3, HERITAGE3_VALUE, true);
                            setTextProc(tvinfocenter, INFOCENTER_VALUE, true);
                            setTextProc(tvopendate, OPENDATE_VALUE, true);
                            setTextProc(tvrestdate, RESTDATE_VALUE, true);
                            setTextProc(tvexpguide, EXPGUIDE_VALUE, true);
                            setTextProc(tvexpagerange, EXPAGERANGE_VALUE, true);
                            setTextProc(tvaccomcount, ACCOMCOUNT_VALUE, true);
                            setTextProc(tvuseseason, USESEASON_VALUE, true);
                            setTextProc(tvusetime, USETIME_VALUE, true);
                            setTextProc(tvparking, PARKING_VALUE, true);
                            setTextProc(tvchkbabycarriage, CHKBABYCARRIAGE_VALUE, true);
                            setTextProc(tvchkpet, CHKPET_VALUE, true);
                            setTextProc(tvchkcreditcard, CHKCREDITCARD_VALUE, true);
                    	}
                    	else if (contentTypeId.equals("32")) {
                        	// Lodging fields for type "32". They go into the sightsee section,
                        	// which onCreateView shows for this type.
                        	String GOODSTAY_VALUE = htData.get("goodstay");
                        	String BENIKIA_VALUE = htData.get("benikia");
                        	String HANOK_VALUE = htData.get("hanok");
                        	String INFOCENTERLODGING_VALUE = htData.get("infocenterlodging");
                        	String SCALELODGING_VALUE = htData.get("scalelodging");
                        	String ACCOMCOUNTLODGING_VALUE = htData.get("accomcountlodging");
                        	String ROOMCOUNT_VALUE = htData.get("roomcount");
                        	String ROOMTYPE_VALUE = htData.get("roomtype");
                        	String CHECKINTIME_VALUE = htData.get("checkintime");
                        	String CHECKOUTTIME_VALUE = htData.get("checkouttime");
                        	String CHKCOOKING_VALUE = htData.get("chkcooking");
                        	String SUBFACILITY_VALUE = htData.get("subfacility");
                        	String FOODPLACE_VALUE = htData.get("foodplace");
                        	String PARKINGLODGING_VALUE = htData.get("parkinglodging");
                        	String RESERVATIONLODGING_VALUE = htData.get("reservationlodging");
                        	String RESERVATIONURL_VALUE = htData.get("reservationurl");
                        	String PICKUP_VALUE = htData.get("pickup");
                        	String SEMINAR_VALUE = htData.get("seminar");
                        	String SPORTS_VALUE = htData.get("sports");
                        	String SAUNA_VALUE = htData.get("sauna");
                        	String BEAUTY_VALUE = htData.get("beauty");
                        	String BEVERAGE_VALUE = htData.get("beverage");
                        	String KARAOKE_VALUE = htData.get("karaoke");
                        	String BARBECUE_VALUE = htData.get("barbecue");
                        	String CAMPFIRE_VALUE = htData.get("campfire");
                        	String BICYCLE_VALUE = htData.get("bicycle");
                        	String FITNESS_VALUE = htData.get("fitness");
                        	String PUBLICPC_VALUE = htData.get("publicpc");
                        	String PUBLICBATH_VALUE = htData.get("publicbath");
                        	
                            TextView tvgoodstay = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_goodstay);
                            TextView tvbenikia = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_benikia);
                            TextView tvhanok = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_hanok);
                            TextView tvinfocenterlodging = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_infocenterlodging);
                            TextView tvscalelodging = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_scalelodging);
                            TextView tvaccomcountlodging = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_accomcountlodging);
                            TextView tvroomcount = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_roomcount);
                            TextView tvroomtype = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_roomtype);
                            TextView tvcheckintime = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_checkintime);
                            TextView tvcheckouttime = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_checkouttime);
                            TextView tvchkcooking = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_chkcooking);
                            TextView tvsubfacility = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_subfacility);
                            TextView tvfoodplace = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_foodplace);
                            TextView tvparkinglodging = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_parkinglodging);
                            TextView tvreservationlodging = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_reservationlodging);
                            TextView tvreservationurl = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_reservationurl);
                            TextView tvpickup = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_pickup);
                            TextView tvseminar = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_seminar);
                            TextView tvsports = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_sports);
                            TextView tvsauna = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_sauna);
                            TextView tvbeauty = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_beauty);
                            TextView tvbeverage = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_beverage);
                            TextView tvkaraoke = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_karaoke);
                            TextView tvbarbecue = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_barbecue);
                            TextView tvcampfire = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_campfire);
                            TextView tvbicycle = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_bicycle);
                            TextView tvfitness = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_fitness);
                            TextView tvpublicpc = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_publicpc);
                            TextView tvpublicbath = (TextView)v.findViewById(R.id.detail_Tab2_tv_sightsee_publicbath);
                            
                            // Every lodging field uses HTML parsing, so any markup in a value is
                            // rendered rather than shown as raw tags.
                            setTextProc(tvgoodstay, GOODSTAY_VALUE, true);
                            setTextProc(tvbenikia, BENIKIA_VALUE, true);
                            setTextProc(tvhanok, HANOK_VALUE, true);
                            setTextProc(tvinfocenterlodging, INFOCENTERLODGING_VALUE, true);
                            setTextProc(tvscalelodging, SCALELODGING_VALUE, true);
                            setTextProc(tvaccomcountlodging, ACCOMCOUNTLODGING_VALUE, true);
                            setTextProc(tvroomcount, ROOMCOUNT_VALUE, true);
                            setTextProc(tvroomtype, ROOMTYPE_VALUE, true);
                            setTextProc(tvcheckintime, CHECKINTIME_VALUE, true);
                            setTextProc(tvcheckouttime, CHECKOUTTIME_VALUE, true);
                            setTextProc(tvchkcooking, CHKCOOKING_VALUE, true);
                            setTextProc(tvsubfacility, SUBFACILITY_VALUE, true);
                            setTextProc(tvfoodplace, FOODPLACE_VALUE, true);
                            setTextProc(tvparkinglodging, PARKINGLODGING_VALUE, true);
                            setTextProc(tvreservationlodging, RESERVATIONLODGING_VALUE, true);
                            setTextProc(tvreservationurl, RESERVATIONURL_VALUE, true);
                            setTextProc(tvpickup, PICKUP_VALUE, true);
                            setTextProc(tvseminar, SEMINAR_VALUE, true);
                            setTextProc(tvsports, SPORTS_VALUE, true);
                            setTextProc(tvsauna, SAUNA_VALUE, true);
                            setTextProc(tvbeauty, BEAUTY_VALUE, true);
                            setTextProc(tvbeverage, BEVERAGE_VALUE, true);
                            setTextProc(tvkaraoke, KARAOKE_VALUE, true);
                            setTextProc(tvbarbecue, BARBECUE_VALUE, true);
                            setTextProc(tvcampfire, CAMPFIRE_VALUE, true);
                            setTextProc(tvbicycle, BICYCLE_VALUE, true);
                            setTextProc(tvfitness, FITNESS_VALUE, true);
                            setTextProc(tvpublicpc, PUBLICPC_VALUE, true);
                            setTextProc(tvpublicbath, PUBLICBATH_VALUE, true);
                    	}
                	}
                	
                } catch (Exception e) {}
            }
        }//onPostExecute end
    }//TourSurroundDetailIntro end
    
    
    

	/**
	 * Shows one API value or hides its row. An empty value (per Utils.isEmpty) or the literal
	 * string "null" hides tv's parent ViewGroup rather than tv itself, so a label beside tv
	 * disappears too: tel = "null" makes the whole phone row GONE. Otherwise html true parses
	 * markup with Html.fromHtml, so "<b>x</b>" shows a bold x, while html false shows the raw
	 * characters. This method never makes a hidden row visible again.
	 */
	public void setTextProc(TextView tv, String msg, boolean html) 
	{
		// Both checks are needed, because the four-character string "null" is not empty.
		if ( Utils.isEmpty(msg) || "null".equals(msg) ) 
		{
			// The parent is cast to ViewGroup, so tv must sit directly inside a ViewGroup. The
			// null check covers a view that has no parent.
			ViewGroup mVg = (ViewGroup)tv.getParent();
			if (mVg != null)
				mVg.setVisibility(View.GONE);
		}
		else 
		{
			// Plain text is used where markup should appear verbatim, as for the homepage and
			// address in the common tab.
			if (html)
				tv.setText(Html.fromHtml(msg));
			else
				tv.setText(msg);
		}
	}//setTextProc
    
    
    
    
    
	/**
	 * Applies the same rule as setTextProc to image URLs. An empty or "null" URL hides the parent
	 * group; otherwise the shared image fetcher loads the URL without a progress bar, unlike the
	 * common tab's main image.
	 */
	public void setImageProc(ImageView iv, String url) 
	{
		if ( Utils.isEmpty(url) || "null".equals(url) ) 
		{
			ViewGroup mVg = (ViewGroup)iv.getParent();
			if (mVg != null)
				mVg.setVisibility(View.GONE);
		}
		else 
		{
			ApplicationBase.mImageFetcher.loadImage(url, iv);
		}
	}//setImageProc


    
    
    /**
     * No work on resume: the loaded data and the per-tab flags stay in the fields between resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    
}
