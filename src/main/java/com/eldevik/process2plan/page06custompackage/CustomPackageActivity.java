/*
 * Lets the user build a custom training package from actions picked in ChosenActionActivity. Each
 * returned action is appended to chosenActionList, which the list adapter shares and displays;
 * tapping a row edits its amount and rest time, and a long press removes it. Saving asks for a
 * name and validates it, then stores a local summary and the package, builds its JSON, queues a
 * server sync request and starts OSS uploads for every summary not yet on OSS. Each upload
 * callback goes through finishOneUpload, and the second one dismisses the progress dialog and
 * finishes with RESULT_OK.
 */
package com.eldevik.process2plan.page06custompackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.httpcode.Httpcode;
import com.eldevik.jsonutils.InsertCustomPlanPackageByList;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.jsonutils.UserCustomJsonBuilder;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.oss.OssUserCustomPackageSummary;
import com.eldevik.process4set.page00set.PickerViewCircle;
import com.eldevik.strength.R;
import com.eldevik.strength.WecoachLog;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.SetCustomGroupSync;
import com.eldevik.utils.PlanCalculate;
import com.eldevik.wecoachData.ChosenAction;
import com.eldevik.wecoachData.UserCustomPackageSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the server sync result and the OSS summary upload results through the two implemented
 * callback interfaces, in addition to view and list clicks.
 */
public class CustomPackageActivity extends Activity implements View.OnClickListener,SetCustomGroupSync.SetCustomGroupSyncInterface,OssUserCustomPackageSummary.OssUserCustomPackageSummaryInterface ,AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = CustomPackageActivity.class.getName();

    private ListView contentListview;

    private CustomPackageAdapter mAdapter;
    private TextView addButton;

    private String CustomPackageName;
    /**
     * The adapter holds this same list instance, so every add, remove or in-place edit must be
     * followed by mAdapter.notifyDataSetChanged() to show up on screen.
     */
    private List<ChosenAction> chosenActionList = new ArrayList<>();
    private ChosenAction chosenAction;
    /**
     * Holds whichever dialog was created last, either the picker dialog or the name dialog; both
     * dialogs' buttons dismiss through this field.
     */
    private AlertDialog aAlertDialog;
    /**
     * Counts finished upload callbacks; finishOneUpload acts only when it reaches 2.
     */
    private int finishFlag=0;
    private ProgressDialog initDataDialog;


    /* ********与对话框相关的变量*********** */
    private final static int SHOW_DIALOG = 1;
    private final static int DISMISS_DIALOG = 2;
    /**
     * Created during activity construction, so it runs on the main thread's looper; the progress
     * dialog is shown and dismissed only through messages sent here.
     */
    Handler dialogHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    initDataDialog.setMessage("正在更新数据，请稍候");
                     initDataDialog.setCancelable(false);
                    initDataDialog.show();
                    break;
                case DISMISS_DIALOG:
                    initDataDialog.dismiss();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_custom_package);
        initDataDialog = new ProgressDialog(this);
        // The add button lives in a list footer, so the footer occupies the row index just after
        // the last action.
        View mFooterView = getLayoutInflater().inflate(R.layout.item_view_add_action_footer, null);
        addButton = (TextView)mFooterView.findViewById(R.id.tv_add_action);
        contentListview = (ListView) findViewById(R.id.contentListView);
        contentListview.addFooterView(mFooterView);

        addButton.setOnClickListener(this);

        initTopBar();
        initContentListView();
    }

    private void initTopBar() {
        //退出按钮
        findViewById(R.id.back_Button).setOnClickListener(this);
        //保存按钮
        TextView actionBtn = (TextView) findViewById(R.id.actionButton);
        actionBtn.setOnClickListener(this);
        actionBtn.setText("");
        actionBtn.setBackgroundResource(R.drawable.icon_custom_save);
        actionBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //改动作运动量和间隔时间
        if (i >= chosenActionList.size()) return;
        // The footer row has index chosenActionList.size(), which the check above filters out so
        // it does not open the picker.
        chosenAction = chosenActionList.get(i);
        TimePickerViewDialog(chosenAction);
    }

    /**
     * The OK button writes the two wheel values straight into the given ChosenAction, which is the
     * same object stored in the list, so the row changes in place and only needs a redraw.
     */
    private void TimePickerViewDialog(final ChosenAction chosenAction) {

        LayoutInflater inflater = this.getLayoutInflater();
        View numTimePickerView = inflater.inflate(R.layout.dialogue_double_pickerview, null);
        numTimePickerView.setBackgroundColor(Color.WHITE);
        // Starting selections handed to the wheels; duration-based actions start the first wheel
        // at 25 instead of 5.
        int ActionNum = 5;
        int restTime = 20;

        // 第一个滚轮
        final PickerViewCircle actionNumPicker = (PickerViewCircle) numTimePickerView.findViewById(R.id.firstPicker);
        if(chosenAction.action.isSportForDuration()){
            actionNumPicker.UNIT = PickerViewCircle.UNIT_TIME;
            ActionNum = 25;
        } else {
            actionNumPicker.UNIT = PickerViewCircle.UNIT_COUNT;
        }

        // The first wheel offers the strings "5" to "1000", 996 entries, and OK parses the chosen
        // string back with Integer.valueOf.
        List<String> data1 = new ArrayList<>();
        for (int i = 5; i <= 1000; i++) {
            data1.add("" + i);
        }
        actionNumPicker.setData(data1);
        actionNumPicker.setmCurrentSelected(ActionNum);

        // 第二个滚轮
        final PickerViewCircle restTimePicker = (PickerViewCircle) numTimePickerView.findViewById(R.id.secondPicker);
        List<String> data2 = new ArrayList<>();
        // The rest wheel offers 10 to 180 seconds, 171 entries.
        for (int i = 10; i <= 180; i++) {
            data2.add("" + i);
        }
        restTimePicker.UNIT = PickerViewCircle.UNIT_TIME;
        restTimePicker.setData(data2);
        restTimePicker.setmCurrentSelected(restTime);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogue_title = li.inflate(R.layout.dialogue_title, null);
        TextView diglogueTextTitle = (TextView) dialogue_title.findViewById(R.id.diglogueTextTitle);
        diglogueTextTitle.setText("请设置训练量和休息时间");
        builder.setCustomTitle(dialogue_title);
        // 取消按钮
        Button Cancel = (Button) (numTimePickerView.findViewById(R.id.ButtonCancel));
        Cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                aAlertDialog.dismiss();
            }
        });

        // 确认按钮
        Button Okay = (Button) (numTimePickerView.findViewById(R.id.ButtonOkay));
        Okay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                aAlertDialog.dismiss();

                // For example, picking "12" and "30" sets number to 12 and restTime to 30 on the
                // list entry before the adapter refreshes.
                chosenAction.number =  Integer.valueOf(actionNumPicker.getLastSelect());
                chosenAction.restTime = Integer.valueOf(restTimePicker.getLastSelect());
                mAdapter.notifyDataSetChanged();

            }
        });
        builder.setView(numTimePickerView);

        aAlertDialog = builder.create();
        aAlertDialog.show();

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_Button:
                onBackPressed();
                break;
            case R.id.actionButton:
                // Saving is offered only when at least one action was added; otherwise a toast
                // explains the library is empty.
                if(chosenActionList.size() > 0){
                    setNameDialoge();
                } else {
                    toastShower(getString(R.string.plan_training_library_empty));
                }
                break;
            case R.id.tv_add_action:
                Intent chosenActivityIntent = new Intent(CustomPackageActivity.this,ChosenActionActivity.class);
                // Request code 9004 is matched in onActivityResult to take the chosen action back.
                startActivityForResult(chosenActivityIntent, 9004);

                break;
        }

    }

    /**
     * Checks the name in this order: empty, longer than 20 characters, then
     * Httpcode.isUserNameValid; a failure shows a message and keeps the name dialog open, so a
     * 21-character name gets the too-long dialog and nothing is saved.
     */
    private void setNameDialoge() {
        View userView = getLayoutInflater().inflate(R.layout.dialogue_plan_name, null);
        userView.setBackgroundColor(Color.WHITE);
        final EditText edit = (EditText) userView.findViewById(R.id.edittext);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogue_title = li.inflate(R.layout.dialogue_title, null);
        TextView diglogueTextTitle = (TextView) dialogue_title.findViewById(R.id.diglogueTextTitle);
        diglogueTextTitle.setText(R.string.plan_custom_plan_name_input);
        builder.setCustomTitle(dialogue_title);
        // 取消按钮
        Button Cancel = (Button) (userView.findViewById(R.id.ButtonCancel));
        Cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                aAlertDialog.dismiss();
            }
        });

        // 确认按钮
        Button Okay = (Button) (userView.findViewById(R.id.ButtonOkay));
        Okay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String aString = edit.getText().toString();
                if(aString.equals("")){
                    DialogUtil.getSingleTextViewDialog(CustomPackageActivity.this,R.string.plan_custom_plan_name_empty,R.string.plan_custom_plan_name_input).show();
                }else if(aString.length()>20){
                    DialogUtil.getSingleTextViewDialog(CustomPackageActivity.this,R.string.plan_custom_plan_name_too_long,R.string.plan_custom_plan_name_input).show();
                }else if(!Httpcode.isUserNameValid(aString)){
                    Toast.makeText(CustomPackageActivity.this,"昵称只能含有中文、数字、英文字母或下划线",Toast.LENGTH_SHORT).show();
                }else {   //显示更新对话框

                        // The progress dialog is posted before the save and upload work starts,
                        // and stays up until finishOneUpload dismisses it.
                        Message msg1 = new Message();
                        msg1.what = SHOW_DIALOG;
                        msg1.setTarget(dialogHandler);
                        msg1.sendToTarget();

                    CustomPackageName = edit.getText().toString();
                    aAlertDialog.dismiss();

                    //制作json，加入上传队列,准备上传
                    InsertCustomPlanPackageByList aInsertCustomPlanPackage = new InsertCustomPlanPackageByList(CustomPackageName, chosenActionList);

                    //制作本地数据库的计划摘要库
                    UserCustomPackageSummary aUserCustomPackageSummary = new UserCustomPackageSummary();
                    aUserCustomPackageSummary.setSummaryId(aInsertCustomPlanPackage.getPlanPackageId());
                    // All three flags start at 0: not deleted, not on OSS, not on the server; the
                    // later selectByIsossupload(0) and selectByIsupload(0) queries pick the new
                    // summary up through these values.
                    aUserCustomPackageSummary.setSummaryIsdelete(0);
                    aUserCustomPackageSummary.setSummaryIsossupload(0);
                    aUserCustomPackageSummary.setSummaryIsupload(0);
                    aUserCustomPackageSummary.setSummaryName(CustomPackageName);
                    aUserCustomPackageSummary.setSummaryDuration(PlanCalculate.calculateDuration(chosenActionList));
                    // Heat is derived from the duration read back from the summary, so the
                    // duration has to be set first.
                    aUserCustomPackageSummary.setSummaryHeat(PlanCalculate.calculateCal(aUserCustomPackageSummary.getSummaryDuration(), chosenActionList));
                    aUserCustomPackageSummary.insert();
                    //计划包的参数要先存放起来
                    aInsertCustomPlanPackage.CurrentPlanPackage.setPlanPackageDuration(aUserCustomPackageSummary.getSummaryDuration());
                    aInsertCustomPlanPackage.CurrentPlanPackage.setPlanPackageHeat(aUserCustomPackageSummary.getSummaryHeat());
                    aInsertCustomPlanPackage.store();

                    //创建json包
                    UserCustomJsonBuilder.createUserCustomPackageJson(aInsertCustomPlanPackage.CurrentPlanPackage, chosenActionList);

                    //上传请求
                    SetCustomGroupSync aSetCustomGroupSync = new SetCustomGroupSync(CustomPackageActivity.this);
                    // The request reports back through OnSetCustomGroupSyncInterfaceFinished
                    // because this activity was passed in as the listener.
                    CookieRequest jsonObjectRequest1 = aSetCustomGroupSync.SetCustomGroupSync(MyApp.get().getApplicationContext());
                    MyApp.get().getRequestQueue().add(jsonObjectRequest1);

                    //上传未上传到OSS的自定义训练包摘要
                    SharedPreferences userinfoSharedPref = MyApp.get().getSharedPreferences("UserinfoPref", 0);
                    String account = userinfoSharedPref.getString("account", "");
                    // Picks up the summary just inserted plus any earlier ones still marked as not
                    // on OSS; each gets its own uploader reporting back to this activity.
                    List<UserCustomPackageSummary> UserCustomPackageSummaryList = UserCustomPackageSummary.selectByIsossupload(0);
                    for (UserCustomPackageSummary aSummary : UserCustomPackageSummaryList) {
                        OssUserCustomPackageSummary aOssUserCustomPackageSummary = new OssUserCustomPackageSummary(CustomPackageActivity.this);
                        aOssUserCustomPackageSummary.asyncUserCustomPackageSummaryJsonUpload(aSummary.getSummaryId() + "", "customgroup/" + account + "/", OssUtil.STRENGTH_OSS_USERCUSTOMPLANPACKAGE_DIR + "/");
                    }
                }
            }
        });
        builder.setView(userView);

        aAlertDialog = builder.create();
        aAlertDialog.show();

    }


    /**
     * The adapter gets the same list object this activity edits, so no copying is needed between
     * them.
     */
    private void initContentListView() {
        //这是列表框的数据填充
        mAdapter = new CustomPackageAdapter(this, chosenActionList);
        contentListview.setAdapter(mAdapter);
        contentListview.setOnItemLongClickListener(this);
        contentListview.setOnItemClickListener(this);
    }

    private void toastShower(String Str){
        Toast.makeText(this, Str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnSetCustomGroupSyncInterfaceFinished(int i) {
        WecoachLog.e(TAG, "" + i);
        if(i==0){
            List<UserCustomPackageSummary> UserCustomPackageSummaryList = UserCustomPackageSummary.selectByIsupload(0);
            for (int index = 0; index < UserCustomPackageSummaryList.size(); index++) {
                UserCustomPackageSummary aUserCustomPackageSummary = UserCustomPackageSummaryList.get(index);
                aUserCustomPackageSummary.setSummaryIsupload(1);
                aUserCustomPackageSummary.update();
            }
        }

        finishOneUpload();
    }

    // 服务器同步和OSS上传都完成后关闭对话框并退出
    private synchronized void finishOneUpload(){
        finishFlag++;
        if(finishFlag ==2){
            Message msg1 = new Message();
            msg1.what = DISMISS_DIALOG;
            msg1.setTarget(dialogHandler);
            msg1.sendToTarget();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void OnOssUserCustomPackageSummaryInterfaceFinished(int i) {
        finishOneUpload();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, other request codes and a missing chosen_action extra all leave the
        // list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9004:
                    //如果是从单个动作库跳转过来
                    chosenAction = (ChosenAction) data.getSerializableExtra("chosen_action");
                    if (chosenAction != null) {
                        chosenActionList.add(chosenAction);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //删除动作
        int pos = -1;
        // The adapter returns each row's position as its id, so an id inside 0..size-1 is a valid
        // action index; any other id returns false and leaves the long press unhandled.
        if (id >= 0 && id < chosenActionList.size()) {
            pos = (int) id;
        }
        if (pos < 0) {
            return false;
        } else {
            AlertDialog mDialog;

            // Confirming removes the row at that position and refreshes the list; cancelling
            // changes nothing.
            mDialog = DialogUtil.getSingleTextViewDialog(this, "删除动作", "是否删除该动作？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosenActionList.remove(position);
                    mAdapter.notifyDataSetChanged();

                }
            }, null);
            mDialog.show();
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        //退出制作自定制训练包的界面
        if(chosenActionList.size()>0){
            // With unsaved actions in the list, leaving asks for confirmation and then finishes
            // without saving; an empty list goes back directly.
            final AlertDialog aDialogue = DialogUtil.getSingleTextViewDialog(this, R.string.dialog_warn_title, R.string.plan_training_library_back_warn_info, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            aDialogue.show();
        }else{
            super.onBackPressed();

        }

    }
}
