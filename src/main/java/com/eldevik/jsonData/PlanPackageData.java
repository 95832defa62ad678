/*
 * Reads one package's JSON file and parses it with Gson into a wrapper holding a PlanPackageMo.
 * The PlanPackage entity decides whether the file comes from the public or the user-custom
 * directory.
 */
package com.eldevik.jsonData;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.utils.fileutils.FileUtils;
import com.eldevik.wecoachData.PlanPackage;
import com.google.gson.Gson;

public class PlanPackageData extends BaseDataMo{
    public PlanPackageMo PlanPackage;

    public static PlanPackageData getDataModel(PlanPackage planPackage) {
        // Public packages are located by their stored JSON file name and custom ones by their
        // numeric package id. Neither path gets an extension added here.
        String fileNamePlan = planPackage.isPublicPlanPackage() ? OssUtil.STRENGTH_OSS_PUBLICPACKAGE_DIR + "/" +
                planPackage.getPlanPackageJsonName() : OssUtil.STRENGTH_OSS_USERCUSTOMPLANPACKAGE_DIR + "/" +
                planPackage.getPlanPackageId();
        String jsonStringPlan = FileUtils.getJsonStringFromFile(fileNamePlan);
        Gson gson = new Gson();
        PlanPackageData data = gson.fromJson(jsonStringPlan, PlanPackageData.class);
        return data;
    }
}
