/*
 * Drives the proficiency self test through the app's screens under Robolectric, with the Dumbbell
 * helper feeding rep packets, then checks the levels on the result screen, the stored settings,
 * and what comes back from the server. The tap helper sleeps over a second of wall-clock time so
 * that SportActivity takes every button press. The first test saves the result, clears local
 * preferences and fetches the settings again with GetSettingSync to show the level round-trips.
 * The second test closes after a single action and checks that no result screen and no training
 * record follow.
 */
package com.eldevik.process6proficiency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevik.process1sport.page01countdown.CountDownActivity;
import com.eldevik.process7newsport.SportActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.datasync.GetSettingSync;
import com.eldevik.testenv.Dumbbell;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachData.RecordPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The self test: settings tab → summary → countdown → SportActivity's proficiency mode → result. */
@RunWith(RobolectricTestRunner.class)
public class ProficiencyTest {

    /**
     * Bound in setUp, but connected only once a SportActivity is showing; sendSport then feeds
     * that activity.
     */
    private Dumbbell dumbbell;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh environment, app data and a newly registered account.
        TestEnv.start();
        AccountsFlow.appData();
        AccountsFlow.registerHere("13800000013", "abc123");
        dumbbell = new Dumbbell().bind();
    }

    /** Taps a sport screen button: SportActivity ignores a tap within a second (wall clock) of the last one. */
    private static void tap(Activity sport, int id) throws InterruptedException {
        // The window is measured by the wall clock, which looper idling does not advance, so only
        // a real sleep of just over a second keeps back-to-back taps from being dropped.
        Thread.sleep(1001);
        sport.findViewById(id).performClick();
    }

    private void reps(int n) {
        for (int i = 0; i < n; i++) {
            // Every packet is the same REP packet, so n calls give n reps in a counted action, or
            // n seconds for the plank.
            dumbbell.sendSport(Dumbbell.REP, 101);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void threeActionsGiveTheLevelStoredAndSynced() throws Exception {
        Activity set = AccountsFlow.tab(R.id.main_set);
        // Item 2 of the settings list leads to the self-test summary.
        shadowOf((ListView) set.findViewById(R.id.SetInfoListView)).performItemClick(2);
        Activity summary = AccountsFlow.next(set);
        summary.findViewById(R.id.startTestButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick(); // mobile data: download the videos
        // The summary finishes once the download is accepted; the countdown it leaves behind is
        // read only after that.
        TestEnv.idleUntil(summary::isFinishing);
        CountDownActivity countdown = (CountDownActivity) AccountsFlow.next(summary);
        // The countdown runs out by itself while the looper idles.
        TestEnv.idleUntil(countdown::isFinishing);
        SportActivity sport = (SportActivity) AccountsFlow.next(countdown);
        dumbbell.connect();
        tap(sport, R.id.btn_next_action); // the warm-up
        reps(10);    // push-ups
        tap(sport, R.id.btn_next_action);
        reps(45);    // plank, seconds held
        tap(sport, R.id.btn_next_action);
        reps(20);    // squats
        tap(sport, R.id.btn_next_action);
        tap(sport, R.id.btn_next_action); // the stretching
        Activity finish = AccountsFlow.next(sport);
        // Ten push-ups rate B and twenty squats rate C; the plank row shows only the 45 seconds
        // held.
        assertEquals("10", text(finish, R.id.pushUpsNum));
        assertEquals("B", text(finish, R.id.pushUpsLevel));
        assertEquals("45", text(finish, R.id.tabletSupportNum));
        assertEquals("C", text(finish, R.id.squatLevel));

        finish.findViewById(R.id.FinishButtonFinish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick(); // save: yes
        TestEnv.idleUntil(finish::isFinishing);
        // The level and the upload flag are read straight from the UserinfoPref preferences the
        // app writes on saving.
        SharedPreferences userinfo = MyApp.get().getSharedPreferences("UserinfoPref", 0);
        assertEquals("B", userinfo.getString("test_level", ""));
        assertEquals(1, userinfo.getInt("isSettingUpload", 0));

        // With both UserinfoPref and SyncPref emptied, any value read afterwards can only have
        // come from the server's answer.
        userinfo.edit().clear().commit(); // what the server holds comes back
        MyApp.get().getSharedPreferences("SyncPref", 0).edit().clear().commit();
        // A one-element array lets the callback lambda write the status; -1 means no answer yet,
        // and the wait ends on status 0.
        final int[] status = {-1};
        MyApp.get().getRequestQueue().add(new GetSettingSync(s -> status[0] = s).getGetSettingSync(MyApp.get()));
        TestEnv.idleUntil(() -> status[0] == 0);
        assertEquals("B", userinfo.getString("test_level", ""));
        // The server also returns the 20 squats done above.
        assertEquals(20, userinfo.getInt("squat", 0));
    }

    @Test
    public void fewerThanThreeActionsOpenNoResult() throws Exception {
        // SportActivity is started directly with plan_sport_type_key 2, skipping the settings,
        // summary and countdown screens.
        SportActivity sport = Robolectric.buildActivity(SportActivity.class,
                new Intent().putExtra("plan_sport_type_key", 2)).setup().get();
        dumbbell.connect();
        // Only the warm-up is passed and one action of 10 reps done before closing, so fewer than
        // three actions are complete.
        tap(sport, R.id.btn_next_action);
        reps(10);
        tap(sport, R.id.btn_close);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertTrue(sport.isFinishing());
        // A null next activity means no result screen was started.
        assertNull(shadowOf(sport).getNextStartedActivity());
        assertNull(RecordPackage.selectMaxIdRecordPackage()); // the self test keeps no training record
    }
}
