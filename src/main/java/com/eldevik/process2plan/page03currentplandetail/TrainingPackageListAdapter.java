/*
 * Fills a flat list with one row per TrainingDetail, showing its action's icon, its name and its
 * count text. Rows are recycled through a ViewHolder kept as the view tag, so the view lookups run
 * once per inflated row.
 */
package com.eldevik.process2plan.page03currentplandetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevik.customizedwidgets.CircularImageView;
import com.eldevik.strength.R;
import com.eldevik.wecoachSDK.ResourcesUtil;

import java.util.List;

public class TrainingPackageListAdapter extends BaseAdapter {
    private List<TrainingDetail> mPackageActions;
    private Context mContext;

    public TrainingPackageListAdapter(Context context, List<TrainingDetail> list) {
        mContext = context;
        mPackageActions = list;
    }

    @Override
    public int getCount() {
        return mPackageActions.size();
    }

    @Override
    public Object getItem(int i) {
        return mPackageActions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the list sets the row's layout params itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_training_package, null);
            holder.ivActionIcon = (CircularImageView) convertView.findViewById(R.id.iv_action_icon);
            holder.tvActionName = (TextView) convertView.findViewById(R.id.tv_action_name);
            holder.tvPlanDuration = (TextView) convertView.findViewById(R.id.tv_action_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name comes from the detail itself, while the count text is formatted by its Action
        // from actionCount, so action must be set for every item.
        TrainingDetail group = mPackageActions.get(i);
        holder.tvActionName.setText(group.actionName);
        holder.tvPlanDuration.setText(group.action.getSportCount(group.actionCount));

        String actionAnimatePath = group.action.getImageFileName();
        // The icon is found at run time by turning the action's image file name into a drawable
        // resource id.
        int resId = ResourcesUtil.getDrawableRid(mContext, actionAnimatePath);
        holder.ivActionIcon.setImageResource(resId);

        return convertView;
    }

    /**
     * Holds one row's views so a recycled row is rebound without lookups.
     */
    static class ViewHolder {
        public CircularImageView ivActionIcon;
        public TextView tvActionName;
        public TextView tvPlanDuration;
    }
}
