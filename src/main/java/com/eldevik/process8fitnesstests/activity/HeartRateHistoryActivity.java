/*
 * Lists the resting heart-rate history held in RestingHeartRateModel and shows an empty-state
 * label when there are no entries. onCreate shows the local data first, then starts the OSS
 * download. A success callback is posted to uiHandler, so refreshList runs on the main thread.
 * Tapping an entry of type 2 returns its heart rate to the caller, and long-pressing one offers to
 * delete it.
 */
package com.eldevik.process8fitnesstests.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.process8fitnesstests.model.RestingHeartRateItem;
import com.eldevik.process8fitnesstests.model.RestingHeartRateModel;
import com.eldevik.process8fitnesstests.oss.OssDownloadSync;
import com.eldevik.process8fitnesstests.view.RestingHeartRateAdapter;
import com.eldevik.strength.R;

public class HeartRateHistoryActivity extends Activity implements OssDownloadSync.OssDownloadInterface {

    /**
     * Message code handled by uiHandler; it only needs to be distinct within this handler.
     */
    private static final int REFRESH_LIST = 4;

    private ListView historyListView;

    private TextView emptyTextView;

    private RestingHeartRateAdapter adapter;

    private RestingHeartRateModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_heart_rate_history);
        model = new RestingHeartRateModel();
        emptyTextView = (TextView) findViewById(R.id.emptyTextView);
        setListView();
        sync();
    }

    @Override
    public void onAsyncDownloadHeartRateSuccess() {
        // Sending a message instead of calling refreshList directly moves the refresh onto the
        // thread uiHandler was created on.
        uiHandler.sendEmptyMessage(REFRESH_LIST);
    }

    /**
     * Failure is ignored, so the list stays as first loaded from the model.
     */
    @Override
    public void onAsyncDownloadHeartRateFailure() {

    }

    private void setListView() {
        historyListView = (ListView) findViewById(R.id.historyListView);
        adapter = new RestingHeartRateAdapter(HeartRateHistoryActivity.this, model);
        historyListView.setAdapter(adapter);
        // INVISIBLE hides the label but keeps its layout space.
        if (model.getHistoryList().size() > 0) {
            emptyTextView.setVisibility(View.INVISIBLE);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
        }

        historyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position indexes model.getHistoryList() directly, which is the list the
                // adapter was built from.
                RestingHeartRateItem item = (RestingHeartRateItem) model.getHistoryList().get(position);
                if (item.type == 2) {
                    DialogUtil.getSingleTextViewDialog(HeartRateHistoryActivity.this
                            , getString(R.string.delete)
                            , getString(R.string.confirm_deletion), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The captured position is used once the dialog is confirmed;
                            // refreshList then reloads the model so the rows and the label match
                            // the new contents.
                            model.removeRecord(position);
                            refreshList();
                        }
                    }, null).show();
                }
                // Returning true consumes the long press on every row, including rows that are not
                // type 2, so no click follows it.
                return true;
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RestingHeartRateItem item = (RestingHeartRateItem) model.getHistoryList().get(position);
                if (item.type == 2) {
                    Bundle returnBundle = new Bundle();
                    returnBundle.putInt("select_heart_rate", item.heartRate);
                    Intent returnIntent = new Intent(HeartRateHistoryActivity.this,TestOverViewAvtivity.class);
                    returnIntent.putExtras(returnBundle);
                    // Result code 150001 with the "select_heart_rate" extra carries the chosen
                    // heart rate back to the caller.
                    setResult(150001,returnIntent);
                    finish();
                }

            }
        });
    }

    private void refreshList() {
        // The model is reloaded before the adapter is rebound and notified, so the list redraws
        // with the reloaded data.
        model.refreshData();
        adapter.refreshData(model);
        adapter.notifyDataSetChanged();
        historyListView.invalidate();
        if (model.getHistoryList().size() > 0) {
            emptyTextView.setVisibility(View.INVISIBLE);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    private void sync() {
        OssDownloadSync downloadSync = new OssDownloadSync(this, this);
        downloadSync.asyncDownloadHeartRate();
    }

    /**
     * This is created while the activity is constructed on the main thread, so the no-argument
     * Handler binds to the main looper.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_LIST) {
                refreshList();
            }
        }
    };

}
