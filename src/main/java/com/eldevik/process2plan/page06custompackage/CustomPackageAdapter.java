/*
 * Turns the activity's list of chosen actions into list rows showing the action name, its count
 * text, rest seconds, a wear icon and a circular action image. The list is the same instance the
 * activity edits, so getCount and getView reflect its changes after notifyDataSetChanged. Row ids
 * equal positions, and row views are reused through a ViewHolder stored in each view's tag.
 */
package com.eldevik.process2plan.page06custompackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevik.customizedwidgets.CircularImageView;
import com.eldevik.strength.R;
import com.eldevik.wecoachData.ChosenAction;
import com.eldevik.wecoachSDK.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomPackageAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The empty list created here is replaced by the constructor argument, so the adapter works on
     * the caller's list.
     */
    private List<ChosenAction> chosenActionList = new ArrayList<>();

    public CustomPackageAdapter(Context mContext, List<ChosenAction> chosenActionList) {
        this.mContext = mContext;
        this.chosenActionList = chosenActionList;
    }

    @Override
    public int getCount() {
        return chosenActionList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the row position; the activity's long-click handler treats the id as a
        // list index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row layout is inflated only when no recycled view is supplied; its child lookups are
        // cached in the holder so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_package_listview_layout, null);
            holder.ivActionIcon = (CircularImageView) convertView.findViewById(R.id.iv_action_icon);
            holder.ivActionWearIcon = (CircularImageView) convertView.findViewById(R.id.iv_action_wear);
            holder.tvActionName = (TextView) convertView.findViewById(R.id.tv_action_name);
            holder.tvActionNum = (TextView) convertView.findViewById(R.id.tv_action_count);
            holder.tvRestTime = (TextView) convertView.findViewById(R.id.tv_rest_time);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        ChosenAction chosenAction = chosenActionList.get(position);
        holder.tvActionName.setText(chosenAction.action.getActionName());
        // The action turns the stored number into display text, so counted and timed actions can
        // read differently.
        holder.tvActionNum.setText(chosenAction.action.getSportCount(chosenAction.number));
        holder.tvRestTime.setText(chosenAction.restTime+"秒");
        // Wear type 1 shows the hand icon; any other value shows the arm icon.
        if(chosenAction.action.getActionWeartype() == 1){
            holder.ivActionWearIcon.setImageResource(R.drawable.icon_wear_hand);
        }else {
            holder.ivActionWearIcon.setImageResource(R.drawable.icon_wear_arm);
        }
        String actionAnimatePath = chosenAction.action.getCircleImageFileName();
        // The drawable is looked up by the action's image file name rather than by a fixed
        // resource id.
        int leftImageIdentifier = ResourcesUtil.getDrawableRid(mContext, actionAnimatePath);
        holder.ivActionIcon.setImageResource(leftImageIdentifier);
        return convertView;
    }

    /**
     * Caches one row's child views, stored as the row view's tag.
     */
    static class ViewHolder {

        public CircularImageView ivActionIcon;
        public CircularImageView ivActionWearIcon;
        public TextView tvActionName;
        public TextView tvActionNum;
        public TextView tvRestTime;

    }
}
