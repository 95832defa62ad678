/*
 * Keeps resting heart-rate readings, each keyed by a timestamp in seconds, in a list sorted newest
 * first, saves them as JSON in a file, and rebuilds a HistoryListModel view after each change. The
 * constructor loads the file; addRecord and removeRecord change the list, refresh the view, then
 * save. refreshData merges the file back into memory and drops timestamp duplicates, and isTooHigh
 * compares a new reading against the stored average.
 */
package com.eldevik.process8fitnesstests.model;

import android.os.Environment;

import com.eldevik.library.sdk.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestingHeartRateModel {
    private static final String RESTING_HEART_RATES = "resting_heart_rates";
    /**
     * Folder that holds the JSON file, built once when the class loads from the platform data
     * directory.
     */
    private static final String parentPath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.eldevik.strength/userFiles";
    private final List<HeartRateRecord> recordList;
    private final HistoryListModel historyListModel;

    public RestingHeartRateModel() {
        recordList = readRecordListFromFile();
        historyListModel = new HistoryListModel();
        historyListModel.refreshData(recordList);
    }

    public List<RestingHeartRateItem> getHistoryList() {
        return historyListModel.getHistoryList();
    }

    /**
     * The list is re-sorted before the view is rebuilt, so rows stay newest first; a failed save
     * is only logged, leaving memory ahead of the file.
     */
    public void addRecord(int heartRate) {
        addToRecordList(heartRate);
        sortRecordList(recordList);
        historyListModel.refreshData(recordList);
        saveData();
    }

    private void addToRecordList(int heartRate) {
        HeartRateRecord record = new HeartRateRecord();
        record.setHeartRate(heartRate);
        // Timestamps are in seconds, so two readings in the same second share one; the JSON map
        // keeps only one of them, and refreshData's dedupe drops one too.
        int timeStamp = (int) (System.currentTimeMillis()/1000);
        record.setTimeStamp(timeStamp);
        recordList.add(record);
    }

    /**
     * position indexes getHistoryList(), whose rows carry a title or content type and need not
     * line up with recordList, so the row's timestamp locates the record instead.
     */
    public void removeRecord(int position) {
        int timeStamp = historyListModel.getHistoryList().get(position).timeStamp;
        removeFromRecordList(timeStamp);
        historyListModel.refreshData(recordList);
        saveData();
    }

    /**
     * Needs at least five stored readings, and is true only when the reading is more than 20%
     * above their mean. Example: a mean of 60 sets the limit at 72, so 73 is too high and 72 is
     * not.
     */
    public boolean isTooHigh(int heartRate) {
        if (recordList.size() >= 5) {
            float averageHeartRate = 0;
            for (HeartRateRecord record : recordList) {
                averageHeartRate += record.getHeartRate();
            }
            averageHeartRate = averageHeartRate / recordList.size();

            if (averageHeartRate * 1.2 < heartRate) {
                return true;
            }
        }

        return false;
    }

    private void removeFromRecordList(int timeStamp) {
        for (int i = 0; i < recordList.size(); i++) {
            if (recordList.get(i).getTimeStamp() == timeStamp) {
                recordList.remove(i);
            }
        }
    }

    /**
     * Appends the file's records, sorts, then drops timestamp duplicates; the sort is stable and
     * memory records come first, so the in-memory copy survives a tie. Example: 3 in memory plus a
     * file holding those 3 and one more makes 7, then 4, which is above 3, so the union is saved.
     */
    public void refreshData() {
        int oldSize = recordList.size();
        List<HeartRateRecord> fileList = readRecordListFromFile();
        recordList.addAll(fileList);
        sortRecordList(recordList);
        removeDuplicatesInSortedList(recordList);
        if (recordList.size() > oldSize) {
            //有新的文件数据导入
            saveData();
        }
        historyListModel.refreshData(recordList);
    }

    /**
     * Relies on the list being sorted, so equal timestamps sit next to each other; the earlier of
     * the pair is kept.
     */
    private void removeDuplicatesInSortedList(List<HeartRateRecord> sortedRecordList) {
        for (int i = 0; i < sortedRecordList.size() - 1; i++) {
            HeartRateRecord currentRecord = sortedRecordList.get(i);
            HeartRateRecord nextRecord = sortedRecordList.get(i + 1);
            if (currentRecord.getTimeStamp() == nextRecord.getTimeStamp()) {
                sortedRecordList.remove(i + 1);
            }
        }
    }

    public void saveData() {
        JSONObject heartRateObj = generateJson();
        try {
            FileUtils.saveFile(parentPath, heartRateObj.toString(), RESTING_HEART_RATES);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces {"resting_heart_rates": {"<seconds>": rate, ...}}; the HashMap keys keep no order,
     * which is why each read re-sorts.
     */
    private JSONObject generateJson() {
        Map<String, Integer> heartRateMap = new HashMap<>();
        for (HeartRateRecord record : recordList) {
            heartRateMap.put(record.getTimeStamp() + "", record.getHeartRate());
        }

        Map<String, Map<String, Integer>> jsonMap = new HashMap<>();
        jsonMap.put(RESTING_HEART_RATES, heartRateMap);

        return new JSONObject(jsonMap);
    }

    /**
     * A failed or empty read yields an empty list; a parse error keeps the records added before
     * it, and whatever was read is sorted.
     */
    private List<HeartRateRecord> readRecordListFromFile() {
        List<HeartRateRecord> fileRecordList = new ArrayList<>();
        String fileRecordListJson = "";
        try {
            fileRecordListJson = FileUtils.readFile(RESTING_HEART_RATES, parentPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileRecordListJson != null && !fileRecordListJson.equals("")) {
            try {
                addToRecordList(fileRecordList, fileRecordListJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sortRecordList(fileRecordList);
        }
        return fileRecordList;
    }

    private void addToRecordList(List<HeartRateRecord> fileRecordList, String fileRecordListJson) throws JSONException {
        JSONObject recordListObj = new JSONObject(fileRecordListJson);
        JSONObject heartRateObj = (JSONObject) recordListObj.get(RESTING_HEART_RATES);
        Iterator<String> heartRateKeyIterator = heartRateObj.keys();
        while (heartRateKeyIterator.hasNext()) {
            String timeStampStr = heartRateKeyIterator.next();
            int heartRate = (Integer)heartRateObj.get(timeStampStr);

            HeartRateRecord record = new HeartRateRecord();
            record.setHeartRate(heartRate);
            record.setTimeStamp(Integer.parseInt(timeStampStr));

            fileRecordList.add(record);
        }
    }

    private void sortRecordList(List<HeartRateRecord> recordList) {
        if (recordList != null) {
            Collections.sort(recordList, new Comparator<HeartRateRecord>() {
                @Override
                public int compare(HeartRateRecord lhs, HeartRateRecord rhs) {
                    // newest first; equal timestamps compare as equal to keep the comparator consistent
                    return lhs.getTimeStamp() < rhs.getTimeStamp() ? 1
                            : lhs.getTimeStamp() > rhs.getTimeStamp() ? -1 : 0;
                }
            });
        }
    }
}
