package com.eldevik.process3history.page00history;

/**
 * One row of a record's action list: image, action name, count text and average heart rate.
 */
public class RecordPackageAction {
    /**
     * A drawable resource id passed to setImageResource.
     */
    public int imgRid;
    public String actionName;
    public String actionCount;
    public String heartRate;
}
