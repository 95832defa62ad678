/*
 * Backs an expandable list of plan packages in which each group row shows one package's order,
 * scheduled date and length, and its single child row lays out that package's actions as a one-row
 * grid. The caller sets order, cursorTime and isToday before the list draws. The package at
 * position order is the first one not yet done and gets a start button, while earlier packages are
 * greyed and undated. Tapping the start button hands off through the UseFragmentMethod callback.
 * Tapping an action opens its detail page, first downloading its video behind a progress dialog
 * when no local copy exists and the network allows it.
 */
package com.eldevik.process2plan.page03currentplandetail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.jsonData.PlanPackageActionMo;
import com.eldevik.jsonData.PlanPackageMo;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.oss.OssVideoDownload;
import com.eldevik.process1sport.page00start.StartActivityHorizontalAdapter;
import com.eldevik.process2plan.page07planLibrarys.NewActionDetailsTwo;
import com.eldevik.strength.R;
import com.eldevik.utils.AWDateUtils;
import com.eldevik.utils.NetworkUtils;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanPackageListAdapter extends BaseExpandableListAdapter implements
        View.OnClickListener, AdapterView.OnItemClickListener, OssVideoDownload.OssVideoDownloadInterface {
    private Map<Integer, List<PlanPackageActionMo>> mActionMap = new HashMap<Integer, List<PlanPackageActionMo>>();
    private List<PlanPackageMo> mPackageList;
    private Context mContext;
    /**
     * Position of the first package not yet done; getGroupView treats every group before it as
     * passed.
     */
    private int order;
    /**
     * Base time in seconds for dates when isToday is set; zero or less means the current time is
     * used instead.
     */
    private long cursorTime;
    private boolean isToday;
    /**
     * Display scale used to turn the grid's dp sizes into pixels.
     */
    private float mDensity;
    /**
     * Progress dialog created by downActionVideo and closed from onOssDownloadProgress once the
     * download completes.
     */
    private AlertDialog aAlertDialog;

    @Override
    public void onOssDownloadProgress(int currentSize, int totalSize) {
        aProgressBar.setMax(totalSize);//大小
        aProgressBar.setProgress((int) currentSize);
        if (currentSize >= totalSize) {
            aAlertDialog.dismiss();
        }
    }

    /**
     * Bar inside the download dialog, replaced on each downActionVideo call.
     */
    private ProgressBar aProgressBar;

    @Override
    public void OnOssDownloadProgressSuccess(int result) {
        // download successful
        // go to detail information page
        Intent actionDetails = new Intent(mContext,
                NewActionDetailsTwo.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", clickaction);
        bundle.putBoolean("isShowButton", false);
        actionDetails.putExtras(bundle);
        mContext.startActivity(actionDetails);
    }

    @Override
    public void ossDownloadProgressFailure() {
        Toast.makeText(mContext, R.string.download_video_failure, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Callback to the hosting screen, fired when the start button of the current package is
     * tapped.
     */
    public interface UseFragmentMethod {
        void startDownload();

    }

    //回调
    public UseFragmentMethod U;

    /**
     * Must be called before the start button can be tapped, because onClick calls through U.
     */
    public void setCallcack(UseFragmentMethod U) {
        this.U = U;

    }

    /**
     * Holds the given list by reference; density is the display scale used for grid sizing.
     */
    public PlanPackageListAdapter(Context context, List<PlanPackageMo> list, float density) {
        mContext = context;
        mPackageList = list;
        mDensity = density;
    }

    @Override
    public int getGroupCount() {
        return mPackageList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each package has exactly one child row, which holds all of its actions in a grid.
        return 1;
    }

    @Override
    public PlanPackageMo getGroup(int i) {
        return mPackageList.get(i);
    }

    @Override
    public List<PlanPackageActionMo> getChild(int i, int i1) {
        PlanPackageMo planPackage = getGroup(i);
        return planPackage.PlanPackageAction;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_plan_package_parent, null);
            holder.tvPlanOrder = (TextView) convertView.findViewById(R.id.tv_plan_order);
            holder.tvPlanDate = (TextView) convertView.findViewById(R.id.tv_plan_date);
            holder.tvPlanDuration = (TextView) convertView.findViewById(R.id.tv_plan_duration);
            holder.tvStartPlan = (Button) convertView.findViewById(R.id.start_plan);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();

            // A recycled row may still show the start button from the row it last drew, so the
            // button is hidden and the duration shown again before the checks below decide afresh.
            if (holder.tvStartPlan.getVisibility() == View.VISIBLE) {
                holder.tvStartPlan.setVisibility(View.INVISIBLE);
                holder.tvPlanDuration.setVisibility(View.VISIBLE);
            }
        }

        int color = mContext.getResources().getColor(R.color.aw_plan_title_color_alpha_70);
        // Packages before the first undone one get the fainter colour.
        if (groupPosition < order) {
            color = mContext.getResources().getColor(R.color.aw_black_alpha_40);
        }

        holder.tvPlanOrder.setTextColor(color);
        holder.tvPlanDate.setTextColor(color);
        holder.tvPlanDuration.setTextColor(color);

        PlanPackageMo group = getGroup(groupPosition);
        // planPackageOrder is zero-based, so the label shows it plus one.
        holder.tvPlanOrder.setText(mContext.getString(R.string.plan_order, (group.planPackageOrder + 1)));

        //set text if the plan is passed
        if (groupPosition < order) {
            holder.tvPlanDate.setText("");
        } else {
            // planPackageIndex is a day offset. A positive one is made relative to the package at
            // order, so index 5 against an index of 3 there gives 2 days ahead. This needs order
            // to be a valid group position.
            int daysGap = group.planPackageIndex;

            if (daysGap > 0) {
                //find the first plan that hasn't been done
                PlanPackageMo p = getGroup(order);
                int daysGapPassed = p.planPackageIndex;
                daysGap -= daysGapPassed;
            }

            // With isToday set, the date counts from cursorTime, which is in seconds and hence
            // multiplied by 1000, or from now when cursorTime is not positive; without it, the
            // date always counts from now.
            if (isToday) {
                if (daysGap == 0) {
                    holder.tvPlanDate.setText("今天");
                } else {
                    Calendar cursorCal = Calendar.getInstance();
                    if (cursorTime > 0) {
                        cursorCal.setTimeInMillis(cursorTime * 1000L);
                    }
                    cursorCal.add(Calendar.DATE, daysGap);
                    String date = AWDateUtils.tranDate2DayStr(cursorCal.getTime());
                    holder.tvPlanDate.setText(date);
                }
            } else {
                Calendar cursorCal = Calendar.getInstance();
                cursorCal.add(Calendar.DATE, daysGap);
                String date = AWDateUtils.tranDate2DayStr(cursorCal.getTime());
                holder.tvPlanDate.setText(date);
            }
        }

        // planPackageDuration is in seconds and is shown as whole minutes, so 150 gives 2.
        holder.tvPlanDuration.setText(mContext.getString(R.string.plan_minute, (group.planPackageDuration / 60)));

        // Taken together, the two checks below match only groupPosition == order. That row shows
        // the start button in place of the duration and is dated today.
        boolean isFirstItemNotDone = (groupPosition == 0) & (order == 0);
        if (isFirstItemNotDone) {
            holder.tvStartPlan.setVisibility(View.VISIBLE);
            holder.tvStartPlan.setOnClickListener(this);
            holder.tvPlanDuration.setVisibility(View.INVISIBLE);
            holder.tvPlanDate.setText("今天");
        }

        boolean isFirstUnPassedItem = (order != 0) & (groupPosition == order);
        if (isFirstUnPassedItem) {
            holder.tvStartPlan.setVisibility(View.VISIBLE);
            holder.tvStartPlan.setOnClickListener(this);
            holder.tvPlanDuration.setVisibility(View.INVISIBLE);
            holder.tvPlanDate.setText("今天");
        }

        return convertView;
    }

    /**
     * Package of the child row most recently built; onItemClick reads its action list.
     */
    private PlanPackageMo planPackage;

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_plan_package_child, null);
            holder.gridView = (GridView) convertView.findViewById(R.id.horizontalListView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }



        planPackage = getGroup(groupPosition);
        // A new action adapter is built on every bind, for the package at this position.
        StartActivityHorizontalAdapter mSportsListHorizontalAdapter = new StartActivityHorizontalAdapter(mContext, planPackage.PlanPackageAction);

        int count = mSportsListHorizontalAdapter.getCount();
        int length = 96;

        // Sizes the grid to fit exactly count columns of 96 dp, with 6 dp between neighbours and
        // none after the last, in pixels. For example 3 actions at density 2 give (3*102-6)*2 =
        // 600 px wide with 192 px columns.
        int gridviewWidth = (int) ((count * (length + 6) - 6) * mDensity);
        int itemWidth = (int) (length * mDensity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.gridView.setLayoutParams(params);

        holder.gridView.setColumnWidth(itemWidth);
        holder.gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per action keeps every action on a single row.
        holder.gridView.setNumColumns(count);

        holder.gridView.setAdapter(mSportsListHorizontalAdapter);
        holder.gridView.setOnItemClickListener(this);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    public long getCursorTime() {
        return cursorTime;
    }

    /**
     * Takes seconds; getGroupView multiplies by 1000 before handing the value to Calendar.
     */
    public void setCursorTime(int cursorTime) {
        this.cursorTime = cursorTime;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean isToday) {
        this.isToday = isToday;
    }

    @Override
    public void onClick(View v) {
       init();
    }
    private Action clickaction;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickaction = Action.selectByActionId(planPackage.PlanPackageAction.get(position).shipAction);
        judjeInternetIsConnection();
    }
    /**
     * Opens the detail page at once when the video is on disk; otherwise it chooses by network
     * state. With no network and no Wi-Fi, a warning with a do-nothing button is shown. With
     * network but no Wi-Fi, a warning downloads when confirmed. In any other case the download
     * starts at once.
     */
    private void judjeInternetIsConnection() {
        // judge internet connection
        EditUserInfo mEditUserInfo = Storage.getUserinfo();
        int sex = mEditUserInfo.getGender();
        // The file name joins the action id and the gender digits, so id 12 and gender 1 give
        // 121.mp4.
        String Name = "" + clickaction.getActionId() + sex + ".mp4";
        String videopath = OssUtil.STRENGTH_OSS_VIDEO_DIR + "/" + Name;
        File File1 = new File(videopath);
        if (File1.exists()) {
            // go to detail information page
            Intent actionDetails = new Intent(mContext,
                    NewActionDetailsTwo.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowButton", false);
            bundle.putSerializable("action", clickaction);
            actionDetails.putExtras(bundle);
            mContext.startActivity(actionDetails);
        } else {
            // judge internet connection
            if (!NetworkUtils
                    .isAvailable(mContext)
                    && !NetworkUtils.isWifiConnected(mContext)) {
                DialogUtil.getSingleTextViewDialog(
                        mContext,
                        R.string.dialog_warn_title,
                        R.string.download_network_with_wifi_data_connection,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            } else if (NetworkUtils.isAvailable(mContext)
                    && !NetworkUtils.isWifiConnected(mContext)) {
                DialogUtil.getSingleTextViewDialog(
                        mContext,
                        R.string.dialog_warn_title,
                        R.string.download_network_with_wifi,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                downActionVideo();
                            }
                        }).show();
            } else {
                downActionVideo();
            }
        }
    }
    /**
     * Starts the asynchronous download with this adapter as its listener, then builds and shows
     * the progress dialog that onOssDownloadProgress updates and closes.
     */
    private void downActionVideo() {
        // download video from Oss
        View heightPickerView = LayoutInflater.from(mContext).inflate(
                R.layout.dialogue_file_down_progress, null);
        heightPickerView.setBackgroundColor(Color.WHITE);
        aProgressBar = (ProgressBar) heightPickerView
                .findViewById(R.id.progressBar1);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogue_title = LayoutInflater.from(mContext).inflate(
                R.layout.dialogue_title, null);
        ((TextView) dialogue_title.findViewById(R.id.diglogueTextTitle))
                .setText("正在下载视频，请稍后");
        builder.setCustomTitle(dialogue_title);

        OssVideoDownload mOssVideoDownload = new OssVideoDownload(this);
        mOssVideoDownload.asyncOssVideoDownload(clickaction.getActionId(), mContext);

        builder.setView(heightPickerView);
        aAlertDialog = builder.create();
        aAlertDialog.show();
    }
    /**
     * Calls the host callback set by setCallcack.
     */
    public void init() {
        U.startDownload();

    }
    // view holders
    static class GroupViewHolder {
        public TextView tvPlanOrder;
        public TextView tvPlanDate;
        public TextView tvPlanDuration;
        public Button tvStartPlan;
    }

    /**
     * Caches the child row's grid so a recycled row skips findViewById.
     */
    static class ChildViewHolder {
        public GridView gridView;
    }

}
