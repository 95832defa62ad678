/*
 * Walks the fitness test from the plan tab's fitness-test page to the report screen. On the way it
 * passes the overview, the resting heart-rate measurement, the countdown, and the landscape sport
 * screen's balance stage, three counted actions and exercise heart rate. It then checks the
 * report's numbers, levels and stars, its summary row, local file and uploaded copy, and the
 * server's answer. The stages are timed by real sleeping threads, so await polls a condition while
 * idling the main looper every 10 ms. hurry taps a guide page to cut its rest, and stage reads
 * whichever fragment fills the container. Two shorter tests cover starting with no bound device
 * and reopening a past report from its stored file.
 */
package com.eldevik.process8fitnesstests.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevik.jsonutils.InsertPlan;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.process2plan.page00planselect.PlanSelectActivity;
import com.eldevik.process8fitnesstests.fragment.BalanceTestFragment;
import com.eldevik.process8fitnesstests.fragment.HeartRateFragments;
import com.eldevik.process8fitnesstests.fragment.TestGuideFragment;
import com.eldevik.process8fitnesstests.model.FitnessTestReport;
import com.eldevik.process8fitnesstests.model.RestingHeartRateModel;
import com.eldevik.process8fitnesstests.view.StarView;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.Dumbbell;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachData.FitnessTestSummary;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The fitness test, from the plan tab's fitness-test tab. Its stages are timed by threads that sleep
 *  for real, so the full test takes about five minutes. */
@RunWith(RobolectricTestRunner.class)
public class FitnessTestFlowTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        AccountsFlow.appData();
        new InsertPlan(2100).store(); // the default plan, as the start screen stores it
    }

    /** The plan tab with its fitness-test tab open. */
    private static PlanSelectActivity fitnessTab() {
        // The fitness-test tab's content appears only after the looper runs, so the start button
        // is waited for before it is used.
        PlanSelectActivity plan = (PlanSelectActivity) AccountsFlow.tab(R.id.main_plan);
        plan.findViewById(R.id.Fitness_test).performClick();
        TestEnv.idleUntil(() -> plan.findViewById(R.id.startTestButton) != null);
        return plan;
    }

    @Test
    public void fullTestWithDeviceEndsInReportSavedSyncedAndUploaded() throws Exception {
        // A registered account is needed for the upload path and the server query; its phone
        // number appears in the uploaded path below.
        AccountsFlow.registerHere("13800000012", "secret12");
        // Bound before the overview opens; the refusal test leaves out bind() and is turned away.
        Dumbbell dumbbell = new Dumbbell().bind();
        PlanSelectActivity plan = fitnessTab();
        plan.findViewById(R.id.startTestButton).performClick();
        TestOverViewAvtivity overview = AccountsFlow.next(plan, TestOverViewAvtivity.class);
        // Dismisses the dialog the overview shows on opening.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        dumbbell.connect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // light on, heart-rate read open
        overview.findViewById(R.id.startButton).performClick();

        // resting heart rate measured, then the videos downloaded
        TestHeartRateActivity heart = AccountsFlow.next(overview, TestHeartRateActivity.class);
        heart.findViewById(R.id.startGaugingButton).performClick();
        // Idling lets the gauging view show its start button before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Button gauge = heart.findViewById(R.id.startButton);
        gauge.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // The measurement runs in real time, so its start is taken from the wall clock.
        long gaugeStart = System.currentTimeMillis();
        // 62, then 68 from about the middle of the gauged seconds (15 s to 40 s): the report takes their average
        await(() -> {
            // Packets read 62 before 27 s and 68 after, both inside the averaged seconds, so the
            // resting rate must fall strictly between the two, as asserted below.
            dumbbell.sendHeart(System.currentTimeMillis() - gaugeStart < 27000 ? 62 : 68);
            // The gauge button is enabled again when the measurement ends, which ends the wait.
            return gauge.isEnabled();
        });
        int rhr = Integer.parseInt(text(heart, R.id.heartRateTextView));
        assertTrue(rhr > 62 && rhr < 68);
        gauge.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick(); // not on Wi-Fi: download anyway
        TestEnv.idleUntil(heart::isFinishing);
        // Back on the overview, which then starts the countdown.
        AccountsFlow.returnTo(overview, heart);
        TestCountDownActivity countdown = AccountsFlow.next(overview, TestCountDownActivity.class);
        // await lets the countdown's real-time run end.
        await(countdown::isFinishing);
        AccountsFlow.returnTo(overview, countdown);

        // Landscape qualifiers are set before the sport screen is created, so it is built with its
        // landscape resources.
        RuntimeEnvironment.setQualifiers("land");
        TestSportActivity sport = AccountsFlow.next(overview, TestSportActivity.class);
        sport.findViewById(R.id.next_action).performClick(); // past the warm-up to the balance guide
        hurry(sport);
        await(() -> stage(sport) instanceof BalanceTestFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // balance read open
        // 480 neutral packets, ten for each reported second, give the 48 s the report shows.
        for (int i = 0; i < 480; i++) { // 48 s held
            dumbbell.sendSport(0, 0);
        }
        // PUT_DOWN ends the balance hold.
        dumbbell.sendSport(Dumbbell.PUT_DOWN, 0);
        // One count per action, in the order the report shows them: push-ups, supine, then squats.
        int[] reps = {31, 26, 41};
        for (int rep : reps) {
            hurry(sport);
            // A counting stage leaves the container empty, so null marks it.
            await(() -> stage(sport) == null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // counting read open
            for (int i = 0; i < rep; i++) {
                dumbbell.sendSport(Dumbbell.REP, 0);
            }
        }
        // After the third action comes the exercise heart-rate stage.
        await(() -> stage(sport) instanceof HeartRateFragments);
        Button sportGauge = sport.findViewById(R.id.startButton);
        sportGauge.performClick();
        // 120 bpm is sent until the stage leaves the container; the report's exercise rate then
        // reads 120.
        measure(dumbbell, 120, () -> stage(sport) == null);
        sport.findViewById(R.id.btn_close).performClick(); // stretching: closing goes straight to the report
        AccountsFlow.returnTo(overview, sport);

        TestFinishActivity finish = AccountsFlow.next(overview, TestFinishActivity.class);
        FitnessTestReport report = (FitnessTestReport) finish.getIntent().getSerializableExtra("FitnessReport");
        // The report's resting rate equals the value the heart screen displayed.
        assertEquals(rhr, report.getRhr());
        assertEquals(120, report.getShr());
        assertEquals("48", text(finish, R.id.tv_balance_second));
        assertEquals("31", text(finish, R.id.tv_pushUps_count));
        assertEquals("26", text(finish, R.id.tv_Supine_Count));
        assertEquals("41", text(finish, R.id.tv_Squat_count));
        assertEquals(List.of("B", "C", "B", "C", "B"), List.of(report.getRHRLevel(), report.getBalanceLevel(),
                report.getPushUpLevel(1), report.getSupineLevel(1), report.getSquatLevel(1)));
        assertEquals(4, report.getGrade()); // the levels average 3.6, a B
        // The StarView percentages: overall and heart read 4, balance 3.
        assertEquals(List.of(4, 4, 3), List.of(star(finish, R.id.star_complex), star(finish, R.id.star_heart),
                star(finish, R.id.star_balance)));
        // only the resting measurement goes into the resting heart-rate history (the month's row and the record's)
        assertEquals(2, new RestingHeartRateModel().getHistoryList().size());

        // The report's timestamp, in seconds, keys the summary row, the local file and the upload
        // path.
        int ts = report.getTimestamp();
        assertEquals(4, FitnessTestSummary.selectByStamp(ts).getGrade());
        File file = new File(OssUtil.STRENGTH_OSS_FITNESSTEST_DIR, "" + ts);
        assertEquals(ts, FitnessTestReport.getOssFitnessTestReport(ts).getTimestamp());
        // The date path formats the timestamp, converted to milliseconds, as yyyy/M/d in the
        // default time zone.
        String day = new SimpleDateFormat("yyyy/M/d").format(new Date(ts * 1000L));
        File uploaded = new File(System.getProperty("oss.root"), "eldevik-strength/pft_report/" + day + "/13800000012/" + ts);
        // Waits for both the row's upload flag and the uploaded file, then compares the file with
        // the local copy byte for byte.
        TestEnv.idleUntil(() -> FitnessTestSummary.selectByStamp(ts).getIs_upload() == 1 && uploaded.isFile());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(uploaded.toPath()));
        // Posts with syn_time 0 and no reports of its own, then reads the first report in the
        // answer.
        JSONObject onServer = post("/strength/pft_report/", "{\"syn_time\":0,\"pft_reports\":[]}")
                .getJSONArray("pft_reports").getJSONObject(0);
        assertEquals(ts, onServer.getInt("timestamp"));
        assertEquals(4, onServer.getInt("grade"));
    }

    /** The server stand-in's answer to a request in the app's session. */
    private static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://sync.example:8888" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // The app's session id from the default shared preferences is sent as the cookie, so the
        // request runs in the app's session.
        http.setRequestProperty("Cookie", "sessionid="
                + PreferenceManager.getDefaultSharedPreferences(MyApp.get()).getString("sessionid", ""));
        http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // The body is read whole as UTF-8 JSON; an error status makes getInputStream throw, which
        // fails the test.
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static int star(Activity activity, int id) {
        return ((StarView) activity.findViewById(id)).getPercentage();
    }

    /**
     * Runs the main looper while the stages' timer threads count in real time (a test stage lasts 60 s), until done
     * holds.
     */
    private static void await(BooleanSupplier done) {
        // 90 s covers one 60 s stage plus slack; if the condition never holds, the assertion below
        // fails the test.
        long end = System.currentTimeMillis() + 90000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Runs the main looper's posted work on each pass, so UI changes posted from the timer
            // threads take effect before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 10 ms sleep gives the timer threads real time to advance.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt is wrapped so that await throws no checked exception.
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the guide page once it shows, which hurries its 25 s rest countdown to the last 4 s. */
    private static void hurry(TestSportActivity sport) {
        // The tap waits for the guide fragment, since there is nothing to tap before it shows.
        await(() -> stage(sport) instanceof TestGuideFragment);
        stage(sport).getView().findViewById(R.id.layout_all).performClick();
    }

    private static void measure(Dumbbell dumbbell, int bpm, BooleanSupplier done) {
        // heart packets all along the measurement
        await(() -> {
            // A heart packet goes out on each poll, about every 10 ms, until done holds.
            dumbbell.sendHeart(bpm);
            return done.getAsBoolean();
        });
    }

    private static Fragment stage(TestSportActivity sport) {
        // Null whenever no fragment fills the container, which the counting stages rely on.
        return sport.getFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startWithoutBoundDeviceIsRefused() {
        new Dumbbell(); // Bluetooth on, nothing bound
        PlanSelectActivity plan = fitnessTab();
        plan.findViewById(R.id.startTestButton).performClick();
        TestOverViewAvtivity overview = AccountsFlow.next(plan, TestOverViewAvtivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();

        overview.findViewById(R.id.startButton).performClick();
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refusal shows the bind_first string in the dialog's warnInfo view.
        assertEquals(plan.getString(R.string.bind_first), ((TextView) refusal.findViewById(R.id.warnInfo)).getText().toString());
        refusal.findViewById(R.id.okButton).performClick();
        // Confirming the refusal finishes the overview without starting any test screen.
        assertTrue(overview.isFinishing());
        assertNull(shadowOf(overview).getNextStartedActivity());
    }

    @Test
    public void historyOpensPastReportFromItsFile() {
        // The report is built by hand, analysed and written to its file under the timestamp, with
        // no device involved.
        FitnessTestReport report = new FitnessTestReport();
        report.setRhr(65);
        report.finishOneAction(700, 50, 1, 90);
        // The last three actions carry 31, 26 and 41, the same counts the full test sends.
        report.finishOneAction(1008, 31, 1, 0);
        report.finishOneAction(1024, 26, 1, 0);
        report.finishOneAction(1011, 41, 1, 0);
        report.analyse();
        report.setTimestamp(1500000000);
        report.writeToOssFile();
        FitnessTestSummary summary = new FitnessTestSummary();
        summary.setGrade(report.getGrade());
        summary.setTimestamp(report.getTimestamp());
        summary.setIs_oss_upload(1);
        // The summary row is what the history list shows; the report's details come from the file
        // written above.
        summary.save();

        PlanSelectActivity plan = fitnessTab();
        plan.findViewById(R.id.layout_fitness_result).performClick();
        TestHistorySummaryActivity history = AccountsFlow.next(plan, TestHistorySummaryActivity.class);
        ListView list = history.findViewById(R.id.listView);
        // The history screen shows a dialog while loading, so the list is read only once that
        // dialog has closed.
        TestEnv.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);

        TestFinishActivity finish = AccountsFlow.next(history, TestFinishActivity.class);
        // The history screen passes 120001 under KEY_FITNESS_FINISH_ACTIVITY_FROM when it opens
        // the report.
        assertEquals(120001, finish.getIntent().getIntExtra("KEY_FITNESS_FINISH_ACTIVITY_FROM", 0));
        // The 31 push-ups come from the file written above.
        assertEquals("31", text(finish, R.id.tv_pushUps_count));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.share_image_view).getVisibility());
    }
}
