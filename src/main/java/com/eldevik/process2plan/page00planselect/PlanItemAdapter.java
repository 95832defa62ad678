/*
 * Binds a list of plan-package summaries to list rows. Each row inflates a training-item layout
 * once and keeps its four views in a ViewHolder tag. On every bind the row gets the name, a type
 * label, the duration text and a background picture chosen by package id. The adapter reads the
 * list it was given in place, so callers change that list and then call refresh.
 */
package com.eldevik.process2plan.page00planselect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevik.strength.R;
import com.eldevik.utils.PlanPictureUtil;
import com.eldevik.wecoachData.PlanPackage;

import java.util.List;

public class PlanItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference: getCount and getView read this list directly, so its current size sets
     * the row count.
     */
    private List<PublicPlanPackageSummary> PublicPlanPackageSummaryList;

    public PlanItemAdapter(Context context, List<PublicPlanPackageSummary> PublicPlanPackageSummaryList ) {
        mContext = context;
        this.PublicPlanPackageSummaryList = PublicPlanPackageSummaryList;
    }

    @Override
    public int getCount() {
        return PublicPlanPackageSummaryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id only matches its package while the list order stays
        // unchanged.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row. Only then is the layout inflated and
        // its views looked up, and the holder is stored as the tag so later recycled rows skip
        // findViewById.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_plan_training, null, false);
            holder.itemContainer = (ImageView) convertView.findViewById(R.id.iv_plan_bg);
            holder.tvTrainingType = (TextView) convertView.findViewById(R.id.tv_training_type);
            holder.tvTrainingName = (TextView) convertView.findViewById(R.id.tv_training_name);
            holder.tvTrainingDuration = (TextView) convertView.findViewById(R.id.tv_training_duration);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        PublicPlanPackageSummary item = PublicPlanPackageSummaryList.get(position);
        holder.tvTrainingName.setText(item.getPlanPackageName());
        // Summary type 0 gets the first label; any other value gets the second.
        holder.tvTrainingType.setText((item.getSummaryType()==0)?"动作组库":"自定义");
        holder.tvTrainingDuration.setText(item.getDurationAndHeat());
        holder.itemContainer.setImageResource(PlanPictureUtil.getPlanPictureResourceIdForPlan(item.getPlanPackageId()));
        return convertView;
    }
    private PlanPackage selectPlanPackageById(int PackageId){
        PlanPackage CurrentPackage = PlanPackage.selectByPlanPackageId(PackageId);


        return CurrentPackage;
    }

    public void refresh(){
        // Re-runs getView over the same list reference, so it shows only changes made to that list
        // object.
        notifyDataSetChanged();
    }

    /**
     * Per-row cache of the views found once at inflation.
     */
    static class ViewHolder{
        public ImageView itemContainer;
        public TextView tvTrainingType;
        public TextView tvTrainingName;
        public TextView tvTrainingDuration;
    }
}
