/*
 * Lists stored training records in pages and raises the query limit by one page when the user
 * scrolls to the end of a full list. On creation it shows the local records, then starts a server
 * sync on the app's request queue and reloads when that sync reports success. A tap opens the
 * record at once if its file exists under FileUtils.PARENT_PATH. Otherwise the file is downloaded
 * from OSS behind a progress dialog, and the record opens from the success callback.
 * downloadingRecordPackage and downloadDialog carry the tapped record from the tap to those
 * callbacks.
 */
package com.eldevik.process3history.page00history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.constants.Consts;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.oss.OssRecordPackage;
import com.eldevik.process7newsport.page01newfinish.SportFinishActivity;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.datasync.RecordPackageSync;
import com.eldevik.utils.fileutils.FileUtils;
import com.eldevik.wecoachData.RecordPackage;

import java.io.File;
import java.util.List;

/**
 * History tab: the training records, newest first and a page at a time; a record opens in
 * SportFinishActivity's history mode, after its file is fetched when it is not on the device.
 */
public class HistoryActivity extends GroundActivity implements RecordPackageSync.RecordPackageSyncInterface,
        OssRecordPackage.OssDownloadInterface {

    private static final int PAGE_SIZE = 20;

    private ListView historyListView;
    private TextView emptyTextView;
    private HistoryListAdapter adapter;
    /**
     * The number of records currently queried; it starts at one page and only grows.
     */
    private int limit = PAGE_SIZE;
    /**
     * The record whose file is being fetched; onDownloadSuccess opens it.
     */
    private RecordPackage downloadingRecordPackage;
    private ProgressDialog downloadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_history_history);
        emptyTextView = (TextView) findViewById(R.id.emptyTextView);
        historyListView = (ListView) findViewById(R.id.historyListView);
        adapter = new HistoryListAdapter(this);
        historyListView.setAdapter(adapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRecordPackage(adapter.getItem(position));
            }
        });
        historyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A full page at the bottom may have more records behind it, so the next page is
                // loaded.
                if (totalItemCount == limit && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // With 20 rows, all shown, the limit becomes 40. If only 33 records exist, the
                    // list stops at 33, totalItemCount never equals the limit again, and scrolling
                    // loads no more.
                    limit += PAGE_SIZE;
                    refreshList();
                }
            }
        });
        // The local list is shown first, without waiting for the sync.
        refreshList();
        syncRecordPackage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each time it is set to 1 gives exactly one
        // reload.
        if (isHistoryRefreshNeeded == 1) {
            isHistoryRefreshNeeded = 0;
            refreshList();
        }
    }

    private void syncRecordPackage() {
        RecordPackageSync aRecordPackageSync = new RecordPackageSync(this);
        // The result comes back through onRecordPackageSyncFinished.
        MyApp.get().getRequestQueue().add(aRecordPackageSync.getRecordPackageSync(MyApp.get().getApplicationContext()));
    }

    private void refreshList() {
        // Re-queries up to limit records each time instead of appending, so the whole list is
        // rebuilt.
        List<RecordPackage> recordPackages = RecordPackage.selectRecordPackages(false, limit);
        adapter.refreshData(recordPackages);
        adapter.notifyDataSetChanged();
        // With records present the empty text is INVISIBLE, which keeps its space in the layout.
        emptyTextView.setVisibility(recordPackages.size() > 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private void openRecordPackage(RecordPackage recordPackage) {
        // The record id as text is both the local file name and the object name on OSS.
        String fileName = String.valueOf(recordPackage.getRecordPackageId());
        if (new File(FileUtils.PARENT_PATH + "/" + fileName).exists()) {
            startSportFinish(recordPackage);
        } else {
            downloadingRecordPackage = recordPackage;
            downloadDialog = ProgressDialog.show(this, null, "正在下载记录，请稍候");
            String account = getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE).getString("account", "");
            // The object path is the record directory, the upload date string, the account, then
            // the file name. The result arrives in onDownloadSuccess or onDownloadFailure.
            new OssRecordPackage(this, this).syncOssRecordPackageDownload(fileName,
                    OssUtil.ALIYUN_STRENGTH_OSS_RECORD_DIR + recordPackage.getDateStringForUpload() + "/" + account + "/",
                    OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR + "/");
        }
    }

    private void startSportFinish(RecordPackage recordPackage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(Consts.ACT_HISTORY_IS_HISTORY_KEY, true);
        // The same id-based name that openRecordPackage checks on disk.
        bundle.putString(Consts.ACT_HISTORY_RECORD_FILE_NAME_KEY, String.valueOf(recordPackage.getRecordPackageId()));
        bundle.putParcelable(Consts.ACT_HISTORY_RECORD_PACKAGE_KEY, recordPackage);
        Intent intent = new Intent(this, SportFinishActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRecordPackageSyncFinished(int errno) {
        // Only errno 0 reloads; any other value leaves the current list as it is.
        if (errno == 0) {
            refreshList();
        }
    }

    @Override
    public void onDownloadSuccess(String objectKey) {
        // objectKey is not read; the record saved at tap time is opened.
        downloadDialog.dismiss();
        startSportFinish(downloadingRecordPackage);
    }

    @Override
    public void onDownloadFailure(String objectKey) {
        // The record is not opened; tapping it again starts a new download.
        downloadDialog.dismiss();
        Toast.makeText(this, "记录下载失败", Toast.LENGTH_SHORT).show();
    }
}
