/*
 * Binds training records to history_detail_item rows and groups adjacent records by date string.
 * refreshData walks the list once. It starts a new HistoryTimeModel whenever a record's date
 * differs from the previous one, and adds each record's count and duration to the current day.
 * getView shows the day title only on rows that hold a model.
 */
package com.eldevik.process3history.page00history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevik.strength.HistoryTimeModel;
import com.eldevik.strength.R;
import com.eldevik.utils.AWDateUtils;
import com.eldevik.wecoachData.RecordPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Training records, newest first (history_detail_item); the first record of each day carries the
 * day's title, built from a HistoryTimeModel that sums that day's records.
 */
public class HistoryListAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private List<RecordPackage> recordList = new ArrayList<>();
    /**
     * Same size as recordList; the day model on a day's first record, null on the others.
     */
    private List<HistoryTimeModel> dayList = new ArrayList<>();

    public HistoryListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public void refreshData(List<RecordPackage> recordPackages) {
        // Kept by reference; the caller must still call notifyDataSetChanged to redraw.
        recordList = recordPackages;
        dayList = new ArrayList<>();
        HistoryTimeModel day = null;
        for (RecordPackage recordPackage : recordPackages) {
            String dateStr = recordPackage.getDateString();
            // Only the previous day is compared, so records dated A, B, A make three day headers,
            // not two.
            if (day == null || !dateStr.equals(day.getStartDateStr())) {
                day = new HistoryTimeModel();
                day.setStartDateStr(dateStr);
                dayList.add(day);
            } else {
                // Later rows of a day get null, which keeps dayList index-aligned with recordList.
                dayList.add(null);
            }
            // Also runs for a day's first record, because day already points at the new model.
            // Durations of 300 and 600 on one date give a count of 2 and a total of 900 for
            // tranDate2TimeLabelFromSecond.
            day.setTotalSportNum(day.getTotalSportNum() + 1);
            day.setTotalSportMin(day.getTotalSportMin() + recordPackage.getRecordPackageDuration());
        }
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public RecordPackage getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.history_detail_item, parent, false);
        }
        RecordPackage recordPackage = recordList.get(position);
        HistoryTimeModel day = dayList.get(position);
        TextView weekTitle = (TextView) convertView.findViewById(R.id.weekTitle);
        // Other rows hide the title with GONE, because a recycled row may still show one.
        if (day != null) {
            weekTitle.setVisibility(View.VISIBLE);
            weekTitle.setText(day.getStartDateStr() + "  " + day.getTotalSportNum() + "次训练  "
                    + AWDateUtils.tranDate2TimeLabelFromSecond(day.getTotalSportMin()));
        } else {
            weekTitle.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.recordNameTextView)).setText(recordPackage.getRecordPackageName());
        ((TextView) convertView.findViewById(R.id.durationTextView)).setText(recordPackage.getPlanType() + "  "
                + AWDateUtils.tranDate2TimeLabelFromSecond(recordPackage.getRecordPackageDuration()));
        return convertView;
    }
}
