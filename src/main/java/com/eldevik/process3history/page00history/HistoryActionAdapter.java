/*
 * Binds a list of RecordPackageAction rows to history_detail_action views, reusing recycled rows.
 * A static helper builds the three-row list used for free training. Each row has a fixed icon and
 * label, the caller's count text, and a dash for heart rate.
 */
package com.eldevik.process3history.page00history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevik.strength.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a record's actions (history_detail_action): image, name, count and heart rate.
 */
public class HistoryActionAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    /**
     * Kept by reference, so the adapter shows the caller's list as it stands.
     */
    private List<RecordPackageAction> actionList;

    public HistoryActionAdapter(Context context, List<RecordPackageAction> actionList) {
        this.actionList = actionList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Free training has one action, so its list shows the good, normal and bad counts instead.
     */
    public static List<RecordPackageAction> getFreeTrainingData(String good, String normal, String bad) {
        // The order is fixed as good, normal, bad, so positions 0, 1 and 2 always map to those
        // rows.
        List<RecordPackageAction> result = new ArrayList<>();
        result.add(newAction(R.drawable.icon_action_good, "优秀动作", good));
        result.add(newAction(R.drawable.icon_action_normal, "一般动作", normal));
        result.add(newAction(R.drawable.icon_action_bad, "错误动作", bad));
        return result;
    }

    private static RecordPackageAction newAction(int imgRid, String actionName, String actionCount) {
        RecordPackageAction action = new RecordPackageAction();
        action.imgRid = imgRid;
        action.actionName = actionName;
        action.actionCount = actionCount;
        // Heart rate is always "--" in these rows.
        action.heartRate = "--";
        return action;
    }

    @Override
    public int getCount() {
        return actionList.size();
    }

    @Override
    public RecordPackageAction getItem(int position) {
        return actionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false gives the row the parent's layout params without attaching it, since
            // the list attaches it.
            convertView = layoutInflater.inflate(R.layout.history_detail_action, parent, false);
        }
        // All four views are set on every bind, because a recycled row still holds the previous
        // row's values.
        RecordPackageAction action = actionList.get(position);
        ((ImageView) convertView.findViewById(R.id.actionDetailImageView)).setImageResource(action.imgRid);
        ((TextView) convertView.findViewById(R.id.actionNameTextView)).setText(action.actionName);
        ((TextView) convertView.findViewById(R.id.actionNumTextView)).setText(action.actionCount);
        ((TextView) convertView.findViewById(R.id.heartRateTextView)).setText(action.heartRate);
        return convertView;
    }
}
