/*
 * Tests the recommendation flow that follows registering: personal details, equipment, goal and
 * training frequency. The chosen plan is checked as stored locally and on the server. Each screen
 * is built from the intent of the one before, using AccountsFlow.next. The answers go back up the
 * chain with returnTo, and then the welcome screen opens the main screen. Pickers are driven by
 * index through the pick helper, and list rows by clickRow.
 */
package com.eldevik.process5recommend;

import static com.eldevik.testenv.AccountsFlow.next;
import static com.eldevik.testenv.AccountsFlow.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.eldevik.process1sport.page00start.StartActivityModel;
import com.eldevik.process4set.page00set.PickerView;
import com.eldevik.process5recommend.page1personalinformation.PersonalInformationActivity;
import com.eldevik.process5recommend.page2dumbbell.DumbbellActivity;
import com.eldevik.process5recommend.page3goal.GoalActivity;
import com.eldevik.process5recommend.page4frequency.FrequencyActivity;
import com.eldevik.strength.MainActivity;
import com.eldevik.strength.R;
import com.eldevik.stubserver.StubServer;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachData.Plan;
import com.eldevik.wecoachSDK.Storage;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecommendFlowTest {

    private static final String PHONE = "13800000008";

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    private static void clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // ListView.performItemClick needs a row view, so one is made from the adapter; the
        // position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Opens a picker row, moves its pickers to the given indexes and confirms. */
    private static void pick(Activity activity, int row, int... indexes) {
        clickRow(activity, R.id.SettingView, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int[] pickers = {R.id.firstPicker, R.id.secondPicker, R.id.thirdPicker};
        for (int i = 0; i < indexes.length; i++) {
            ((PickerView) dialog.findViewById(pickers[i])).setmCurrentSelected(indexes[i]);
        }
        dialog.findViewById(R.id.ButtonOkay).performClick();
    }

    @Test
    public void registeredUserGetsRecommendedPlanStoredAndSynced() {
        Context app = RuntimeEnvironment.getApplication();
        Activity welcome = AccountsFlow.startAndRegister(PHONE, "abc12345");
        Activity personal = next(welcome, PersonalInformationActivity.class);
        // Index 0 on the sex picker gives sex 0 on the server.
        pick(personal, 1, 0);            // 女
        // Year 95 maps to 1995, and month 5 and day 14 map to 6 and 15, so month and day are
        // zero-based.
        pick(personal, 2, 95, 5, 14);    // 1995-6-15
        // Index 115 gives 165 cm, and index 35 on the weight row gives 55 kg, so heights start at
        // 50 and weights at 20.
        pick(personal, 3, 115);          // 165 cm
        pick(personal, 4, 35);           // 55 kg
        personal.findViewById(R.id.personalButtonNext).performClick();
        Activity dumbbell = next(personal, DumbbellActivity.class);
        clickRow(dumbbell, R.id.dumbbellSettingView, 1);  // 小器械
        Activity goal = next(dumbbell, GoalActivity.class);
        // Answering the goal's intent with RESULT_CANCELED acts like pressing back on the goal
        // screen.
        shadowOf(dumbbell).receiveResult(goal.getIntent(), Activity.RESULT_CANCELED, null);
        assertFalse(dumbbell.isFinishing());  // Back from the goal leaves the choice open
        clickRow(dumbbell, R.id.dumbbellSettingView, 1);
        goal = next(dumbbell, GoalActivity.class);
        clickRow(goal, R.id.GoalSettingView, 2);           // 增肌
        Activity frequency = next(goal, FrequencyActivity.class);
        clickRow(frequency, R.id.frequencySettingView, 1); // 中级
        // The frequency screen finishes once the plan is chosen, and the results are then passed
        // back up screen by screen.
        TestEnv.idleUntil(frequency::isFinishing);
        returnTo(goal, frequency);
        returnTo(dumbbell, goal);
        returnTo(personal, dumbbell);
        returnTo(welcome, personal);
        TestEnv.idleUntil(welcome::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // The arguments 1, 2 and 1 match the rows chosen for equipment, goal and frequency.
        int planId = Storage.getUserinfo().selectCurrentPlanId(1, 2, 1);
        // The plan chosen differs from the default plan id used in the other tests.
        assertNotEquals(2100, planId);
        assertEquals(planId, Plan.selectPlan().getPlanId());
        // The plan becomes the current one in the database, in the cursor preferences and in the
        // start screen's model alike.
        assertEquals(planId, app.getSharedPreferences("CursorPref", 0).getInt("cursorPlanId", 0));
        assertEquals(planId, new StartActivityModel(app).planMo.planId);
        JsonObject info = StubServer.stored(PHONE, "userinfo").getAsJsonObject();
        assertEquals(0, info.get("sex").getAsInt());
        assertEquals("1995-6-15", info.get("birthday").getAsString());
        assertEquals(165, info.get("height").getAsInt());
        assertEquals(55, info.get("weight").getAsInt());
        JsonObject progress = StubServer.stored(PHONE, "plan_progress").getAsJsonObject();
        assertEquals(planId, progress.get("plan_id").getAsInt());
        // The new plan starts at progress 0 on the server.
        assertEquals(0, progress.get("progress").getAsInt());
    }

    @Test
    public void emptyNicknameIsRefused() {
        // The personal screen is built directly, without registering, to test only its nickname
        // check.
        Activity personal = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        String before = Storage.getUserinfo().getNickName();
        clickRow(personal, R.id.SettingView, 0);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.edittext)).setText("");
        editor.findViewById(R.id.ButtonOkay).performClick();

        // An empty nickname is refused with an alert.
        assertEquals("昵称不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        personal.findViewById(R.id.personalButtonNext).performClick();
        // Moving on does not save the empty name; the stored nickname is still the earlier one.
        assertEquals(before, RuntimeEnvironment.getApplication()
                .getSharedPreferences("UserinfoPref", 0).getString("nick", null));
    }
}
