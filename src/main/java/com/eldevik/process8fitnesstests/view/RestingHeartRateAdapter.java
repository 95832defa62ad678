/*
 * Feeds a list view with resting heart rate history taken from a model, mixing two kinds of row.
 * Rows with type 1 become month headers that show the year, the month and an average. All other
 * rows become entries with a formatted date and a single rate. Each getView call inflates a fresh
 * layout and fills it through the matching helper.
 */
package com.eldevik.process8fitnesstests.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevik.process8fitnesstests.model.RestingHeartRateItem;
import com.eldevik.process8fitnesstests.model.RestingHeartRateModel;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RestingHeartRateAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    /**
     * refreshData replaces this list wholesale, and getCount, getItem and getView all read it.
     */
    private List<RestingHeartRateItem> historyList;

    public RestingHeartRateAdapter(Context context, RestingHeartRateModel listModel) {
        historyList = listModel.getHistoryList();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public RestingHeartRateItem getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }
    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RestingHeartRateItem item = historyList.get(position);


        View view;
        // Type 1 selects the header layout; any other value, including 0, falls back to the entry
        // layout.
        if (item.type == 1) {
            view = layoutInflater.inflate(R.layout.resting_heart_rate_day_title, parent, false);
            setTitleItem(view, item);
        } else {
            view = layoutInflater.inflate(R.layout.resting_heart_rate_list_item, parent, false);
            setContentItem(view, item);
        }
        return view;
    }

    /**
     * Only swaps the list reference and does not notify the adapter's observers itself.
     */
    @SuppressWarnings("WeakerAccess")
    public void refreshData(RestingHeartRateModel listModel) {
        historyList = listModel.getHistoryList();
    }

    private void setTitleItem(View convertView, RestingHeartRateItem item) {
        TextView dateTextView = convertView.findViewById(R.id.dateTextView);
        //Date单位为毫秒,item.timeStamp单位为秒
        Calendar cal=Calendar.getInstance();
        // Timestamps are in seconds, hence the 1000 factor. The long literal makes the
        // multiplication run in long arithmetic, so an int seconds value cannot overflow.
        cal.setTimeInMillis(item.timeStamp*1000L);
        // Calendar months count from zero, so January yields 0 and is shown as 1.
        String date=cal.get(Calendar.YEAR)+"年"+(cal.get(Calendar.MONTH)+1)+"月";
        dateTextView.setText(date);

        TextView heartRateTextView = convertView.findViewById(R.id.heartRateTextView);
        // The resource label is joined directly to the average with no separator.
        heartRateTextView.setText(MyApp.get().getString(R.string.average) + item.heartRate);
    }

    private void setContentItem(View convertView, RestingHeartRateItem item) {
        TextView dateTextView = convertView.findViewById(R.id.dateTextView);
        //Date单位为毫秒,item.timeStamp单位为秒
        Date date = new Date(item.timeStamp * 1000L);
        // The pattern comes from a string resource, so each locale can supply its own order of
        // date fields.
        DateFormat format = new SimpleDateFormat(MyApp.get().getString(R.string.heart_rate_date_format));
        dateTextView.setText(format.format(date));

        TextView heartRateTextView = convertView.findViewById(R.id.heartRateTextView);
        // Appending an empty string turns the rate into text for setText.
        heartRateTextView.setText(item.heartRate + "");
    }
}
