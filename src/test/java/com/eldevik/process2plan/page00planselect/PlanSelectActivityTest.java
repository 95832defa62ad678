/*
 * Tests the plan tab end to end against the app's database, the StubServer and a local
 * object-store directory. The tab shows the current plan's packages, the training groups added
 * from the public library, custom groups built from chosen actions, and the start of a package's
 * training. Each test starts from setUp's state: a fresh environment, app data, the stored default
 * plan and a registered account whose session cookie the post helper reuses. Screens opened by the
 * tab are not launched by Robolectric. The tests take each started or for-result intent from the
 * shadow's queue, build the next activity from it, and hand results back with receiveResult.
 */
package com.eldevik.process2plan.page00planselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevik.jsonData.PlanPackageData;
import com.eldevik.jsonData.PlanPackageMo;
import com.eldevik.jsonutils.InsertPlan;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.process1sport.page01countdown.CountDownActivity;
import com.eldevik.process2plan.page03currentplandetail.CurrentPlanDetailActivity;
import com.eldevik.process2plan.page03currentplandetail.TrainingPlanDetailActivity;
import com.eldevik.process2plan.page04importplan.ImportPlanActivity;
import com.eldevik.process2plan.page06custompackage.ChosenActionActivity;
import com.eldevik.process2plan.page06custompackage.CustomPackageActivity;
import com.eldevik.strength.R;
import com.eldevik.stubserver.StubServer;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachData.PlanPackage;
import com.eldevik.wecoachData.UserCustomPackageSummary;
import com.eldevik.wecoachSDK.Storage;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The plan tab: current plan, training groups from the library, custom groups, starting a package. */
@RunWith(RobolectricTestRunner.class)
public class PlanSelectActivityTest {

    /**
     * The post helper does not use this account; it sends the stored session cookie. Test 3 uses
     * the account in the object-store path it checks.
     */
    private static final String ACCOUNT = "13800000001";

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        AccountsFlow.appData();
        // The plan is stored before registering, so the account starts with this plan as its
        // current one.
        new InsertPlan(2100).store(); // the default plan, as the start screen stores it
        AccountsFlow.registerHere(ACCOUNT, "pw1234");
    }

    /** Asks the server stand-in directly, with the session the app keeps. */
    private static HttpURLConnection post(String path, String body) throws Exception {
        // The host is the loopback address and the port is whatever the http.proxyPort system
        // property holds, so this reaches the server the test environment listens on.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + path).openConnection();
        c.setDoOutput(true);
        // Without this cookie the server cannot tie the request to the registered account. An
        // absent sessionid preference sends an empty value.
        c.setRequestProperty("Cookie", "sessionid="
                + PreferenceManager.getDefaultSharedPreferences(MyApp.get()).getString("sessionid", ""));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the status code makes the request go out and the reply arrive before the
        // connection is returned, so callers can read the body at once.
        c.getResponseCode();
        return c;
    }

    /** Opens the plan tab and waits for its sync round on entry to close the dialog it showed. */
    private ActivityController<PlanSelectActivity> openPlanTab() {
        ActivityController<PlanSelectActivity> tab = Robolectric.buildActivity(PlanSelectActivity.class).setup();
        // The tab's entry sync must show a ProgressDialog as the latest dialog. The later wait
        // watches that exact dialog.
        Dialog sync = ShadowDialog.getLatestDialog();
        assertTrue(sync instanceof ProgressDialog);
        TestEnv.idleUntil(() -> !sync.isShowing());
        return tab;
    }

    private static View groupRow(ExpandableListView list, int group) {
        // Idling lets the list lay out its rows first, since getChildAt only sees rows that exist
        // on screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The packed group position is mapped to a flat index that counts the expanded children
        // above it. For example, group 1 below a collapsed group 0 is flat 1, but below an
        // expanded group 0 with 3 children it is flat 4.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // getChildAt indexes only visible rows, so the first visible position is subtracted. At
        // flat 4 with row 2 at the top, this returns child 2.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** From the plan tab's training groups, "add" opens the library of public groups. */
    private static ImportPlanActivity openLibrary(PlanSelectActivity tab) {
        // The training-groups tab must be selected and laid out before its add button is there to
        // click.
        tab.findViewById(R.id.Training_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab.findViewById(R.id.tv_add_plan).performClick();
        // peek leaves the for-result intent in the queue, so a caller can still pop it to reply to
        // the tab later, as test 3 does.
        return Robolectric.buildActivity(ImportPlanActivity.class, shadowOf(tab).peekNextStartedActivityForResult().intent).setup().get();
    }

    private static void clickOk(int buttonId) {
        // Each confirmation dialog in these flows is the latest one shown, so its button is looked
        // up there by id.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    @Test
    public void currentPlanShowsItsPackagesWithTheDueOneMarked() {
        // trained yesterday on the first package: the second one is due today
        RuntimeEnvironment.getApplication().getSharedPreferences("CursorPref", 0).edit()
                .putInt("cursorTime", (int) (System.currentTimeMillis() / 1000) - 86400).commit();
        PlanSelectActivity tab = openPlanTab().get();

        ExpandableListView list = tab.findViewById(R.id.contentListView);
        // The default plan has two packages, and the day label reads 1 of 2 days.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("1/2天", ((TextView) tab.findViewById(R.id.tv_plan_days)).getText().toString());
        // Only the due package's group is expanded and shows its start button with the date "今天"
        // (today). The other group's button is kept in place but invisible.
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        assertEquals(View.VISIBLE, groupRow(list, 1).findViewById(R.id.start_plan).getVisibility());
        assertEquals("今天", ((TextView) groupRow(list, 1).findViewById(R.id.tv_plan_date)).getText().toString());
        assertEquals(View.INVISIBLE, groupRow(list, 0).findViewById(R.id.start_plan).getVisibility());

        // "更换计划": once the recommend screens return a new plan, its detail opens
        tab.findViewById(R.id.l_change_plan).performClick();
        // The recommend screens' intent is popped and answered with RESULT_OK and no data, as if
        // they had chosen a new plan.
        shadowOf(tab).receiveResult(shadowOf(tab).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(CurrentPlanDetailActivity.class.getName(),
                shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publicGroupAddedFromTheLibraryIsATrainingGroupUntilRemoved() {
        ActivityController<PlanSelectActivity> tab = openPlanTab();
        ImportPlanActivity library = openLibrary(tab.get());
        ListView groups = library.findViewById(R.id.contentListView);
        // The library fills from the server asynchronously. The list is ready only once it holds
        // one row per public group the StubServer offers.
        TestEnv.idleUntil(() -> groups.getAdapter().getCount() == StubServer.PUBLIC_GROUPS.length);
        shadowOf(groups).performItemClick(0);
        TrainingPlanDetailActivity detail = Robolectric.buildActivity(TrainingPlanDetailActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();
        TextView start = detail.findViewById(R.id.startButton);
        // The button's text settles on "add to training" once the detail knows the group is not
        // yet the user's. Clicking before that could hit another state.
        TestEnv.idleUntil(() -> detail.getString(R.string.plan_add_to_training).equals(start.getText().toString()));
        start.performClick();
        // After adding, the same button offers to start the group.
        assertEquals(detail.getString(R.string.plan_start), start.getText().toString());

        // The pause and resume make the tab show the group added while the library was in front.
        // The assertions below depend on the list being re-read on resume.
        tab.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ListView mine = tab.get().findViewById(R.id.contentListView);
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals("上肢力量", ((TextView) mine.getChildAt(0).findViewById(R.id.tv_training_name)).getText().toString());

        // The library intent from openLibrary is still queued. Popping it here makes the next pop
        // return the detail screen opened by the row click.
        shadowOf(tab.get()).getNextStartedActivity(); // the library
        shadowOf(mine).performItemClick(0);
        TrainingPlanDetailActivity mineDetail = Robolectric.buildActivity(TrainingPlanDetailActivity.class,
                shadowOf(tab.get()).getNextStartedActivity()).setup().get();
        mineDetail.findViewById(R.id.deleteButton).performClick();
        // Deleting asks for confirmation first; the detail finishes once it is confirmed.
        clickOk(R.id.okButton);
        assertTrue(mineDetail.isFinishing());
        tab.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) tab.get().findViewById(R.id.contentListView)).getAdapter().getCount());
    }

    /** Taps "add action", picks the action at the row with the default count and rest, and hands the result back. */
    private static void chooseAction(CustomPackageActivity builder, int row) {
        builder.findViewById(R.id.tv_add_action).performClick();
        // The builder's request intent is kept so the chooser's result can be delivered against
        // it.
        Intent pick = shadowOf(builder).getNextStartedActivityForResult().intent;
        ChosenActionActivity chooser = Robolectric.buildActivity(ChosenActionActivity.class, pick).setup().get();
        shadowOf((ListView) chooser.findViewById(R.id.contentListView)).performItemClick(row);
        clickOk(R.id.ButtonOkay);
        // The chooser's own result code and intent are passed back, so the builder gets exactly
        // what the chooser set.
        shadowOf(builder).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void customGroupOfTwoChosenActionsIsSavedSentAndUploaded() throws Exception {
        PlanSelectActivity tab = openPlanTab().get();
        ImportPlanActivity library = openLibrary(tab);
        // openLibrary only peeked at this intent; popping it here keeps it for the reply to the
        // tab at the end of the test.
        Intent toLibrary = shadowOf(tab).getNextStartedActivityForResult().intent;
        library.findViewById(R.id.tv_custom_plan).performClick();
        Intent toBuilder = shadowOf(library).getNextStartedActivityForResult().intent;
        CustomPackageActivity builder = Robolectric.buildActivity(CustomPackageActivity.class, toBuilder).setup().get();
        chooseAction(builder, 0);
        chooseAction(builder, 1);
        // Saving asks for a name in a dialog before anything is stored.
        builder.findViewById(R.id.actionButton).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext)).setText("my_group");
        clickOk(R.id.ButtonOkay);
        // Saving, sending and uploading run in the background. The builder finishes only after
        // that work is done.
        TestEnv.idleUntil(builder::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(builder).getResultCode());
        List<UserCustomPackageSummary> saved = UserCustomPackageSummary.getALLUserPublicPackageSummaryNotDelete();
        assertEquals(1, saved.size());
        int id = saved.get(0).getSummaryId();
        // Both flags at 1 mean the summary reached the server and its content file reached the
        // object store.
        assertEquals(1, saved.get(0).getSummaryIsupload());
        assertEquals(1, saved.get(0).getSummaryIsossupload());
        // The package stored under the summary's id holds both chosen actions.
        PlanPackageMo content = PlanPackageData.getDataModel(PlanPackage.selectByPlanPackageId(id)).PlanPackage;
        assertEquals(2, content.PlanPackageAction.size());
        // The object store is a local directory under the oss.root system property, laid out as
        // bucket/customgroup/account/group id.
        assertTrue(new File(System.getProperty("oss.root"), OssUtil.OSSBUCKET + "/customgroup/" + ACCOUNT + "/" + id).exists());
        // syn_time 0 asks for every custom group of the session's account, so the new group must
        // be in the reply with its id and name.
        String server = new String(post("/strength/get_custom_group/", "{\"syn_time\":0}").getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(server.contains("\"group_id\":" + id) && server.contains("my_group"));

        // back through the library, the plan tab opens the new group
        shadowOf(library).receiveResult(toBuilder, shadowOf(builder).getResultCode(), null);
        shadowOf(tab).receiveResult(toLibrary, shadowOf(library).getResultCode(), null);
        Intent opened = shadowOf(tab).getNextStartedActivity();
        assertEquals(TrainingPlanDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, ((PublicPlanPackageSummary) opened.getParcelableExtra("plan")).getPlanPackageId());
    }

    @Test
    public void emptyCustomGroupNameIsRefused() {
        // The builder is opened directly with no intent; no library or tab is involved.
        CustomPackageActivity builder = Robolectric.buildActivity(CustomPackageActivity.class).setup().get();
        chooseAction(builder, 0);
        builder.findViewById(R.id.actionButton).performClick();
        // The name field is left untouched, so OK is pressed with an empty name.
        clickOk(R.id.ButtonOkay);

        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialogueTextTitle);
        assertEquals(builder.getString(R.string.plan_custom_plan_name_empty), title.getText().toString());
        // The refused save stores nothing and leaves the builder open for another try.
        assertEquals(0, UserCustomPackageSummary.getALLUserPublicPackageSummaryNotDelete().size());
        assertFalse(builder.isFinishing());
    }

    @Test
    public void startingTheCurrentPackageDownloadsItsVideosAndOpensTheCountdown() {
        PlanSelectActivity tab = openPlanTab().get();
        // Unlike the first test, no cursorTime is stored here, and the start button of the first
        // group is the one used.
        View start = groupRow(tab.findViewById(R.id.contentListView), 0).findViewById(R.id.start_plan);
        start.performClick();
        clickOk(R.id.okButton); // on mobile data the download waits for a yes
        // Cancelling the running download leaves the button usable; the second press starts over
        // from the mobile-data question.
        clickOk(R.id.ButtonCancel); // a cancelled download can be started again
        start.performClick();
        clickOk(R.id.okButton);

        // The countdown starts only after the videos are downloaded, so the test waits for any
        // started activity.
        TestEnv.idleUntil(() -> shadowOf(tab).peekNextStartedActivity() != null);
        Intent countdown = shadowOf(tab).getNextStartedActivity();
        assertEquals(CountDownActivity.class.getName(), countdown.getComponent().getClassName());
        // The countdown gets the package as a serialized extra and the plan id as an int extra.
        PlanPackageMo started = (PlanPackageMo) countdown.getSerializableExtra("plan_package_mo");
        assertEquals(21000, started.planPackageId);
        assertEquals(2100, countdown.getIntExtra("plan_id", 0));
        int gender = Storage.getUserinfo().getGender();
        // The check covers actions 801 and 908 and the first action's shipAction id of the started
        // package.
        for (int actionId : new int[]{801, 908, started.PlanPackageAction.get(0).shipAction}) {
            // Each video file is named action id × 10 + gender. For gender 1, action 801 gives
            // 8011.mp4.
            assertTrue(new File(OssUtil.STRENGTH_OSS_VIDEO_DIR, (actionId * 10 + gender) + ".mp4").exists());
        }
    }
}
