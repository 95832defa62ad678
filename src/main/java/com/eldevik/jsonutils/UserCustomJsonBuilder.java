/*
 * Serialises a user-built plan package and its chosen actions to JSON and writes it to the
 * Planpackage1 directory, in a file named after the package id. createUserCustomPackageJson builds
 * the package object and asks creatUserCustomPackageActionJson for the action array. That method
 * in turn gets each action's group array from creatUserCustomPackageActionGroupJson. The root key
 * "PlanPackage" and the package field names are the same ones InsertPublicPlanPackage reads.
 */
package com.eldevik.jsonutils;

import com.eldevik.strength.WecoachLog;
import com.eldevik.wecoachData.ChosenAction;
import com.eldevik.wecoachData.PlanPackage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCustomJsonBuilder {
    private static final String TAG = UserCustomJsonBuilder.class.getName();

    public static void createUserCustomPackageJson(PlanPackage aPlanPackage,List<ChosenAction> chosenActionList){
        JSONObject object = new JSONObject();
        // A null package produces no JSON and no file.
        if (aPlanPackage!=null) {
            try {
                JSONObject stoneObject = new JSONObject();
                stoneObject.put("planPackageId", aPlanPackage.getPlanPackageId());
                stoneObject.put("planPackageFocus", aPlanPackage.getPlanPackageFocus());
                stoneObject.put("planPackageName", aPlanPackage.getPlanPackageName());
                stoneObject.put("planPackageDuration", aPlanPackage.getPlanPackageDuration());
                stoneObject.put("planPackageHeat", aPlanPackage.getPlanPackageHeat());
                stoneObject.put("planPackageText", aPlanPackage.getPlanPackageText());
                stoneObject.put("planPackageIndex", aPlanPackage.getPlanPackageIndex());
                stoneObject.put("planPackageOrder", aPlanPackage.getPlanPackageOrder());
                // The picture is always written as an empty string, whatever the package holds.
                stoneObject.put("planPackagePic",  "");
                stoneObject.put("planPackageTime", aPlanPackage.getPlanPackageTime());
                stoneObject.put("planPackageVersion", aPlanPackage.getPlanPackageVersion());
                stoneObject.put("planPackageType", aPlanPackage.getPlanPackageType());
                stoneObject.put("planPackageTarget", aPlanPackage.getPlanPackageTarget());

                JSONArray ActionArray = creatUserCustomPackageActionJson(chosenActionList);
                stoneObject.put("PlanPackageAction", ActionArray);
                // "PlanPackage" is added last, so a JSONException during building leaves object
                // empty and the file then receives "{}".
                object.put("PlanPackage", stoneObject);
                WecoachLog.e(TAG, object.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // mkdirs also creates any missing parents, so the file can be created inside the
            // directory.
            File file = new File(OssUtil.STRENGTH_OSS_USERCUSTOMPLANPACKAGE_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }

            File file1 = new File(OssUtil.STRENGTH_OSS_USERCUSTOMPLANPACKAGE_DIR + "/" + aPlanPackage.getPlanPackageId());
            if (!file1.exists()) {
                try {
                    file1.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            PrintStream printStream = null;
            try {
                // FileOutputStream opens without append mode, so an existing file for the same id
                // is overwritten.
                printStream = new PrintStream(new FileOutputStream(file1));

                printStream.print(object.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (printStream != null) {
                    printStream.close();
                }
            }
        }
    }

    /**
     * Produces one entry per chosen action, in list order. Each entry has id 0, shipAction set to
     * the action's id, and planPackageActionOrder set to the list index, so three actions get
     * orders 0, 1 and 2. A JSONException stops the loop and returns the entries built so far.
     */
    private static JSONArray creatUserCustomPackageActionJson(List<ChosenAction> chosenActionList){
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < chosenActionList.size(); i++) {
                JSONObject aObject = new JSONObject();
                ChosenAction aPlanPackageAction=chosenActionList.get(i);

                JSONArray ActionGroupArray = creatUserCustomPackageActionGroupJson(aPlanPackageAction);
                aObject.put("PlanPackageActionGroup", ActionGroupArray);

                aObject.put("planPackageActionId",0);
                aObject.put("shipAction",aPlanPackageAction.action.getActionId());
                aObject.put("planPackageActionOrder",i);

                array.put(aObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Each action gets exactly one group, with id and order 0 and with the ChosenAction's rest
     * time and number. If a put fails, the array is returned empty.
     */
    private static JSONArray creatUserCustomPackageActionGroupJson(ChosenAction chosenAction)
    {
        JSONArray array = new JSONArray();

            JSONObject aObject = new JSONObject();



        try {
            aObject.put("planPackageActionGroupResttime", chosenAction.restTime );
            aObject.put("planPackageActionGroupId",0);
            aObject.put("planPackageActionGroupOrder",0);
            aObject.put("planPackageActionGroupNum",chosenAction.number);
            array.put(aObject);
            WecoachLog.e(TAG, aObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }


}
