/*
 * Turns heart-rate records into a flat list for display. Records are split into runs that share a
 * calendar year and month. Each run yields a title item of type 1 with the month's average and its
 * first record's timestamp, followed by one type 2 item per record. refreshData rebuilds the list
 * from scratch; getHistoryList returns null until that has been called once.
 */
package com.eldevik.process8fitnesstests.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 抽取静息心率列表的init逻辑。
 */

public class HistoryListModel {
    private List<RestingHeartRateItem> historyList;

    /**
     * 更新心率数据，将老数据按月分组。
     *
     * @param recordList 心率列表
     */
    public void refreshData(List<HeartRateRecord> recordList) {
        // 将老数据按月分组
        historyList = new ArrayList<>();
        List<List<HeartRateRecord>> recordMonthList = regroupByMonth(recordList);
        // 按月生成标题项与心率项
        for (List<HeartRateRecord> recordsInOneMonth : recordMonthList) {
            addRecordsInThisMonth(recordsInOneMonth);
        }
    }

    public List<RestingHeartRateItem> getHistoryList() {
        return historyList;
    }

    /**
     * 按月分组心率记录。
     */
    private List<List<HeartRateRecord>> regroupByMonth(List<HeartRateRecord> recordList) {
        // Only consecutive records are grouped, so a month broken up by another month forms two
        // groups; records are expected in time order.
        List<List<HeartRateRecord>> recordMonthList = new ArrayList<>();
        List<HeartRateRecord> currentMonthRecordList = new ArrayList<>();
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(0);
        for (HeartRateRecord record : recordList) {
            Calendar currentCal = Calendar.getInstance();
            // Timestamps are in seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic.
            currentCal.setTimeInMillis(record.getTimeStamp() * 1000L);
            if (currentCal.get(Calendar.YEAR) != lastCal.get(Calendar.YEAR) ||
                    currentCal.get(Calendar.MONTH) != lastCal.get(Calendar.MONTH)) {
                // Empty lists are never added, which keeps addRecordsInThisMonth from dividing by
                // zero.
                if (currentMonthRecordList.size() > 0) {
                    recordMonthList.add(currentMonthRecordList);
                }
                currentMonthRecordList = new ArrayList<>();
                lastCal = currentCal;
            }
            currentMonthRecordList.add(record);
        }
        if (currentMonthRecordList.size() > 0) {
            recordMonthList.add(currentMonthRecordList);
        }
        return recordMonthList;
    }

    /**
     * 将心率记录加入列表
     */
    private void addRecordsInThisMonth(List<HeartRateRecord> recordsInOneMonth) {
        //处理月均值
        int averageHeartRate = 0;
        for (HeartRateRecord record : recordsInOneMonth) {
            averageHeartRate += record.getHeartRate();
        }
        // Integer division truncates, so rates of 60 and 61 average to 60.
        averageHeartRate = averageHeartRate / recordsInOneMonth.size();

        RestingHeartRateItem titleItem = new RestingHeartRateItem();
        titleItem.type = 1;
        titleItem.heartRate = averageHeartRate;
        // The title takes its timestamp from the group's first record.
        titleItem.timeStamp = recordsInOneMonth.get(0).getTimeStamp();
        historyList.add(titleItem);

        //处理每天的数据
        for (HeartRateRecord record : recordsInOneMonth) {
            RestingHeartRateItem contentItem = new RestingHeartRateItem();
            contentItem.type = 2;
            contentItem.heartRate = record.getHeartRate();
            contentItem.timeStamp = record.getTimeStamp();
            historyList.add(contentItem);
        }
    }
}
