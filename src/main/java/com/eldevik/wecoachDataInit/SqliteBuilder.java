/*
 * Turns JSON text into Action and ActionError model objects and bulk-inserts them. getStreamString
 * reads a whole stream into a UTF-8 string. Each parse method expects a top-level object whose
 * "Action" or "ActionError" array holds one object per row; it copies the fields onto a new model
 * and finally passes the collected list to that model's insertList.
 */
package com.eldevik.wecoachDataInit;

import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.ActionError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建表工具类
 */
public class SqliteBuilder {
    /**
     * 常量初始化
     */
    private static final String TAG = SqliteBuilder.class.getName();

    /**
     * @return 输入流转为字符串
     */
    public static String getStreamString(InputStream in) {
        // Returns "" if reading fails. The buffer is sized from available() and filled by a single
        // read, and the stream is closed here as well as by the caller.
        String res = "";
        try {
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            res = new String(buffer, "UTF-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * action动作文件解析json的过程
     */
    public static void parseActionJson(String jsonString) {
        List<Action> insertList = new ArrayList<Action>();
        try {
            JSONObject jsonArticle = new JSONObject(jsonString);
            JSONArray jsonObjs = jsonArticle.getJSONArray("Action");

            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = jsonObjs.getJSONObject(i);

                int actionEquipment = jsonObj.getInt("actionEquipment");
                String actionFocus = jsonObj.getString("actionFocus");
                // Numeric fields other than actionEquipment are read with getString and then
                // parsed, so a JSON value written as 1001 or as "1001" yields the same number.
                float actionHeatratio = Float.parseFloat(jsonObj.getString("actionHeatratio"));
                int actionId = Integer.parseInt(jsonObj.getString("actionId"));
                String actionName = jsonObj.getString("actionName");
                String actionText = jsonObj.getString("actionText");
                int actionVersion = Integer.parseInt(jsonObj.getString("actionVersion"));
                int actionWeartype = Integer.parseInt(jsonObj.getString("actionWeartype"));

                Action aAction = new Action();
                aAction.setActionEquipment(actionEquipment);
                aAction.setActionFocus(actionFocus);
                aAction.setActionHeatratio(actionHeatratio);
                aAction.setActionId(actionId);
                aAction.setActionName(actionName);
                aAction.setActionText(actionText);
                aAction.setActionVersion(actionVersion);
                aAction.setActionWeartype(actionWeartype);

                insertList.add(aAction);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sits after the catch, so actions parsed before a JSONException are still inserted, and
        // an unparsable string inserts an empty list.
        Action.insertList(insertList);
    }

    /**
     * 动作错误文件解析json的过程
     */
    public static void parseActionErrorJson(String jsonString) {
        List<ActionError> insertList = new ArrayList<ActionError>();
        try {
            JSONObject jsonArticle = new JSONObject(jsonString);
            JSONArray jsonObjs = jsonArticle.getJSONArray("ActionError");

            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = jsonObjs.getJSONObject(i);

                ActionError aActionError = new ActionError();

                // Same string-then-parse reading as parseActionJson, with the same partial insert
                // after a JSONException.
                int actionErrorId = Integer.parseInt(jsonObj.getString("actionErrorId"));
                String actionErrorName = jsonObj.getString("actionErrorName");
                int shipAction = Integer.parseInt(jsonObj.getString("shipAction"));

                aActionError.setActionErrorId(actionErrorId);
                aActionError.setActionErrorName(actionErrorName);
                aActionError.setShipAction(shipAction);

                insertList.add(aActionError);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActionError.insertList(insertList);
    }

}
