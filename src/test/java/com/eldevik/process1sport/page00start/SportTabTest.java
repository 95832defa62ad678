/*
 * Drives the main sport tab under Robolectric with app data loaded and a Dumbbell from testenv. It
 * covers binding a device when none is bound and the resulting userinfo upload, and the bind
 * dialog closing with a Bluetooth-off toast. It also checks the display of today's plan and
 * starting a session, which downloads videos after a mobile-data confirmation and counts down into
 * SportActivity with plan 2100.
 */
package com.eldevik.process1sport.page00start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.process1sport.page01countdown.CountDownActivity;
import com.eldevik.process7newsport.SportActivity;
import com.eldevik.strength.R;
import com.eldevik.stubserver.StubServer;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.Dumbbell;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachSDK.Storage;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SportTabTest {

    private static final String PHONE = "13800000010";

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        AccountsFlow.appData();
    }

    @Test
    public void withNoDeviceBoundTheSportTabBindsOneAndSyncsUserInfo() throws Exception {
        Dumbbell dumbbell = new Dumbbell();
        AccountsFlow.registerHere(PHONE, "abc123");
        AccountsFlow.tab(R.id.main_sport);
        Dialog selection = ShadowDialog.getLatestDialog();
        assertTrue(selection.isShowing());
        // The device advertises once the selection dialog is up; item 0 of its list is then
        // picked.
        dumbbell.advertise();
        ListView devices = selection.findViewById(R.id.contentListView);
        shadowOf(devices).performItemClick(0);
        // Idling lets the work posted by the item click run, so the confirmation dialog exists
        // before its OK button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.eldevik.library.sdk.R.id.okButton).performClick();

        assertEquals(Dumbbell.ID, Storage.getUserinfo().getBindMac());
        // The bind is saved locally at once, but the userinfo upload is asynchronous, so the test
        // waits until StubServer has stored it before checking device_id.
        TestEnv.idleUntil(() -> StubServer.stored(PHONE, "userinfo") != null);
        assertEquals(Dumbbell.ID, StubServer.stored(PHONE, "userinfo").getAsJsonObject().get("device_id").getAsString());
    }

    @Test
    public void bindDialogClosesWhenBluetoothIsOff() {
        AccountsFlow.tab(R.id.main_sport);
        // In this test no Dumbbell is created; the dialog is already closed and the toast reports
        // Bluetooth off.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("蓝牙没开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sportTabShowsTodaysTraining() {
        new Dumbbell().bind();
        StartActivity start = (StartActivity) AccountsFlow.tab(R.id.main_sport);
        assertEquals("小器械增肌计划·初级", ((TextView) start.findViewById(R.id.tv_plan_name)).getText().toString());
        // The grid lists three entries for today's training.
        assertEquals(3, ((GridView) start.findViewById(R.id.horizontalListView)).getAdapter().getCount());
        assertNotNull(((ImageView) start.findViewById(R.id.iv_plan_bg)).getDrawable());
    }

    @Test
    public void startDownloadsVideosAndCountsDownIntoTheSession() {
        new Dumbbell().bind();
        StartActivity start = (StartActivity) AccountsFlow.tab(R.id.main_sport);
        start.findViewById(R.id.startButton).performClick();
        // on mobile data the download waits for the user's yes
        ShadowDialog.getLatestDialog().findViewById(com.eldevik.library.sdk.R.id.okButton).performClick();
        TestEnv.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        CountDownActivity countDown = AccountsFlow.next(start, CountDownActivity.class);
        // Once the countdown has been started, the video file for action 10131 must already be on
        // disk and non-empty.
        assertTrue(new File(OssUtil.STRENGTH_OSS_VIDEO_DIR, "10131.mp4").length() > 0);

        // The countdown finishes itself; its next started activity is the session, carrying
        // plan_id 2100.
        TestEnv.idleUntil(countDown::isFinishing);
        Intent sport = shadowOf(countDown).getNextStartedActivity();
        assertEquals(SportActivity.class.getName(), sport.getComponent().getClassName());
        assertEquals(2100, sport.getIntExtra("plan_id", 0));
    }
}
