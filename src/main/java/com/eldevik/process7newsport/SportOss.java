/*
 * Holds one finished workout package as public fields that Gson serializes to JSON, its list of
 * action records included. It writes that JSON to a file named after recordPackageTime inside the
 * record-package directory, and saveToFile and store perform the same write.
 */
package com.eldevik.process7newsport;

import com.eldevik.jsonData.BaseDataMo;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.wecoachData.RecordPackage;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class SportOss extends BaseDataMo {
    public int recordPackageOrder;
    public int recordPackageTime;
    public int recordPackageType;
    public int recordPackagePlanId;
    public int recordPackagePlanPackageId;
    public String recordPackageName;
    public String recordPackageFocus;
    public String recordPackageTarget;
    public int recordPackageDuration;
    public int recordPackageHeat;
    public float recordPackagePerfectratio;
    public float recordPackageErrorratio;
    public float recordPackageAchieveratio;
    public List<SportActionOss> recordPackageActions = new ArrayList<>();

    public SportOss() {

    }

    /**
     * Copies only time, type, name, duration and heat. The other fields keep their defaults (0,
     * null, empty action list) until set directly.
     */
    public SportOss(RecordPackage recordPackage) {
        recordPackageTime = recordPackage.getRecordPackageTime();
        recordPackageType = recordPackage.getRecordPackageType();
        recordPackageName = recordPackage.getRecordPackageName();
        recordPackageDuration = recordPackage.getRecordPackageDuration();
        recordPackageHeat = recordPackage.getRecordPackageHeat();
    }

    /**
     * Gson writes each non-static, non-transient field, inherited ones included, so any field
     * added here also lands in the saved file.
     */
    public String toGson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * 存储到文件
     */
    public void saveToFile() {
        // Creates the directory tree if it is absent. The file name is recordPackageTime, so two
        // packages with equal times write to the same file and the later one wins.
        File dir = new File(OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File mFile = new File(OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR + "/" + recordPackageTime);
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        PrintStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the file holds only the latest JSON.
            // Failures are printed and not reported to the caller.
            out = new PrintStream(new FileOutputStream(mFile));
            out.print(toGson());
        } catch (
                FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null)
                out.close();
        }

    }

    /**
     * Maps recordPackageType 1, 2 and 3 to their labels; any other value, 0 included, keeps the
     * first label.
     */
    public String getPlanType() {
        String trainType = "自由锻炼";
        switch (recordPackageType) {
            case 1:
                trainType = "动作组库";
                break;
            case 2:
                trainType = "推荐计划";
                break;
            case 3:
                trainType = "自定义";
                break;
        }
        return trainType;
    }

    /**
     * Same steps as saveToFile.
     */
    public void store() {
        File dir = new File(OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File mFile = new File(OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR + "/" + recordPackageTime);
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        PrintStream out = null;
        try {
            out = new PrintStream(new FileOutputStream(mFile));
            out.print(toGson());
        } catch (
                FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null)
                out.close();
        }
    }
}
