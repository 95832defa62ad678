/*
 * Renders each Action as a list row with a circular action icon, a wear-type icon, and the name,
 * focus and equipment texts. Inflated row views are reused through a ViewHolder kept in each
 * view's tag. The adapter keeps the list reference it was given and reads it on every call.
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
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachSDK.ResourcesUtil;

import java.util.List;

public class ChosenActionListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Action> mPackageActions;

    public ChosenActionListAdapter(Context mcontext, List<Action> planActions){
        this.mContext = mcontext;
        this.mPackageActions = planActions;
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
        // The position is used as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();

            // On first use of a row view, its child views are looked up once and stored in the
            // holder. Later bindings read them back from the tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_view_chosen_action, null);
            holder.ivActionIcon = (CircularImageView) view.findViewById(R.id.iv_action_icon);
            holder.ivActionWearIcon = (CircularImageView) view.findViewById(R.id.iv_action_wear);
            holder.tvActionName = (TextView) view.findViewById(R.id.tv_action_name);
            holder.tvActionFocus = (TextView) view.findViewById(R.id.tv_action_focus);
            holder.tvActionEquipment = (TextView) view.findViewById(R.id.tv_action_equipment);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        Action action = mPackageActions.get(i);
        // The action icon is found by resolving the action's circle image file name to a drawable
        // resource id at bind time.
        String actionAnimatePath = action.getCircleImageFileName();
        int leftImageIdentifier = ResourcesUtil.getDrawableRid(mContext, actionAnimatePath);
        holder.ivActionIcon.setImageResource(leftImageIdentifier);

        // Wear type 1 shows the hand icon and any other value shows the arm icon. Both branches
        // set an image, so recycled rows never keep a stale one.
        if(action.getActionWeartype() == 1){
            holder.ivActionWearIcon.setImageResource(R.drawable.icon_wear_hand);
        }else {
            holder.ivActionWearIcon.setImageResource(R.drawable.icon_wear_arm);
        }

        holder.tvActionName.setText(action.getActionName());
        holder.tvActionFocus.setText(action.getActionFocus());
        holder.tvActionEquipment.setText(action.getEquipmentName());

        return view;
    }

    static class ViewHolder{
        public CircularImageView ivActionIcon;
        public CircularImageView ivActionWearIcon;
        public TextView tvActionName;
        public TextView tvActionFocus;
        public TextView tvActionEquipment;
    }
}
