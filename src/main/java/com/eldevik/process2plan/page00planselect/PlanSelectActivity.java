/*
 * Runs the plan-selection screen, where a radio group swaps one of four fragments into one
 * container. On resume the screen either starts a batch of syncs or rebuilds its combined package
 * list from local storage. Three completion sources each call finishOneDownload: the
 * public-summary download thread, the custom-group request callback and the dismissDialog
 * callback. After the third call it reloads both local summary lists, merges public then custom
 * entries, and closes the progress dialog. CHECK_FRAGMENT records the last chosen tab so that
 * onResume can restore it. onActivityResult reloads the same state before it opens detail screens.
 */
package com.eldevik.process2plan.page00planselect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.jsonutils.UserPublicJsonBuilder;
import com.eldevik.oss.OssUserCustomPackageSummary;
import com.eldevik.oss.OssUserPublicPlanpackageSummary;
import com.eldevik.process2plan.page03currentplandetail.CurrentPlanDetailActivity;
import com.eldevik.process2plan.page03currentplandetail.TrainingPlanDetailActivity;
import com.eldevik.process2plan.page04importplan.ImportPlanActivity;
import com.eldevik.process2plan.page07planLibrarys.currentPlanFragment;
import com.eldevik.process2plan.page07planLibrarys.fitnessTestFragment;
import com.eldevik.process2plan.page07planLibrarys.singleActionFragment;
import com.eldevik.process2plan.page07planLibrarys.trainingGroupFragment;
import com.eldevik.strength.BaseActivity;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.GetCustomGroupSync;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.PublicGroupSync;
import com.eldevik.syncmodel.SetCustomGroupSync;
import com.eldevik.syncmodel.datasync.FitnessTestSync;
import com.eldevik.utils.StrengthPreferencesManager;
import com.eldevik.wecoachData.EditCursor;
import com.eldevik.wecoachData.Plan;
import com.eldevik.wecoachData.PlanPackage;
import com.eldevik.wecoachData.UserCustomPackageSummary;
import com.eldevik.wecoachData.UserPublicPackageSummary;

import java.util.ArrayList;
import java.util.List;

public class PlanSelectActivity extends BaseActivity implements GetCustomGroupSync.GetCustomGroupSyncInterface,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SetCustomGroupSync.SetCustomGroupSyncInterface, PublicGroupSync.PublicGroupSyncInterface,
        FitnessTestSync.FitnessTestSyncInterface {

    public static int ACTIVITY_PLAN_SELECT = 4;
    private RadioButton fitnessTestRadioButton;
    private List<UserPublicPackageSummary> aUserPublicPackageSummaryList;
    private List<UserCustomPackageSummary> aUserCustomPackageSummaryList;

    /**
     * 标志一个同步下载完成
     */
    private synchronized void finishOneDownload(){
        // Synchronized because one caller runs on a worker thread. onResume resets the counter
        // before starting the syncs, and only a count equal to the threshold triggers the rebuild,
        // so a fourth call does nothing.
        downloadFinishNum++;

        if(downloadFinishNum == SYNC_FINISH_THRESHOLD){
            selectUserPublicPpSummaryList();
            selectUserCustomPpSummaryList();
            // Public summaries come first and custom ones are appended. onResume and
            // onActivityResult repeat the same two-step merge.
            PublicPlanPackageSummaryList = PublicPlanPackageSummary.ChangeUserPublicPackageSummaryList(aUserPublicPackageSummaryList);
            PublicPlanPackageSummaryList.addAll(PublicPlanPackageSummary.ChangeUserCustomPackageSummaryList(aUserCustomPackageSummaryList));

            // This method may run on the download thread, so the dialog dismissal is posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Counts the custom-group download as finished whatever resultCode is, so a failed request
     * still lets the dialog close.
     */
    @Override
    public void OnGetCustomGroupSyncInterfaceFinished(int resultCode) {
        finishOneDownload();
    }

    private int downloadFinishNum;

    /**
     * Equals the number of finishOneDownload sources that onResume starts. Adding or removing a
     * source without changing this value makes the dialog close early or never close.
     */
    private static int SYNC_FINISH_THRESHOLD = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_planselect);

        setActionLibraryButton();
        selectCurrentPlan();
        initTrainRadioButton();
    }

    //-----------------------------------------crrnet plan--------------------------------------------

    // 当前选择的计划
    private Plan currentPlan;
    private PlanPackage currentPlanPackage;
    private String account;

    /**
     * Each tab method builds a new fragment, replaces whatever is in the R.id.Fragment container,
     * and stores its tab constant in CHECK_FRAGMENT for onResume.
     */
    void initCrrentPlanFragment() {
       currentPlanf=new currentPlanFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.Fragment, currentPlanf);
        transaction.commit();
        CHECK_FRAGMENT=currentPlanFragment;
    }
    void initTrainingGroupFragment(){
        trainingGroupf=new trainingGroupFragment();
        Bundle b = new Bundle();//该类用作携带数据
         // The cast needs the list to be an ArrayList at runtime; otherwise it throws
         // ClassCastException before the fragment is shown.
         b.putParcelableArrayList("PublicPlanPackageSummaryList", (ArrayList<? extends Parcelable>) PublicPlanPackageSummaryList);//携带List集合数据
        trainingGroupf.setArguments(b);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.Fragment, trainingGroupf);
        transaction.commit();
        CHECK_FRAGMENT=trainGroupFragmeng;
    }
    void initSingleActionFragment(){
        singleActionf=new singleActionFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.Fragment, singleActionf);
        transaction.commit();
        CHECK_FRAGMENT=singleActionFragment;

        // The guide dialog appears each time this tab opens until the user taps the guide view.
        // Only that tap sets the flag, so closing the dialog any other way brings it back next
        // time.
        if(!StrengthPreferencesManager.hasSelectedStrengthSingleActionGuide()){
            View surfaceGuideView = LayoutInflater.from(this).inflate(R.layout.prompt_activity,null);
            final Dialog selectorDialog = new Dialog(this,R.style.selectorDialog);
            selectorDialog.setContentView(surfaceGuideView);
            selectorDialog.show();
            surfaceGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StrengthPreferencesManager.setHasSelectedStrengthSingleActionGuide(true);
                    selectorDialog.dismiss();
                }
            });
        }
    }
    void initFitnessTestFragment(){
        fitnessTestf=new fitnessTestFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.Fragment, fitnessTestf);
        transaction.commit();
        CHECK_FRAGMENT=fitnessTestFragment;
        // Opening this tab also queues a public-group request. Its OnPublicGroupSyncFinished
        // callback is empty and does not count toward the threshold.
        PublicGroupSync aPublicGroupSync = new PublicGroupSync(this);
        CookieRequest jsonObjectRequest1 = aPublicGroupSync.getPublicGroupSync(MyApp.get().getApplicationContext());
        MyApp.get().getRequestQueue().add(jsonObjectRequest1);
    }

    private final int currentPlanFragment = 0;
    private final int trainGroupFragmeng = 1;
    private final int singleActionFragment = 2;
    private final int fitnessTestFragment = 3;
    /**
     * Starts at 0, the current-plan tab, so the first onResume shows that fragment.
     */
    public int CHECK_FRAGMENT=0;
    private RadioGroup RadioGroup_PlanSelect;
    private void initTrainRadioButton(){
        RadioGroup_PlanSelect = (RadioGroup) findViewById(R.id.RadioGroup_PlanSelect);
        RadioGroup_PlanSelect.setOnCheckedChangeListener(this);
        fitnessTestRadioButton = (RadioButton) findViewById(R.id.Fitness_test);
    }

private trainingGroupFragment trainingGroupf;
private currentPlanFragment currentPlanf;
    private singleActionFragment singleActionf;
    private fitnessTestFragment fitnessTestf;

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.Current_Plans:
                initCrrentPlanFragment();
                break;
            case R.id.Training_group:
                initTrainingGroupFragment();
                break;
            case R.id.Single_action:
                initSingleActionFragment();
                break;
            case R.id.Fitness_test:
                initFitnessTestFragment();
                // Choosing this tab marks the fitness-test dot as seen and swaps the background at
                // once. The stored flag stops onResume from putting the dot drawable back.
                fitnessTestRadioButton.setBackground(getResources().getDrawable(R.drawable.radio_group_currentfragment));
                Boolean isFitnessTestReaded = true;
                StrengthPreferencesManager.setHasSelectedStrengthFitnessTestDot(isFitnessTestReaded);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs start only when the ground flag is nonzero and no progress dialog is showing. This
        // keeps a resume during a running batch from starting a second batch and resetting the
        // counter. Otherwise the list is rebuilt from local storage alone.
        if (GroundActivity.isFromGroundOrFirstCreatePlanActivity != 0 && (mProgressDialog == null || !mProgressDialog.isShowing())) {
            showProgressDialog();
            downloadFinishNum=0;
            // Must run before tryUpload, because it reads the account that the uploads use.
            downloadUserPublicPpSummary();
            //同步 getCustomSync
            downloadUserCustomPpSummary();
            //同步上传
            tryUpload();
            //同步力能测试数据
            doFitnessTestSync();

            // Clearing the flag sends later resumes down the local-only branch until something
            // sets it again.
            isFromGroundOrFirstCreatePlanActivity = 0;
        } else {
            selectUserPublicPpSummaryList();
            selectUserCustomPpSummaryList();
            PublicPlanPackageSummaryList = PublicPlanPackageSummary.ChangeUserPublicPackageSummaryList(aUserPublicPackageSummaryList);
            PublicPlanPackageSummaryList.addAll(PublicPlanPackageSummary.ChangeUserCustomPackageSummaryList(aUserCustomPackageSummaryList));
        }
        if(!StrengthPreferencesManager.hasSelectedStrengthFitnessTestDot()){
            fitnessTestRadioButton.setBackground(getResources().getDrawable(R.drawable.plan_select_radio_group_back_ground_dot));
        }else {
            fitnessTestRadioButton.setBackground(getResources().getDrawable(R.drawable.radio_group_currentfragment));
        }
        //重新进入activity时根据不同的tag加载相应的fragment
        switch (CHECK_FRAGMENT){
            // Every branch builds a new fragment, so each resume replaces the fragment on screen
            // with a fresh one for the remembered tab.
            case currentPlanFragment:
                initCrrentPlanFragment();
                break;
            case trainGroupFragmeng:
                initTrainingGroupFragment();
                break;
            case singleActionFragment:
                initSingleActionFragment();
                break;
            case fitnessTestFragment:
                initFitnessTestFragment();
                break;
            default:
                break;



        }
    }

    private void downloadUserCustomPpSummary(){
        GetCustomGroupSync aGetCustomGroupSync = new GetCustomGroupSync(this);
        CookieRequest jsonObjectRequest1 = aGetCustomGroupSync.GetCustomGroupSync(MyApp.get().getApplicationContext());
        MyApp.get().getRequestQueue().add(jsonObjectRequest1);

    }



    private void downloadUserPublicPpSummary(){
        // Read on the calling thread before the worker starts, so account is already set when
        // tryUpload runs right after. It falls back to an empty string when nothing is stored.
        account = MyApp.get().getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE)
                .getString("account", "");


        // The download runs off the UI thread and counts toward the threshold once the call
        // returns.
        new Thread(new Runnable() {
            @Override
            public void run() {

                new OssUserPublicPlanpackageSummary().syncUserSummaryJsonDownload(account,
                        "chosengroups/",OssUtil.STRENGTH_OSS_USERPUBLICPLANPACKAGE_DIR + "/");
                finishOneDownload();
            }
        }).start();


    }



    public void tryUpload(){
        // A count of entries with upload flag 0. If any exist, a JSON of all public summaries, not
        // only the pending ones, is built and passed to the upload under the account's
        // chosengroups/ prefix.
        int numToUpload = UserPublicPackageSummary.getCountIsupload(0);
        if(numToUpload > 0){
            List<UserPublicPackageSummary> UserPublicPackageSummaryList = UserPublicPackageSummary.getALLUserPublicPackageSummary();
            UserPublicJsonBuilder.creatUserPublicPackageSummaryJson(UserPublicPackageSummaryList);
            new OssUserPublicPlanpackageSummary().asyncUserSummaryJsonUpload(account,
                    "chosengroups/", OssUtil.STRENGTH_OSS_USERPUBLICPLANPACKAGE_DIR + "/");
        }

        int numtoUploadCustom = UserCustomPackageSummary.getCountIsupload(0);
        // Pending custom entries trigger two uploads: a SetCustomGroupSync request on the shared
        // queue and a summary JSON upload under customgroup/. The request's callback is empty, so
        // neither upload counts toward the threshold.
        if(numtoUploadCustom > 0){
            SetCustomGroupSync aSetCustomGroupSync = new SetCustomGroupSync(this);
            CookieRequest jsonObjectRequest1 = aSetCustomGroupSync.SetCustomGroupSync(MyApp.get().getApplicationContext());
            MyApp.get().getRequestQueue().add(jsonObjectRequest1);

            new OssUserCustomPackageSummary().asyncUserCustomPackageSummaryJsonUpload(account,"customgroup/",OssUtil.STRENGTH_OSS_USERCUSTOMPLANPACKAGE_DIR + "/");
        }

    }


    private void doFitnessTestSync() {
        FitnessTestSync sync = new FitnessTestSync(this);
        // Passing this registers the activity's callbacks with the sync, and the request goes on
        // the app's shared queue.
        MyApp.get().getRequestQueue().add(sync.getRequest(getApplication()));
    }

    @Override
    public void OnSetCustomGroupSyncInterfaceFinished(int resultCode) {

    }

    @Override
    public void OnPublicGroupSyncFinished(int resultCode) {

    }
    @Override
    public void showWarnInfo(String warnInfo) {

    }

    @Override
    public void dismissDialog() {
        // One of the three finishOneDownload sources that make up the threshold.
        finishOneDownload();
    }

    private List<PublicPlanPackageSummary> PublicPlanPackageSummaryList;

    //-------------------初始化底部按钮-------------------------

    private void setActionLibraryButton(){
        // The click starts the import screen with request code 9002, whose OK result opens the
        // detail of the last merged summary.
        View mainLayout = LayoutInflater.from(this).inflate(
                R.layout.fragment_training_group, null, false);

        TextView actionLibraryButton = (TextView) mainLayout.findViewById(R.id.tv_add_plan);
        actionLibraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyApp.get().getBaseContext(),
                        ImportPlanActivity.class);
                startActivityForResult(intent, 9002);
            }
        });

    }

    private void selectUserPublicPpSummaryList(){
        // Loaded from local storage. finishOneDownload, onResume and onActivityResult call this
        // and the custom loader before each merge.
        aUserPublicPackageSummaryList = UserPublicPackageSummary.getALLUserPublicPackageSummaryNotDelete();
    }

    private void selectUserCustomPpSummaryList(){
        aUserCustomPackageSummaryList = UserCustomPackageSummary.getALLUserPublicPackageSummaryNotDelete();
    }

    //----------------------process plan--------------------------------
    private SharedPreferences DialogPreferences;

    private Plan selectCurrentPlan(){
        // The cursor preferences hold the selected plan id and package order. Id 0 means no plan
        // is chosen; currentPlan and currentPlanPackage then keep their previous values.
        SharedPreferences cursorPreferences = getSharedPreferences("CursorPref", Context.MODE_PRIVATE);
        EditCursor aEditCursor = new EditCursor(cursorPreferences);
        int selectedPlanId = aEditCursor.getCursorPlanId();

        if (selectedPlanId == 0) {
            return null;
        } else {
            currentPlan= Plan.selectByPlanId(selectedPlanId);
            if (currentPlan != null) {
                int planOrder = aEditCursor.getCursorPlanPackageOrder();
                List<PlanPackage> planPackages = PlanPackage.selectByPlanId(currentPlan.getPlanId());
                // Caps the stored order at the last package index: order 5 with 3 packages becomes
                // 2. With no packages, the order passes through unchanged.
                if (planPackages != null && planPackages.size() > 0)
                    // 防止越界
                    planOrder = Math.min(planOrder, planPackages.size() - 1);
                currentPlanPackage= PlanPackage.getCurrentPlanPackage(currentPlan.getPlanId(), planOrder);
            }
        }
        return currentPlan;
    }

    //--------------go to other activitys--------------------------




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled screen, leaves the state as it is.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        // The plan and both summary lists are reloaded before dispatch, so the screens opened
        // below get freshly loaded data.
        selectCurrentPlan();
        selectUserPublicPpSummaryList();
        selectUserCustomPpSummaryList();
        PublicPlanPackageSummaryList = PublicPlanPackageSummary.ChangeUserPublicPackageSummaryList(aUserPublicPackageSummaryList);
        PublicPlanPackageSummaryList.addAll(PublicPlanPackageSummary.ChangeUserCustomPackageSummaryList(aUserCustomPackageSummaryList));
        Bundle currentPlanBundle = new Bundle();
        Intent intent;
        // Request 9003, used by the add-plan click, has no case here, so its result only triggers
        // the reload above.
        switch (requestCode){
            case 9001:
                currentPlanBundle.putParcelable("plan", currentPlan);
                intent = new Intent(this, CurrentPlanDetailActivity.class);
                intent.putExtras(currentPlanBundle);
                startActivity(intent);
                break;
            case 9002://importPlanActivity returned
                // The newest custom package is last because custom entries are appended after the
                // public ones.
                if (PublicPlanPackageSummaryList.size() > 0) {
                    // The size check skips navigation when both lists are empty.
                    goToTrainingDetailActivity(PublicPlanPackageSummaryList.get(PublicPlanPackageSummaryList.size() - 1));
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle currentPlanBundle;
        Intent intent;
        switch (id){
            // The plan image opens the detail screen only when selectCurrentPlan found a plan;
            // otherwise the click does nothing.
            case R.id.iv_plan_bg:
                if(currentPlan != null){
                    currentPlanBundle = new Bundle();
                    currentPlanBundle.putParcelable("plan",currentPlan);
                    intent = new Intent(this, CurrentPlanDetailActivity.class);
                    intent.putExtras(currentPlanBundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_add_plan:
                intent = new Intent(this, ImportPlanActivity.class);
                startActivityForResult(intent,9003);
                break;
            default:
                break;
        }
    }

    private void goToTrainingDetailActivity(PublicPlanPackageSummary planPackageSummary) {

        // Uses request code 9002, so an OK result from the training detail screen is also handled
        // by the 9002 case of onActivityResult.
        startActivityForResult(new Intent(this, TrainingPlanDetailActivity.class).putExtra("plan", planPackageSummary), 9002);
    }

}
