/*
 * Supplies the start screen's action grid with one cell per PlanPackageActionMo, showing the
 * action's image, name and a slash-joined list of its group counts. Action lookups and count
 * strings are cached in two static maps shared by every instance, which StartActivity clears in
 * onDestroy. getItem and getItemId return placeholder values, so the click handler reads the list
 * itself.
 */
package com.eldevik.process1sport.page00start;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevik.jsonData.PlanPackageActionGroupMo;
import com.eldevik.jsonData.PlanPackageActionMo;
import com.eldevik.strength.R;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachSDK.ResourcesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartActivityHorizontalAdapter extends BaseAdapter {
    /**
     * Cache of actions keyed by shipAction, so repeated getView calls skip
     * Action.selectByActionId.
     */
    public static Map<Integer, Action> mActionMap = new HashMap<>();

    /**
     * Cache of formatted count strings keyed by planPackageActionId.
     */
    public static Map<Integer, String> mExerciseCountMap = new HashMap<>();
    private List<PlanPackageActionMo> planPackageActionList;
    private Context context;
    /**
     * Overwritten by each getView call, so it only holds the action of the cell drawn most
     * recently.
     */
    private Action selectedAction;

    public StartActivityHorizontalAdapter(Context context,
            List<PlanPackageActionMo> planPackageActionList) {
        this.context = context;
        this.planPackageActionList = planPackageActionList;
    }

    @Override
    public int getCount() {
        return planPackageActionList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled cell keeps its ViewHolder in the tag, so the views are looked up only when a
        // cell is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater
                    .from(context)
                    .inflate(
                            R.layout.start_activity_horizontal_listview_item_layout,
                            null);
            holder.actionImageView = (ImageView) convertView
                    .findViewById(R.id.actionDetailImageView);
            holder.actionNameTextView = (TextView) convertView
                    .findViewById(R.id.actionNameTextView);
            holder.exerciseCountTextView = (TextView) convertView
                    .findViewById(R.id.actionTimeTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlanPackageActionMo currentPlanPackageAction = planPackageActionList
                .get(position);
        selectedAction =mActionMap.get(currentPlanPackageAction.shipAction);
        String exerciseCount=mExerciseCountMap.get(currentPlanPackageAction.planPackageActionId);

        // On a cache miss the action is looked up once and stored for later cells and redraws.
        if (selectedAction == null) {
            selectedAction = Action.selectByActionId(currentPlanPackageAction.shipAction);
            mActionMap.put(currentPlanPackageAction.shipAction,selectedAction);

        }
        // An empty cached string counts as a miss, so a package action with no groups is rebuilt
        // on each draw.
        if(exerciseCount==null||exerciseCount.length()==0){
            exerciseCount="";
            List<PlanPackageActionGroupMo>  aPlanPackageActionGroupList=currentPlanPackageAction.PlanPackageActionGroup;
            for( int i=0;i< aPlanPackageActionGroupList.size();i++){
                // Each group adds "/" and its count, e.g. groups 12, 10 and 8 build "/12/10/8".
                exerciseCount=exerciseCount+"/";
                exerciseCount=exerciseCount  + aPlanPackageActionGroupList.get(i).planPackageActionGroupNum;
            }
            if(exerciseCount.length()>0){
                // Dropping the leading slash turns "/12/10/8" into "12/10/8".
                exerciseCount=exerciseCount.substring(1);
            }else{
                exerciseCount="";
            }

            mExerciseCountMap.put(currentPlanPackageAction.planPackageActionId,exerciseCount);
        }

        String actionImagePath = selectedAction.getImageFileName();
        // The action's image file name is resolved to a drawable resource id.
        int actionImageIdentifier = ResourcesUtil.getDrawableRid(context,
                actionImagePath);
        holder.actionImageView.setBackground(convertView.getResources()
                .getDrawable(actionImageIdentifier));
        // String concatenation turns a null name into the text "null".
        holder.actionNameTextView.setText(""+ selectedAction.getActionName());
        holder.exerciseCountTextView.setText(exerciseCount);

        return convertView;
    }

    static class ViewHolder {
        public ImageView actionImageView;
        public TextView actionNameTextView;
        public TextView exerciseCountTextView;
    }
}
