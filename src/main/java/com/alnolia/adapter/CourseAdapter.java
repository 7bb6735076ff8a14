/*
 * Shows a list of courses held as string maps, one row per map, with region, title, spots,
 * distance and time, review count, a star rating, a completion mark and a thumbnail. Each row's
 * delete button is shown only while delete mode is on. A tap reads the row position from the
 * button's tag and asks for confirmation. On confirmation, GetRemoveCourseOrTrace calls the
 * trace-delete or wish-delete API. On success it removes that map from the shared list, refreshes
 * the rows and tells the note tab fragment to lower its counts.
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.async.BaseAsync;
import com.alnolia.constructures.PopData;
import com.alnolia.fragmentview.FMTabNote;
import com.alnolia.gajuna.ApplicationBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.PopupDialog;
import com.alnolia.gajuna.utils.Utils;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class CourseAdapter extends BaseAdapter {

    private final Context mContext;
    LayoutInflater mInflater;
    /**
     * Rebound on every getView call to the holder of the row being bound, so it is only meaningful
     * inside that call.
     */
    ItemHolder mHolder;
    ArrayList<Hashtable<String, String>> mData;
    /**
     * Inserted into the delete confirmation message shown by the row click listener.
     */
    String title = "";
    /**
     * Read only in getView, so a change appears on rows bound after the caller refreshes the list.
     */
    private boolean isDeleteShow = false;

    /**
     * The list is kept by reference, so removals made here also change the caller's list.
     */
    public CourseAdapter(Context context, ArrayList<Hashtable<String, String>> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
    }

    public void setDeleteTitle(String deleteTitle) {
        title = deleteTitle;
    }

    public void setDeleteShow(boolean isshow) {
        isDeleteShow = isshow;
    }

    /**
     * No range check: position must be a valid index into a non-null list.
     */
    public Hashtable<String, String> getCourseItem(int position) {
        return mData.get(position);
    }

    /**
     * Does not refresh the rows; the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(ArrayList<Hashtable<String, String>> Data) {
        mData = Data;
    }

    @Override
    public int getCount() {
        return (mData == null) ? 0 : mData.size();
    }

    /**
     * One listener is shared by every row's delete button; the row is identified by the Integer
     * tag that getView writes on each bind.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final int position = (Integer) v.getTag();
            PopData data = new PopData(-1, "알림",
                    "선택한 " + title + " 코스를 삭제하시겠습니까?", "삭제", "취소", null, false);
            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                @Override
                public void Positive(DialogInterface dialog, int which) {
                    // The map itself is handed over, so onPostExecute removes the row by content
                    // rather than by an index that may have shifted meanwhile.
                    GetRemoveCourseOrTrace getRemove = new GetRemoveCourseOrTrace();
                    getRemove.data = mData.get(position);
                    // The position travels as a string and is parsed back to an Integer in
                    // doInBackground.
                    getRemove.execute(String.valueOf(position));
                }

                @Override
                public void Negative(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");


        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        // Views are inflated and looked up only for a fresh row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            mHolder = new ItemHolder();
            convertView = mInflater.inflate(R.layout.list_item_course, null);
            mHolder.bar = (ProgressBar) convertView.findViewById(R.id.process);
            mHolder.rivPic = (ImageView) convertView.findViewById(R.id.course_riv_picture);
            mHolder.ivCompleteCheck = (ImageView) convertView.findViewById(R.id.course_iv_complete_check);
            mHolder.mRegion = (TextView) convertView.findViewById(R.id.course_tv_region);
            mHolder.mTitle = (TextView) convertView.findViewById(R.id.course_tv_title);
            mHolder.mCourse = (TextView) convertView.findViewById(R.id.course_tv_course);
            mHolder.rbStar = (RatingBar) convertView.findViewById(R.id.course_rb_star);
            mHolder.mdistanceTime = (TextView) convertView.findViewById(R.id.course_tv_distance_time);
            mHolder.mReply = (TextView) convertView.findViewById(R.id.course_btn_reply);
            mHolder.mRemove = (LinearLayout) convertView.findViewById(R.id.course_ll_delete);
            // Attached once per inflated view, because the current position is refreshed through
            // the tag on every bind.
            mHolder.mRemove.setOnClickListener(listener);
            convertView.setTag(mHolder);

        } else {
            Logger.d("heylee", "converView " + convertView);
            mHolder = (ItemHolder) convertView.getTag();
        }

        if (mData != null) {

            // Visibility is set on every bind because a recycled row keeps whatever state its
            // previous item left.
            if (isDeleteShow)
                mHolder.mRemove.setVisibility(View.VISIBLE);
            else
                mHolder.mRemove.setVisibility(View.GONE);

            // A missing or empty "reqtime" leaves 0 minutes for the time text; otherwise it must
            // parse as an int.
            int req = 0;

            String reqtime = mData.get(position).get("reqtime");
            if (!Utils.isEmpty(reqtime))
                req = Integer.parseInt(reqtime);

            mHolder.mRegion.setText(mData.get(position).get("gugun"));
            mHolder.mTitle.setText(mData.get(position).get("title"));
            mHolder.mCourse.setText(mData.get(position).get("spot"));
            mHolder.mdistanceTime.setText(mData.get(position).get("distance") + "km " + Utils.ConvertMinuteToTime(req));
            int review_cnt = Integer.parseInt(mData.get(position).get(
                    "review_cnt"));
            // Counts above 999 are capped in the text, e.g. 1500 shows "999+" while 42 shows "42".
            if (review_cnt > 999)
                mHolder.mReply.setText("999+");
            else
                mHolder.mReply.setText("" + review_cnt);

            // Enabled but marked as an indicator, so the stars display the grade without accepting
            // touches.
            mHolder.rbStar.setEnabled(true);
            mHolder.rbStar.setIsIndicator(true);
            // The stored grade is halved for the bar, e.g. "7" becomes 3.5 stars.
            float grade = Float.parseFloat(mData.get(position).get("grade")) / 2;
            mHolder.rbStar.setRating(grade);

            // An empty "master_yn" hides the mark but keeps its space (INVISIBLE); "Y" shows the
            // check and any other value shows the uncheck image.
            String yn = mData.get(position).get("master_yn");
            if (Utils.isEmpty(yn)) {
                mHolder.ivCompleteCheck.setVisibility(View.INVISIBLE);
            } else {
                mHolder.ivCompleteCheck.setVisibility(View.VISIBLE);
                if ("Y".equals(yn))
                    mHolder.ivCompleteCheck.setBackgroundResource(R.drawable.course_check);
                else
                    mHolder.ivCompleteCheck.setBackgroundResource(R.drawable.course_uncheck);
            }

            // With no image URL the default thumbnail is shown; otherwise a blank placeholder is
            // set first so a recycled row does not show the previous item's picture while the
            // fetcher loads.
            if (Utils.isEmpty(mData.get(position).get("image"))) {
                mHolder.bar.setVisibility(View.GONE);
                mHolder.rivPic.setImageResource(R.drawable.default_thumb);
            } else {
                mHolder.bar.setVisibility(View.GONE);
                mHolder.rivPic.setImageResource(R.drawable.empty);
                synchronized (mHolder.rivPic) {
                    ApplicationBase.mImageFetcher.loadImage(mData.get(position).get("image"),
                            mHolder.rivPic, mHolder.bar);
                }
            }

            // Updated on every bind so a recycled delete button reports its current row.
            mHolder.mRemove.setTag(position);
        }

        return convertView;
    }

    /**
     * The caller must set data before execute; doInBackground reads it to choose the API and
     * onPostExecute removes it from the list.
     */
    public class GetRemoveCourseOrTrace extends BaseAsync {

        Integer position;
        Hashtable<String, String> data;
        Hashtable<String, String> htData = null;
        int retry = 0;
        /**
         * These two flags record which delete API was called and are passed to the note fragment's
         * downNum.
         */
        boolean removeTrace = false;
        boolean removeWish = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {

            super.doInBackground(params);

            position = Integer.parseInt(params[0]);

            try {

                String result = "";

                // A non-empty "trace_idx" selects trace deletion; otherwise the wish entry is
                // deleted by "course_idx".
                if (!Utils.isEmpty(data.get("trace_idx"))) {
                    removeTrace = true;
                    result = GajunaApi.getTraceDeleteList(MainActivity.mContext,
                            data.get("trace_idx"), null);
                } else {
                    removeWish = true;
                    result = GajunaApi.getWishDeleteList(MainActivity.mContext,
                            data.get("course_idx"), null);
                }

                htData = JsonParser.jsonParserObject(result);

                // An empty response counts as a network error even though parsing already ran on
                // it.
                if (Utils.isEmpty(result)) {
                    return RESULT_CODE_NETWORK_ERROR;
                }

                // Returns 1L for a removal code, 2L for any other server code (its msg is kept for
                // the toast), and RESULT_CODE_NETWORK_ERROR for an empty response, an unparsable
                // body or an exception.
                if (htData != null) {
                    code = htData.get("code");
                    msg = htData.get("msg");

                    // 331 and 311 mean the item was removed
                    if (code.equals("331") || code.equals("311"))
                        return 1L;
                    else
                        return 2L;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return RESULT_CODE_NETWORK_ERROR;
            }
            return RESULT_CODE_NETWORK_ERROR;
        }

        @Override
        protected void onPostExecute(Long result) {

            super.onPostExecute(result);

            if (result.longValue() == 1L) {
                try {
                    // Removes the first map whose contents equal data, then refreshes the rows.
                    mData.remove(data);
                    notifyDataSetChanged();

                    Toast.makeText(MainActivity.mContext, msg,
                            Toast.LENGTH_LONG).show();
                    // The note tab fragment is found by its tag; if it is not attached, only the
                    // list and the toast are updated.
                    FMTabNote note = (FMTabNote) MainActivity.mContext
                            .getSupportFragmentManager().findFragmentByTag(
                                    "fm_tab_note");

                    if (note != null) {
                        note.downNum(removeWish, removeTrace, false);
                    }

                } catch (Exception e) {
                }
            } else {
                // Failures show a toast only when the server supplied a non-empty message.
                if(!Utils.isEmpty(msg))
                Toast.makeText(MainActivity.mContext, msg, Toast.LENGTH_LONG)
                        .show();
            }

        }
    }

    /**
     * Removes by index and refreshes; position must be valid.
     */
    public void removeItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Caches one inflated row's child views; it is stored as that row's tag.
     */
    class ItemHolder {
        ProgressBar bar;
        ImageView rivPic, ivCompleteCheck;
        TextView mRegion, mdistanceTime, mTitle, mCourse, mReply;
        RatingBar rbStar;
        LinearLayout mRemove;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * A null list yields an empty string instead of a lookup.
     */
    public String getContentId(int position) {
        return (mData != null) ? mData.get(position).get("contentid") : "";
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
