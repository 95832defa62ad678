/*
 * Fills the Action and ActionError tables from the Action.json and ActionError.json assets when
 * this screen is created. onCreate sets the layout and then runs initWecoachSqlite, which reads
 * each asset to a string with getFileString and hands it to the matching SqliteBuilder parser.
 */
package com.eldevik.wecoachDataInit;

import android.app.Activity;
import android.os.Bundle;

import com.eldevik.strength.R;
import com.eldevik.strength.WecoachLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库页面
 */
public class SqliteActivity extends Activity {
    /**
     * 常量初始化
     */
    private static final String TAG = SqliteActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqlite);
        // The asset reads and database inserts run on the calling thread before onCreate returns.
        initWecoachSqlite();
    }

    /**
     * 初始化数据库
     */
    private void initWecoachSqlite() {
        WecoachLog.i(TAG, "initWecoachSqlite");

        //初始化动作表
        String fileNameAction = "Action.json";
        String jsonStringAction = getFileString(fileNameAction);
        SqliteBuilder.parseActionJson(jsonStringAction);

        //初始化动作错误表
        String fileNameActionError = "ActionError.json";
        String jsonStringActionError = getFileString(fileNameActionError);
        SqliteBuilder.parseActionErrorJson(jsonStringActionError);
    }

    /**
     * asset文件夹内的文件转为字符串
     */
    private String getFileString(String fileName) {
        // Stays empty if the asset cannot be opened; the SqliteBuilder parser then hits a
        // JSONException and inserts an empty list.
        String res = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);
            res = SqliteBuilder.getStreamString(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }
}
