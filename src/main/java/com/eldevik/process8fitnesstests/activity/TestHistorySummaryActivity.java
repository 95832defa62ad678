/*
 * Lists the stored fitness test summaries, syncs them with the server, and opens a test's full
 * report when its row is tapped. onCreate builds the list from FitnessTestSummary.selectAll and
 * shows a progress dialog. It then queues a FitnessTestSync request and starts an OSS upload for
 * every summary whose upload flag is 0. When the sync calls dismissDialog, the list is rebuilt and
 * the dialog closes. A row tap looks for the report stored locally under that row's timestamp; if
 * none is found it downloads the report from OSS and, on success, reads it again before starting
 * TestFinishActivity. The isItemClicking flag blocks further taps until loading fails or
 * TestFinishActivity returns.
 */
package com.eldevik.process8fitnesstests.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.eldevik.library.sdk.app.AppToast;
import com.eldevik.process8fitnesstests.model.FitnessTestReport;
import com.eldevik.process8fitnesstests.oss.OssFitnessDownloadSync;
import com.eldevik.process8fitnesstests.oss.OssFitnessUploadSync;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.datasync.FitnessTestSync;
import com.eldevik.utils.AWDateUtils;
import com.eldevik.wecoachData.FitnessTestSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestHistorySummaryActivity extends Activity implements FitnessTestSync.FitnessTestSyncInterface, OssFitnessDownloadSync.OssFitnessDownloadSyncInterface, OssFitnessUploadSync.OssFitnessUploadSyncInterface {

    private ListView listView;
    private SimpleAdapter adapter;
    private static final String Key_image = "image";
    private static final String Key_date = "date";
    private static final String Key_time = "time";
    private static final String Key_intensity = "intensity";
    private static final String Key_star0 = "star0";
    private static final String Key_star1 = "star1";
    private static final String Key_star2 = "star2";
    private static final String Key_star3 = "star3";
    private static final String Key_star4 = "star4";
    /**
     * Row positions index straight into this list. getData builds rows in the same order, so the
     * list and the adapter must always be replaced together, as refreshListView does.
     */
    private List<FitnessTestSummary> allFitnessTestSummary;
    /**
     * Set on the first accepted tap. It is cleared only on a download failure, when the report
     * cannot be read, or when TestFinishActivity returns, so taps made while a report is loading
     * are ignored.
     */
    private boolean isItemClicking;
    private ProgressDialog progressDialog;
    /**
     * Holds the timestamp being downloaded, because onAsyncDownloadFitnessSuccess receives no
     * argument. isItemClicking keeps a second download from overwriting it while one is pending.
     */
    private int downloadTimeStamp;
    /**
     * what-codes for handler, used to pick which toast to show.
     */
    private static final int MESSAGE_TOAST_NOT_EXIST_FILE = 10090;//文件不存在
    private static final int MESSAGE_TOAST_NOT_FORMAT_FILE = 10091;//文件格式错误
    public static final int REQUEST_TO_ACTIVITY_TEST_FINISH = 10080;

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity.
     * Download callbacks post here so their toasts are shown from that thread rather than from the
     * callback's thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_TOAST_NOT_EXIST_FILE:
                    AppToast.show(MyApp.get().getApplicationContext(),"该文件不存在");
                    break;
                case MESSAGE_TOAST_NOT_FORMAT_FILE:
                    AppToast.show(MyApp.get().getApplicationContext(),"该文件格式错误");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test_history_summary);

        isItemClicking = false;

        listView = (ListView)findViewById(R.id.listView);

        // The dialog stays up until the history sync calls dismissDialog.
        progressDialog = new ProgressDialog(this);

        ImageView backImageView = (ImageView)findViewById(R.id.back_Button);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        refreshListView();

        // A freshly created dialog is never showing, so this branch always runs here. The early
        // return would skip both the sync and the uploads.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("正在下载体测历史信息");
            progressDialog.show();
        }
        else return;


        // The sync reports back through showWarnInfo and dismissDialog, and dismissDialog reloads
        // the list from local storage.
        FitnessTestSync sync = new FitnessTestSync(this);
        MyApp.get().getRequestQueue().add(sync.getRequest(getApplication()));

        //选择所有未上传的文件，上传oss
        List<FitnessTestSummary> uploadFitnessTestSummaryList = FitnessTestSummary.selectByIsOssUpload(0);
        // One uploader per pending summary, keyed by its timestamp. The upload callbacks in this
        // class do nothing, so a failed upload is never reported here.
        for(FitnessTestSummary aFitnessTestSummary : uploadFitnessTestSummaryList){
            OssFitnessUploadSync aOssFitnessUploadSync = new OssFitnessUploadSync(getApplicationContext(), this);
            aOssFitnessUploadSync.asyncUploadFitness(aFitnessTestSummary.getTimestamp());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads every summary, builds a new adapter and reattaches the click listener. It runs once
     * in onCreate and again after each sync.
     */
    private void refreshListView(){
        allFitnessTestSummary = FitnessTestSummary.selectAll();
        adapter = new SimpleAdapter(this,         //上下文
                getData(),                                           //需要绑定到ListView的数据
                R.layout.item_fitness_test_history_list,                //每一行的视图
                new String[]{Key_image, Key_date, Key_time, Key_intensity, Key_star0, Key_star1, Key_star2, Key_star3, Key_star4}, //动态数组与子项视图添加
                new int[]{R.id.imageView, R.id.dateTextView, R.id.timeTextView, R.id.intensityTextView, R.id.heart_start0, R.id.heart_start1, R.id.star2, R.id.heart_start3, R.id.heart_start4});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isItemClicking == false) {
                    isItemClicking = true;
                    // position matches the index in allFitnessTestSummary because getData walked
                    // that list in order.
                    FitnessTestSummary aFitnessTestSummary = allFitnessTestSummary.get(position);
                    int selectTimeStamp = aFitnessTestSummary.getTimestamp();
                    FitnessTestReport aFitnessTestReport = FitnessTestReport.getOssFitnessTestReport(selectTimeStamp);
                    // null means no local report exists for this timestamp, so the report is
                    // fetched from OSS first.
                    if (aFitnessTestReport == null) {
                        //本地没有，从oss下载
                        downloadOssFile(selectTimeStamp);
                    } else {
                        toTestFinishActivity(selectTimeStamp);
                    }
                }
            }
        });
    }

    //组装数据
    private List<Map<String, Object>> getData() {
        // Builds one map per summary, with keys matching the from-array in refreshListView.
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

        for (FitnessTestSummary aFitnessTestSummary : allFitnessTestSummary) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(Key_image, FitnessTestReport.getFitnessPortraitImageSource(this, aFitnessTestSummary.getImage_id()));
            // The timestamp is in seconds. Multiplying by 1000L does the math in long, so a value
            // such as 1,500,000,000 becomes 1,500,000,000,000 ms without overflowing int.
            map.put(Key_date, AWDateUtils.formatDateDefault(aFitnessTestSummary.getTimestamp() * 1000L, "yyyy-MM-dd"));
            map.put(Key_time, AWDateUtils.formatDateDefault(aFitnessTestSummary.getTimestamp()*1000L, "HH:mm"));
            // Sport intensity 80 becomes the text "80%"; the doubled percent sign prints a literal
            // percent.
            map.put(Key_intensity, String.format("%d%%", aFitnessTestSummary.getSport_intensity()));
            // Every star starts pink, and the checks below turn the first grade-many stars red.
            map.put(Key_star0, R.drawable.fitness_test_history_star_pink);
            map.put(Key_star1, R.drawable.fitness_test_history_star_pink);
            map.put(Key_star2, R.drawable.fitness_test_history_star_pink);
            map.put(Key_star3, R.drawable.fitness_test_history_star_pink);
            map.put(Key_star4, R.drawable.fitness_test_history_star_pink);

            // For example, grade 3 gives red star0 to star2 and pink star3 and star4. A grade of 0
            // or below leaves all five pink; grade 5 or above makes all five red.
            int grade = aFitnessTestSummary.getGrade();
            if(grade>=5){
                map.put(Key_star4, R.drawable.fitness_test_history_star_red);
            }
            if(grade>=4){
                map.put(Key_star3, R.drawable.fitness_test_history_star_red);
            }
            if(grade>=3){
                map.put(Key_star2, R.drawable.fitness_test_history_star_red);
            }
            if(grade>=2){
                map.put(Key_star1, R.drawable.fitness_test_history_star_red);
            }
            if(grade>=1){
                map.put(Key_star0, R.drawable.fitness_test_history_star_red);
            }
            result.add(map);
        }
        return result;
    }

    @Override
    public void showWarnInfo(String warnInfo) {
        // Shows sync warnings as a short toast.
        Toast.makeText(this, warnInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissDialog() {
        //加载信息进来
        refreshListView();
        progressDialog.dismiss();
    }

    private void downloadOssFile(int bTimeStamp){
        downloadTimeStamp = bTimeStamp;
        // The result comes back through onAsyncDownloadFitnessSuccess or
        // onAsyncDownloadFitnessFailure.
        OssFitnessDownloadSync aOssFitnessDownloadSync = new OssFitnessDownloadSync(getApplication(), this);
        aOssFitnessDownloadSync.asyncDownloadFitness(bTimeStamp);
    }

    @Override
    public void onAsyncDownloadFitnessSuccess() {
        // Reads the report again from local storage under the saved timestamp.
        toTestFinishActivity(downloadTimeStamp);
    }

    @Override
    public void onAsyncDownloadFitnessFailure() {
        // The toast goes through handler so it is shown on the activity's thread. Clearing the
        // flag lets the user tap another row.
        Message toastMessage = new Message();
        toastMessage.what = MESSAGE_TOAST_NOT_EXIST_FILE;//文件不存在
        handler.sendMessage(toastMessage);

        isItemClicking = false;
    }

    /**
     * Upload results are ignored.
     */
    @Override
    public void onAsyncUploadFitnessSuccess() {

    }

    @Override
    public void onAsyncUploadFitnessFailure() {

    }

    /**
     * Loads the report by timestamp. If it is still null after a download, the file is treated as
     * badly formatted and tapping is re-enabled.
     */
    private void toTestFinishActivity(int bTimeStamp){
        FitnessTestReport aFitnessTestReport = FitnessTestReport.getOssFitnessTestReport(bTimeStamp);
        if(aFitnessTestReport == null){
            Message toastMessage = new Message();
            toastMessage.what = MESSAGE_TOAST_NOT_FORMAT_FILE;//该文件格式错误
            handler.sendMessage(toastMessage);

            isItemClicking = false;
        }
        else {
            Bundle toTestFinishActivityBundle = new Bundle();
            toTestFinishActivityBundle.putSerializable("FitnessReport", aFitnessTestReport);
            // 120001 marks the history screen as the caller. TestOverViewAvtivity sends 120002
            // under the same key.
            toTestFinishActivityBundle.putInt("KEY_FITNESS_FINISH_ACTIVITY_FROM", 120001);
            Intent toTestFinishActivityIntent = new Intent(this, TestFinishActivity.class);
            toTestFinishActivityIntent.putExtras(toTestFinishActivityBundle);
            startActivityForResult(toTestFinishActivityIntent, REQUEST_TO_ACTIVITY_TEST_FINISH);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from TestFinishActivity re-enables row taps, whatever its result code.
        if (requestCode == REQUEST_TO_ACTIVITY_TEST_FINISH) {

            isItemClicking = false;
        }
    }
}
