/*
 * Reads a public package's JSON by numeric id from the public package directory and parses it with
 * Gson into a wrapper holding a PlanPackageMo.
 */
package com.eldevik.jsonData;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.utils.fileutils.FileUtils;
import com.google.gson.Gson;

public class PublicPlanPackageData extends BaseDataMo{
    public PlanPackageMo PlanPackage;

    public static PublicPlanPackageData getDataModel(int plan_package_id) {
        // The id itself is the file name here, whereas PlanPackageData locates public packages by
        // their stored JSON name.
        String fileNamePlan = OssUtil.STRENGTH_OSS_PUBLICPACKAGE_DIR + "/" + plan_package_id;
        String jsonStringPlan = FileUtils.getJsonStringFromFile(fileNamePlan);
        Gson gson = new Gson();
        PublicPlanPackageData data = gson.fromJson(jsonStringPlan, PublicPlanPackageData.class);
        return data;
    }
}
