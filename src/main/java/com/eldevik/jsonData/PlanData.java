/*
 * Reads a plan's JSON file from the plan directory and maps it with Gson onto a wrapper whose Plan
 * field holds the parsed PlanMo.
 */
package com.eldevik.jsonData;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.utils.fileutils.FileUtils;
import com.google.gson.Gson;

public class PlanData extends BaseDataMo{
    private static final String TAG = PlanData.class.getName();

    public PlanMo Plan;

    public static PlanData getDataModel(int planId) {
        // The path is directory/planId.json. Gson fills the Plan field from the top-level key of
        // the same exact name.
        String fileNamePlan = OssUtil.STRENGTH_OSS_PLAN_DIR + "/" + planId + ".json";
        String jsonStringPlan = FileUtils.getJsonStringFromFile(fileNamePlan);
        Gson gson = new Gson();
        PlanData data = gson.fromJson(jsonStringPlan, PlanData.class);
        return data;
    }
}
