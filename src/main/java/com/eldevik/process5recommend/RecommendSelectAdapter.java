/*
 * Adapts a list of maps into rows inflated from a caller-chosen layout, each row showing the map's
 * title and DownText values. The row whose position equals the given level is drawn in the normal
 * text color and all others in the alpha_30 color, so one row stands out as selected. Row views
 * are recycled, with their two text views cached in a holder.
 */
package com.eldevik.process5recommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevik.strength.R;

import java.util.List;
import java.util.Map;

public class RecommendSelectAdapter extends BaseAdapter {
    /**
     * Each map's title and DownText entries must be Strings or absent; any other type makes the
     * casts in getView throw.
     */
    private List<? extends Map<String, ?>> mArrayList;

    /**
     * A row position, not a value: a level of 2 highlights the third row, while a level outside 0
     * to size minus 1 highlights none.
     */
    private int mLevel;
    private int mResource;
    private Context mContext;

    public RecommendSelectAdapter(Context context, List<? extends Map<String, ?>> aArrayList, int aLevel, int aResource) {
        mContext = context;
        mArrayList = aArrayList;
        mLevel = aLevel;
        mResource = aResource;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, since rows carry no separate key.
        return position;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvDescription;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and their text views looked up only once per recycled row; later
        // binds reuse the holder kept in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.SetMainName);
            viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.SetDescription);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, ?> aMap = mArrayList.get(position);
        String titleString = (String) aMap.get("title");
        String DownString = (String) aMap.get("DownText");

        viewHolder.tvTitle.setText(titleString);
        viewHolder.tvDescription.setText(DownString);

        // Both branches set a color on every bind because a recycled view still carries the color
        // from the row it last showed.
        if (mLevel == position) {
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.aw_strength_text_color));
            viewHolder.tvDescription.setTextColor(mContext.getResources().getColor(R.color.aw_strength_text_color));
        } else {
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.aw_strength_text_color_alpha_30));
            viewHolder.tvDescription.setTextColor(mContext.getResources().getColor(R.color.aw_strength_text_color_alpha_30));
        }

        return convertView;
    }
}
