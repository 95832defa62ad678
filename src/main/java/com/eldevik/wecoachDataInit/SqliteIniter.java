/*
 * Prepares the app's on-device data: copies the bundled database, the two .dat assets and the plan
 * folder from assets into the directories OssUtil names, and upgrades older installs.
 * initWecoachData branches on the "isFirstIn" flag and the "appVersion" number in StrengthPref;
 * its upgrade path calls doLogout to clear account state and copyFolder to refresh plans. The
 * private helpers merge ActionError.json into the ActionError table by id, and DeleteFile removes
 * a file tree.
 */
package com.eldevik.wecoachDataInit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.eldevik.jsonutils.InsertPlan;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.WecoachLog;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.LogoutSync;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.ActionError;
import com.eldevik.wecoachSDK.Storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建表工具类
 */
public class SqliteIniter {
    /**
     * 常量初始化
     */

    public static final String PRE_DB_NAME = "Strength.db";
    public static final String DB_NAME = "Strength2.db";
    public static final String BAIDUOS1_NAME = "bd_etts_ch_speech_famale.dat";
    public static final String BAIDUOS3_NAME = "bd_etts_ch_text.dat";
    private static final int BUFFER_SIZE = 400000;


    /**
     * 初始化数据库
     */
    public static void initWecoachData(Context context) throws PackageManager.NameNotFoundException {
        // isFirstIn defaults to true, so an install with no stored StrengthPref value takes the
        // copy branch.
        SharedPreferences strengthPreferences = context.getSharedPreferences("StrengthPref", 0);
        boolean isFirstIn = strengthPreferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            // The flag is cleared before copying and set again if the database copy fails, so
            // the next start retries this branch.
            strengthPreferences.edit().putBoolean("isFirstIn", false).apply();
            /**1.创建sdcard数据库文件夹并导入数据库文件*/
            String dbdir = OssUtil.STRENGTH_DATABASE_DIR;

            File dbdirFile = new File(dbdir);
            // mkdir creates only the last path level, so the parent of STRENGTH_DATABASE_DIR must
            // already exist.
            if (!dbdirFile.exists() && !dbdirFile.isDirectory()) {
                dbdirFile.mkdir();
            }

            String dbfile = dbdir + "/" + DB_NAME;
            File fp = new File(dbfile);
            if (!fp.exists()) {
                copyFile(context, DB_NAME, dbfile);
                // copyFile deletes the target when copying throws, so a failed copy leaves no file
                // and this check restores isFirstIn.
                if (!fp.exists()) {
                    strengthPreferences.edit().putBoolean("isFirstIn", true).apply();
                }
            }

            String bdtts1 = dbdir + "/" + BAIDUOS1_NAME;
            File ttsdat1 = new File(bdtts1);
            // The two .dat assets are copied only when missing, and a failure here does not
            // restore isFirstIn.
            if (!ttsdat1.exists()) {
                copyFile(context, BAIDUOS1_NAME, dbdir + "/" + BAIDUOS1_NAME);
            }
            String bdtts3 = dbdir + "/" + BAIDUOS3_NAME;
            File ttsdat3 = new File(bdtts3);
            if (!ttsdat3.exists()) {
                copyFile(context, BAIDUOS3_NAME, dbdir + "/" + BAIDUOS3_NAME);
            }

            String PlanJsonfile = OssUtil.STRENGTH_OSS_PLAN_DIR;

            // The plan folder is copied only when its directory is absent; an existing directory
            // keeps its files on this path.
            if (!new File(PlanJsonfile).exists()) {
                copyFolder(context, "plan", PlanJsonfile);
            }

            //保存拷贝的数据库对应的版本号
            int appVersion = 10400;
            // A fresh install records 10400 at once, so on later starts the else branch finds
            // 10400 and runs neither upgrade step.
            strengthPreferences.edit().putInt("appVersion", appVersion).apply();
        } else {

            // Installs that never stored appVersion read 10000. Trace: 10000 copies the database
            // if missing, logs out a logged-in account and stores 10003; the following if then
            // sees 10003 in the same call, recopies the plan folder and stores 10400.
            int appVersion = strengthPreferences.getInt("appVersion", 10000);
            if (appVersion == 10000) {
                //老用户版本号为1.0.0,拷贝数据库并退出登陆
                String dbdir = OssUtil.STRENGTH_DATABASE_DIR;
                //拷贝数据库Strength2.db到sdcard，删除用户注册信息

                File dbdirFile = new File(dbdir);
                if (!dbdirFile.exists() && !dbdirFile.isDirectory()) {
                    dbdirFile.mkdir();
                }

                String dbfile = dbdir + "/" + DB_NAME;
                File fp = new File(dbfile);
                if (!fp.exists()) {
                    copyFile(context, DB_NAME, dbfile);
                }
                SharedPreferences accountPreferences =
                        MyApp.get().getSharedPreferences("AccountPref", 0);
                int isLoginInt = accountPreferences.getInt("isLogin", 0);
                // Only isLogin 1 triggers the logout; any other value skips it.
                if (isLoginInt == 1) {
                    doLogout();
                }
                //保存版本号
                appVersion = 10003;
                // commit writes synchronously, so this step's version is stored before the next
                // step starts.
                strengthPreferences.edit().putInt("appVersion", appVersion).commit();
            }

            if (appVersion == 10003) {
                //更新套餐
                copyFolder(context, "plan", OssUtil.STRENGTH_OSS_PLAN_DIR);
                appVersion = 10400;
                strengthPreferences.edit().putInt("appVersion", appVersion).commit();
            }
        }
    }


    /**
     * Clears the local login flag, queues a logout request, then wipes UserinfoPref, CursorPref,
     * SyncPref and Storage. The request is only added to the queue, so local data is cleared
     * without waiting for the server's reply, and the empty callbacks show nothing to the user.
     */
    public static void doLogout(){
        //清除本地账户信息
        SharedPreferences preferences
                = MyApp.get().getSharedPreferences("AccountPref", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("isLogin", 0);
        editor.commit();
        //调用退出登录的接口
        LogoutSync.LogoutModelInterface logoutInterface=new LogoutSync.LogoutModelInterface() {
            @Override
            public void dismissDialog() {
            }

            @Override
            public void showWarnInfo(String warnInfo) {
            }

        };
        LogoutSync aLogoutModel = new LogoutSync(logoutInterface);
        CookieRequest jsonObjectRequest = aLogoutModel.getLogoutModel();
        MyApp.get().getRequestQueue().add(jsonObjectRequest);

        SharedPreferences userinfoPreferences
                = MyApp.get().getSharedPreferences("UserinfoPref", 0);
        userinfoPreferences.edit().clear().commit();
        Storage.clearStorage();

        SharedPreferences cursorPreferences
                = MyApp.get().getSharedPreferences("CursorPref", 0);
        cursorPreferences.edit().clear().commit();

        SharedPreferences SyncPreferences = MyApp.get().getSharedPreferences("SyncPref",0);
        SyncPreferences.edit().clear().commit();

        //在此处停止服务
        GroundActivity.isActive = 0;
    }


    private static void update010205(Context context){

    }

    /**
     * 用ActionError.json更新动作错误表：已有的更新，新的插入
     */
    private static void updateActionError(Context context){
        //初始化动作错误表
        String fileNameActionError = "ActionError.json";
        String jsonStringActionError = getFileString(fileNameActionError, context);

        Set<Integer> databaseActionErrorIdSet = getDatabaseActionErrorIdSet(context);
        Map<Integer, ActionError> fileActionErrorMap = getFileActionErrorMap(jsonStringActionError);


        List<ActionError> updateList = new ArrayList<>();
        List<ActionError> insertList = new ArrayList<>();

        // Ids are compared against the table: file ids {2,3} against table ids {1,2} update 2,
        // insert 3 and leave 1 untouched, since nothing here removes rows.
        for(Integer key: fileActionErrorMap.keySet()) {
            if (databaseActionErrorIdSet.contains(key)) {
                updateList.add(fileActionErrorMap.get(key));
            } else {
                insertList.add(fileActionErrorMap.get(key));
            }
        }

        ActionError.updateList(updateList);
        ActionError.insertList(insertList);
    }

    /**
     * Keys each entry by actionErrorId, so a repeated id keeps the later entry. Unlike
     * SqliteBuilder, ids are read with getInt; a JSONException returns the entries parsed so far.
     */
    @SuppressLint("UseSparseArrays")
    private static Map<Integer, ActionError> getFileActionErrorMap(String jsonStringActionError) {
        Map<Integer, ActionError> fileActionErrorMap = new HashMap<>();
        try {
            JSONObject jsonArticle = new JSONObject(jsonStringActionError);
            JSONArray jsonObjs = jsonArticle.getJSONArray("ActionError");
            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = jsonObjs.getJSONObject(i);
                ActionError actionError = new ActionError();
                int actionErrorId = jsonObj.getInt("actionErrorId");
                String actionErrorName = jsonObj.getString("actionErrorName");
                int shipAction = jsonObj.getInt("shipAction");
                actionError.setActionErrorId(actionErrorId);
                actionError.setActionErrorName(actionErrorName);
                actionError.setShipAction(shipAction);

                fileActionErrorMap.put(actionErrorId, actionError);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileActionErrorMap;
    }

    /**
     * Collects ids only; the set drives the update-or-insert split in updateActionError.
     */
    private static Set<Integer> getDatabaseActionErrorIdSet(Context context) {
        Set<Integer> result = new HashSet<>();
        List<ActionError> actionErrorList = ActionError.selectAllActionErrors();
        for (ActionError actionError : actionErrorList) {
            result.add(actionError.getActionErrorId());
        }
        return result;
    }

    /**
     * 更新动作1009的版本号
     */
    private static void updateAction(){
        Action action = Action.selectByActionId(1009);
        action.setActionVersion(5);
        action.update();
    }

    private static void insertNewPlans(String versionNumber, Context context){

        InsertPlan aInsertPlan = new InsertPlan(2100);
        aInsertPlan.store();
    }

    /**
     * 将数据库文件拷贝到sdcard目录
     */

    private static void copyFile(Context context, String sourceName, String desFile) {
        try {
            InputStream is = context.getResources().getAssets().open(sourceName);
            FileOutputStream fos = new FileOutputStream(desFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();
            System.gc();
        } catch (FileNotFoundException e) {
            WecoachLog.e("Database", "File not found");
            e.printStackTrace();
            new File(desFile).delete();
        } catch (IOException e) {
            WecoachLog.e("Database", "IO exception");
            e.printStackTrace();
            new File(desFile).delete();
        }
    }

    /**
     * 复制整个文件夹内容
     *
     * @param context
     * @param sourceName 待拷贝的文件名，例如 “plan”
     * @param desFile    目标文件夹
     */
    public static void copyFolder(Context context, String sourceName, String desFile) {
        // Each asset entry is copied into desFile under the same name, replacing any existing
        // file. Any exception ends the whole loop, so entries after the failing one are not
        // copied, and the method itself never throws.
        try {
            (new File(desFile)).mkdirs();//如果目录不存在， 就建立。
            String source[] = context.getAssets().list(sourceName);
            for (int i = 0; i < source.length; i++) {
                String temp_path = "";
                if (sourceName.endsWith(File.separator)) {//路径末尾有无 “/”均可
                    temp_path = sourceName + source[i];
                } else {
                    temp_path = sourceName + File.separator + source[i];
                }

                InputStream input = context.getResources().getAssets().open(temp_path);
                FileOutputStream output = new FileOutputStream(desFile + "/" + source[i]);
                byte[] b = new byte[400000];
                int len;
                while ((len = input.read(b)) > 0) {
                    output.write(b, 0, len);
                }
                output.flush();
                output.close();
                input.close();
            }
        } catch (Exception e) {
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();
        }
    }

    /**
     * asset文件夹内的文件转为字符串
     */
    private static String getFileString(String fileName, Context context) {
        // Returns "" when the asset cannot be opened, which the JSON parsing in
        // getFileActionErrorMap then rejects with a JSONException caught inside it.
        String res = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            res = SqliteBuilder.getStreamString(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 文件夹删除
     */
    public static void DeleteFile(File file) {
        // Depth-first: a directory's children are deleted before the directory itself, since
        // File.delete removes only empty directories. A directory whose listing is null or empty
        // is deleted directly, and a missing path is ignored.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if(files == null || files.length == 0){
                    file.delete();
                }else {
                    for (File f : files) {
                        DeleteFile(f);
                    }
                    file.delete();//如要保留文件夹，只删除文件，请注释这行
                }
            }
        }
    }




}
