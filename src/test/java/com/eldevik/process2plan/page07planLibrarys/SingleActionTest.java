/*
 * Tests training one action freely, from the plan tab's single-action grid through details,
 * countdown and the sport screen to the result screen. A Dumbbell helper bound in setUp is
 * connected mid-session and sends rep messages that the sport screen counts. Afterwards the
 * session's record is checked as synced, and its file as uploaded. A second test checks that the
 * tab's guide dialog is dismissed by one tap and not shown again.
 */
package com.eldevik.process2plan.page07planLibrarys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.eldevik.jsonutils.InsertPlan;
import com.eldevik.process1sport.page01countdown.CountDownActivity;
import com.eldevik.process7newsport.SportActivity;
import com.eldevik.strength.R;
import com.eldevik.testenv.Dumbbell;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachData.RecordPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Free training of one action: the plan tab's single-action tab → details → countdown → free mode → result. */
@RunWith(RobolectricTestRunner.class)
public class SingleActionTest {

    /**
     * This helper is bound before any screen opens, so the sport screen can find it when the test
     * connects it.
     */
    private Dumbbell dumbbell;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        AccountsFlow.appData();
        AccountsFlow.registerHere("13800000011", "abc123");
        new InsertPlan(2100).store(); // the default plan, as the start screen stores it
        dumbbell = new Dumbbell().bind();
    }

    private static Activity singleActionTab() {
        Activity plan = AccountsFlow.tab(R.id.main_plan);
        // The single-action tab is chosen on the plan screen, then the main looper is idled so its
        // grid and guide are shown before the test acts.
        plan.findViewById(R.id.Single_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return plan;
    }

    @Test
    public void freeTrainingOfOneActionIsCountedSavedAndSynced() {
        Activity plan = singleActionTab();
        shadowOf((GridView) plan.findViewById(R.id.gView)).performItemClick(0); // 哑铃弯举, its video not here yet
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick(); // mobile data: download it
        // The details screen is started only after the video download ends.
        TestEnv.idleUntil(() -> shadowOf(plan).peekNextStartedActivity() != null);
        Activity details = AccountsFlow.next(plan);
        details.findViewById(R.id.startButton).performClick();
        CountDownActivity countdown = (CountDownActivity) AccountsFlow.next(details);
        // The countdown ends on its own, so the test waits for it to finish and then takes the
        // screen it started.
        TestEnv.idleUntil(countdown::isFinishing);
        SportActivity sport = (SportActivity) AccountsFlow.next(countdown);
        assertEquals("哑铃弯举", ((TextView) sport.findViewById(R.id.PlansportTextTitle)).getText().toString());
        assertEquals(View.INVISIBLE, sport.findViewById(R.id.btn_next_action).getVisibility()); // free mode: no skip

        dumbbell.connect();
        // The three REP messages, two with 101 and one with 0, are counted as three reps by the
        // result screen. Each message counts once whatever its value.
        dumbbell.sendSport(Dumbbell.REP, 101);
        dumbbell.sendSport(Dumbbell.REP, 101);
        dumbbell.sendSport(Dumbbell.REP, 0);
        sport.findViewById(R.id.btn_close).performClick();
        // Closing asks for confirmation before the result screen opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        Activity finish = AccountsFlow.next(sport);
        assertEquals("完成3个", ((TextView) finish.findViewById(R.id.tv_training_progress_info)).getText().toString());

        finish.findViewById(R.id.backButton).performClick();
        TestEnv.idleUntil(finish::isFinishing);
        RecordPackage record = RecordPackage.selectMaxIdRecordPackage();
        // Free training saves a record of type 0. HistoryActivityTest's sessions are saved as type
        // 1.
        assertEquals(0, record.getRecordPackageType());
        assertEquals(1, record.getRecordPackageIsupload());
        // The file upload is checked apart from the record sync, by waiting until no record is
        // left with isossupload 0.
        TestEnv.idleUntil(() -> RecordPackage.selectByIsossupload(0).isEmpty()); // its file uploaded too
    }

    @Test
    public void guideShowsUntilTappedOnce() {
        Activity plan = singleActionTab();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(guide.isShowing());

        plan.findViewById(R.id.Current_Plans).performClick();
        plan.findViewById(R.id.Single_action).performClick();
        // No new dialog is created when the tab is reselected, so the guide from the first visit
        // is still the latest dialog.
        assertSame(guide, ShadowDialog.getLatestDialog());
    }
}
