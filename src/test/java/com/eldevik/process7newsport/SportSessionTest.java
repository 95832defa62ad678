/*
 * Runs today's plan session in SportActivity under Robolectric, fed by the Dumbbell helper. It
 * checks group counting, rest, heart rate, pausing and closing early, and the record that a full
 * session saves, shares and uploads. startSession builds the activity with the extras
 * StartActivityModel supplies and, between create and start, moves SportTimer's one-second ticks
 * onto the main looper so idleSeconds can advance session time without waiting. Button taps still
 * sleep for real because the activity's tap guard uses the wall clock. Each test goes through
 * startPastWarmUp, which connects the dumbbell and leaves the warm-up.
 */
package com.eldevik.process7newsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.process1sport.page00start.StartActivityModel;
import com.eldevik.process3history.page00history.RecordPackageAction;
import com.eldevik.process7newsport.page01newfinish.SportFinishActivity;
import com.eldevik.strength.R;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.Dumbbell;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachData.RecordPackage;
import com.eldevik.wecoachDataInit.SqliteIniter;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SportSessionTest {

    /**
     * The upload path of the full-session test is built from this account's phone number; only
     * that test registers it.
     */
    private static final String PHONE = "13800000010";
    private Dumbbell dumbbell;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // The app's SQLite data is initialised before StartActivityModel is built in any test.
        SqliteIniter.initWecoachData(RuntimeEnvironment.getApplication());
        dumbbell = new Dumbbell().bind();
    }

    /** SportActivity as the countdown starts it for today's plan package (StartActivity's extras). */
    private static SportActivity startSession() {
        // The model gives today's plan and its package; the bundle mirrors the extras
        // StartActivity passes.
        StartActivityModel model = new StartActivityModel(RuntimeEnvironment.getApplication());
        Bundle bundle = new Bundle();
        bundle.putSerializable("plan_id", model.planMo.planId);
        bundle.putSerializable("plan_data_mo", model.planMo);
        bundle.putSerializable("plan_package_mo", model.getaPlanPackage());
        bundle.putSerializable("plan_package_order", model.getaPlanPackage().planPackageOrder);
        // Action order 0 starts from the package's first action, which startPastWarmUp expects to
        // be the warm-up.
        bundle.putInt("aPlanPackageActionOrder", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportActivity.class).putExtras(bundle);
        // Only create() runs at first, so the timer built in onCreate is rerouted before start,
        // postCreate and resume.
        ActivityController<SportActivity> controller = Robolectric.buildActivity(SportActivity.class, intent).create();
        tickByLooperClock(controller.get());
        return controller.start().postCreate(null).resume().visible().get();
    }

    /**
     * SportTimer sends its ticks to its handler from a java.util.Timer, by the wall clock: that Timer is stopped
     * after onCreate, and the same ticks go to the handler by the main looper's clock instead (idleFor).
     */
    private static void tickByLooperClock(SportActivity sport) {
        // The private timer field and SportTimer's static handler and message id are reached by
        // reflection.
        ReflectionHelpers.<SportTimer>getField(sport, "mSportTimer").stopTime();
        Handler timer = ReflectionHelpers.getStaticField(SportTimer.class, "appHandler");
        int second = ReflectionHelpers.getStaticField(SportTimer.class, "HANDLER_TIMER_SECOND_ID");
        // Drops a tick already queued, so no second is counted twice.
        timer.removeMessages(second);
        Handler clock = new Handler(Looper.getMainLooper());
        // The runnable re-posts itself: every 1000 ms of looper time it sends one tick and
        // schedules the next, so idleSeconds(61) delivers 61 ticks.
        clock.postDelayed(new Runnable() {
            @Override
            public void run() {
                timer.sendEmptyMessage(second);
                clock.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /** Today's session with the dumbbell connected, past the warm-up (skipped after 5 s). */
    private SportActivity startPastWarmUp() throws InterruptedException {
        SportActivity sport = startSession();
        dumbbell.connect();
        assertEquals("热身", title(sport));
        // Five ticks must pass before the next-action button may leave the warm-up.
        idleSeconds(5);
        // Leaving the warm-up opens a confirmation dialog, hence clickAndConfirm rather than tap.
        clickAndConfirm(sport, R.id.btn_next_action);
        return sport;
    }

    private static String title(SportActivity sport) {
        return ((TextView) sport.findViewById(R.id.PlansportTextTitle)).getText().toString();
    }

    private void reps(int count) {
        for (int i = 0; i < count; i++) {
            // Ten of these complete a group, after which the activity switches to rest.
            dumbbell.sendSport(Dumbbell.REP, 101);
        }
    }

    private static boolean resting(SportActivity sport) {
        // Rest is shown by a SportRestFragment in R.id.container; any other fragment there means a
        // group is running.
        return sport.getFragmentManager().findFragmentById(R.id.container) instanceof SportRestFragment;
    }

    private static void idleSeconds(int seconds) {
        // Only the main looper's clock advances, which the rerouted ticks follow; the wall-clock
        // tap guard is unaffected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** SportActivity ignores a tap within a second of the last one, by the wall clock. */
    private static void tap(SportActivity sport, int id) throws InterruptedException {
        // 1100 ms leaves a margin over the one-second window.
        Thread.sleep(1100);
        sport.findViewById(id).performClick();
    }

    /** Taps a view of the activity and then "yes" in the dialog it opens. */
    private static void clickAndConfirm(SportActivity sport, int id) throws InterruptedException {
        tap(sport, id);
        // The OK button id comes from the library SDK's resources, not the app's R.
        ShadowDialog.getLatestDialog().findViewById(com.eldevik.library.sdk.R.id.okButton).performClick();
    }

    @Test
    public void planSessionCountsGroupsFromTheDeviceAndEndsInASavedSyncedUploadedRecord() throws Exception {
        // Registering first gives the record an account to upload under; the other tests run
        // unregistered.
        AccountsFlow.registerHere(PHONE, "abc123");
        SportActivity sport = startPastWarmUp();
        // The first action after the warm-up.
        assertEquals("哑铃推举", title(sport));
        reps(10);
        // Ten reps finish the first group and switch straight to rest.
        assertTrue(resting(sport));
        // Rest turns on the dumbbell's heart mode, so the heart packet sent next is displayed.
        assertTrue(dumbbell.isHeartModeOn());
        dumbbell.sendHeart(92);
        assertEquals("92", ((TextView) sport.findViewById(R.id.HeartRate)).getText().toString());
        // 61 ticks are enough to end the rest.
        idleSeconds(61);
        assertFalse(resting(sport));
        // Groups two to nine: nine groups of ten reps in all, three groups per action, which the
        // result lists as 30 reps for each of its three actions.
        for (int group = 1; group < 9; group++) {
            reps(10);
            idleSeconds(61);
        }
        assertEquals("拉伸", title(sport));
        // 200 ticks run the stretching out, after which the activity finishes and starts the
        // result screen.
        idleSeconds(200);
        assertTrue(sport.isFinishing());

        Intent intent = shadowOf(sport).getNextStartedActivity();
        // The result intent names the record by its id, given as a string extra.
        RecordPackage row = RecordPackage.selectByRecordId(Integer.parseInt(intent.getStringExtra("history_record_file_name")));
        // a group's time runs from the end of the warm-up or rest before it, neither counted; the reps come at once
        assertEquals(0, row.getRecordPackageDuration());
        // A local file named by the record id must exist before any upload.
        assertTrue(new File(OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR, "" + row.getRecordPackageId()).exists());
        // The result activity is built from that same intent rather than reached through the flow.
        SportFinishActivity finish = Robolectric.buildActivity(SportFinishActivity.class, intent).setup().get();
        assertEquals("00:00", ((TextView) finish.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("100%", ((TextView) finish.findViewById(R.id.tv_training_progress_percent)).getText().toString());
        ListView actions = finish.findViewById(R.id.contentListView);
        assertEquals(3, actions.getAdapter().getCount());
        // Only the first action had a heart reading, taken during its rest, so the other two show
        // --.
        for (int i = 0; i < 3; i++) {
            RecordPackageAction action = (RecordPackageAction) actions.getAdapter().getItem(i);
            assertEquals("30个", action.actionCount);
            assertEquals(i == 0 ? "92" : "--", action.heartRate);
        }

        // Requests already sent through WXAPIFactory are counted first, so sharing must add
        // exactly one.
        int shared = WXAPIFactory.sentRequests.size();
        finish.findViewById(R.id.shareButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.eldevik.shareutil.R.id.imagebutton_wechat_session).performClick();
        assertEquals(shared + 1, WXAPIFactory.sentRequests.size());

        finish.findViewById(R.id.backButton).performClick();
        // Back starts the sync and upload; the wait ends once the record's upload flag reads 1.
        TestEnv.idleUntil(() -> RecordPackage.selectByRecordId(row.getRecordPackageId()).getRecordPackageIsossupload() == 1);
        assertTrue(finish.isFinishing());
        // The server then holds exactly one record, whose time matches the local row's.
        assertEquals(1, AccountsFlow.serverRecords().size());
        assertEquals(row.getRecordPackageTime(), AccountsFlow.serverRecords().get(0).getAsJsonObject().get("time").getAsInt());
        // The uploaded copy is looked for under the oss.root system property, in a path of date
        // string, phone and record id.
        File stored = new File(System.getProperty("oss.root"), "eldevik-strength/record/"
                + row.getDateStringForUpload() + "/" + PHONE + "/" + row.getRecordPackageId());
        assertTrue(stored.exists());
    }

    @Test
    public void pausingAndResumingKeepsTheCount() throws InterruptedException {
        SportActivity sport = startPastWarmUp();
        reps(3);
        tap(sport, R.id.btn_pause);
        reps(2);
        tap(sport, R.id.ButtonPauseButton);
        // The 3 reps before the pause count and the 2 sent while paused do not, so 6 more make 9
        // and the group is still running.
        reps(6);
        assertFalse(resting(sport));
        // One more makes 10 and the group ends in rest.
        reps(1);
        assertTrue(resting(sport));
    }

    @Test
    public void closingWithNoRepCountedOpensNoResultPage() throws InterruptedException {
        // No rep has been counted after the warm-up, so closing and confirming only finishes the
        // activity.
        SportActivity sport = startPastWarmUp();
        clickAndConfirm(sport, R.id.btn_close);
        assertTrue(sport.isFinishing());
        assertNull(shadowOf(sport).getNextStartedActivity());
    }
}
