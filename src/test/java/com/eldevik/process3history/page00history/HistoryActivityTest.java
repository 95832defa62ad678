/*
 * Tests the history tab, which lists finished sessions grouped by day and opens a session's result
 * screen in history mode. Sessions are built the way a finished workout leaves them: a
 * RecordPackage row plus a file holding each action's count. Syncing is driven by leaving the
 * result screen, which sends the record and uploads the file. A second device is simulated by
 * wiping records, files and sync preferences. The tests cover the local list, records fetched from
 * the server, a record whose file is missing from the object store, and a refresh when the tab is
 * resumed.
 */
package com.eldevik.process3history.page00history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.process7newsport.SportActionOss;
import com.eldevik.process7newsport.SportOss;
import com.eldevik.process7newsport.page01newfinish.SportFinishActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.TestEnv;
import com.eldevik.utils.AWDateUtils;
import com.eldevik.utils.fileutils.FileUtils;
import com.eldevik.wecoachData.RecordPackage;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private static final String ACCOUNT = "13800000014";

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // No app data or plan is stored here; the history needs only an account.
        AccountsFlow.registerHere(ACCOUNT, "abc123");
    }

    /** What a finished session leaves on the device (as SportActController saves it): its record and its file. */
    private static RecordPackage finishedSession(int time, String name, int reps) {
        RecordPackage record = new RecordPackage();
        // The record id and time are the same value, in seconds, and the id also names the
        // session's file.
        record.setRecordPackageId(time);
        record.setRecordPackageTime(time);
        record.setRecordPackageDate(AWDateUtils.formatYMD4Strength(time));
        record.setRecordPackageType(1);
        record.setRecordPackageName(name);
        record.setRecordPackageDuration(300);
        SportOss oss = new SportOss(record);
        SportActionOss action = new SportActionOss();
        action.actionId = 1001;
        action.actionNum = reps;
        oss.recordPackageActions.add(action);
        record.save();
        // Both the database row and the file are written. Opening a row later needs the file for
        // its counts.
        oss.saveToFile();
        return record;
    }

    /** The result screen as SportActivity opens it, left with its back button: record synced, file uploaded. */
    private static void leaveResultScreen(RecordPackage record) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_history", false);
        // The file name is the record id as a string, matching the file finishedSession wrote.
        bundle.putString("history_record_file_name", "" + record.getRecordPackageId());
        bundle.putParcelable("history_record_package", record);
        SportFinishActivity finish = Robolectric.buildActivity(SportFinishActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        finish.findViewById(R.id.backButton).performClick();
        // Leaving the screen starts the record sync and file upload. The wait ends only once the
        // stored record's isossupload flag is 1.
        TestEnv.idleUntil(() -> RecordPackage.selectByRecordId(record.getRecordPackageId())
                .getRecordPackageIsossupload() == 1);
    }

    /** The same account on a fresh device: nothing of its records here. */
    private static void onAnotherDevice() {
        // Records, local session files and SyncPref are all cleared, so the next history visit
        // must rebuild its list from the server.
        RecordPackage.deleteAll();
        for (File file : new File(FileUtils.PARENT_PATH).listFiles()) {
            file.delete();
        }
        MyApp.get().getSharedPreferences("SyncPref", 0).edit().clear().commit();
    }

    private static ActivityController<HistoryActivity> historyTab() {
        return Robolectric.buildActivity(HistoryActivity.class, AccountsFlow.tabIntent(R.id.main_history)).setup();
    }

    private static Intent openRow(HistoryActivity history, int position) {
        ListView list = (ListView) history.findViewById(R.id.historyListView);
        shadowOf(list).performItemClick(position);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda store the intent it popped, since a captured local
        // must be effectively final. The loop polls until the row's asynchronous work starts the
        // result screen.
        TestEnv.idleUntil(() -> (started[0] = shadowOf(history).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String shownCount(Intent intent) {
        // Rows opened from history must start the result screen in history mode.
        assertTrue(intent.getBooleanExtra("is_history", false));
        SportFinishActivity finish = Robolectric.buildActivity(SportFinishActivity.class, intent).setup().get();
        ListView actions = (ListView) finish.findViewById(R.id.contentListView);
        // The count text of the first action row, such as "12个", is what the screen shows for the
        // session.
        return ((RecordPackageAction) actions.getItemAtPosition(0)).actionCount;
    }

    @Test
    public void sessionsAreListedUnderTheirDayAndOpenWithTheirCounts() {
        finishedSession(1699963200, "上肢力量", 12);
        finishedSession(1699963800, "核心训练", 5);
        // With the port set to 1, sync requests fail, so the list comes only from the two local
        // records.
        System.setProperty("http.proxyPort", "1"); // the server can't be reached: the list is the database's
        HistoryActivity history = historyTab().get();
        ListView list = (ListView) history.findViewById(R.id.historyListView);
        assertEquals(2, list.getCount());
        // The two times are 600 s apart, the same day, so the first row carries the day header
        // counting 2 sessions. The second row's header is hidden.
        TextView dayTitle = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.weekTitle);
        assertTrue(dayTitle.getText().toString().contains("2次训练"));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.weekTitle).getVisibility());

        // The 1699963800 session is row 0, so row 1 is the earlier 12-rep session.
        assertEquals("12个", shownCount(openRow(history, 1)));
    }

    @Test
    public void serverRecordIsSyncedInNewestFirstAndOpensAfterItsFileIsFetched() {
        // The first session reaches the server with its file. The wipe then removes it from this
        // device, and a newer session exists only locally.
        leaveResultScreen(finishedSession(1700000000, "上肢力量", 8));
        onAnotherDevice();
        finishedSession(1700090000, "核心训练", 5);

        HistoryActivity history = historyTab().get();
        ListView list = (ListView) history.findViewById(R.id.historyListView);
        // The list reaches two rows only after the server's record is merged in.
        TestEnv.idleUntil(() -> list.getCount() == 2);
        // Newest first: 1700090000 comes before 1700000000.
        assertEquals("核心训练", ((RecordPackage) list.getItemAtPosition(0)).getRecordPackageName());
        assertEquals("上肢力量", ((RecordPackage) list.getItemAtPosition(1)).getRecordPackageName());

        // The server-only record has no local file, so opening it first fetches the file from the
        // object store, which gives the count 8.
        assertEquals("8个", shownCount(openRow(history, 1)));
    }

    @Test
    public void recordWhoseFileIsMissingFromTheStoreIsReported() {
        leaveResultScreen(finishedSession(1700000000, "上肢力量", 8));
        onAnotherDevice();
        // The uploaded file is removed from the object store, at the path generateOssFileName
        // builds from the account and the time.
        new File(System.getProperty("oss.root") + "/" + OssUtil.OSSBUCKET + "/"
                + OssUtil.generateOssFileName(ACCOUNT, 1700000000)).delete();

        HistoryActivity history = historyTab().get();
        ListView list = (ListView) history.findViewById(R.id.historyListView);
        TestEnv.idleUntil(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        // The failed fetch is reported as a toast, "记录下载失败", and no screen opens.
        TestEnv.idleUntil(() -> "记录下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openListRefreshesWhenAFinishedSessionAsksForIt() {
        int[] finished = new int[1];
        // Each finished Volley request bumps the counter, so the wait below ends when the tab's
        // first request completes.
        MyApp.get().getRequestQueue().addRequestFinishedListener(request -> finished[0]++);
        ActivityController<HistoryActivity> tab = historyTab();
        TestEnv.idleUntil(() -> finished[0] == 1);
        // The tab is stopped while another session is finished and synced.
        tab.pause().stop();

        leaveResultScreen(finishedSession(1700000000, "上肢力量", 8));
        // Coming back through restart is enough for the stopped tab to list the session saved
        // while it was away.
        tab.restart().start().resume();
        assertEquals(1, ((ListView) tab.get().findViewById(R.id.historyListView)).getCount());
    }
}
