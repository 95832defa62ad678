/*
 * An Android screen that shows the user's nickname, gender, birthday, height and weight as a
 * five-row list and lets each row be edited in its own dialog. onCreate loads an EditUserInfo
 * profile from Storage, buildDataList turns it into row maps, and OverwriteAdapter renders them.
 * Tapping a row opens a dialog chosen by row position, and each dialog's OK handler writes the new
 * value both to the profile and to the adapter's row so the list redraws. The Next button commits
 * the profile and starts DumbbellActivity for a result; whatever comes back, this screen sets
 * RESULT_OK and finishes.
 */
package com.eldevik.process5recommend.page1personalinformation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.process0login.page1welcome.WelcomeActivity;
import com.eldevik.process4set.page00set.PickerView;
import com.eldevik.process5recommend.page2dumbbell.DumbbellActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.ResourcesUtil;
import com.eldevik.wecoachSDK.Storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInformationActivity extends Activity implements OnClickListener, OnItemClickListener {

    /* 声明全局变量 */
    private ListView setListView;
    /**
     * Built by refreshView; the dialog OK handlers call its update methods by fixed row index, so
     * the row order here must match buildDataList.
     */
    private OverwriteAdapter mSchedule;
    /**
     * Holds the edit dialog built most recently; every Cancel and OK listener dismisses through
     * this field rather than a local, so each acts on the dialog shown last.
     */
    private AlertDialog aAlertDialog;
    /**
     * In-memory profile loaded in onCreate; edits change it, and Storage.commit writes it back.
     */
    private EditUserInfo aEditUserInfo;
    /**
     * Serves both as the request code for startActivityForResult and as the "origin" extra sent to
     * DumbbellActivity.
     */
    public static final int ACTIVITY_PERSONAL_INFORMATION = 1111111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);

        // Loaded before refreshView, because buildDataList reads every row value from this
        // profile.
        aEditUserInfo = Storage.getUserinfo();

        Button personalButtonNext = (Button)findViewById(R.id.personalButtonNext);
        personalButtonNext.setOnClickListener(this);

        setListView = (ListView)findViewById(R.id.SettingView);
        setListView.setItemsCanFocus(true);

        setListView.setOnItemClickListener(this);

        // Builds the rows and attaches the adapter, so the list is filled on first display.
        refreshView();
    }



    /**
     * Skips the superclass handling entirely and returns false for every key code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.personalButtonNext:{
                // Saves the edited profile before moving on, so the next screen reads the values
                // chosen here.
                Storage.commit(aEditUserInfo);
                Intent intent = new Intent(PersonalInformationActivity.this, DumbbellActivity.class);
                intent.putExtra("origin", ACTIVITY_PERSONAL_INFORMATION);
                // The result of this launch arrives in onActivityResult below.
                startActivityForResult(intent, ACTIVITY_PERSONAL_INFORMATION);

                break;
            }
            default:{
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // requestCode, resultCode and data are all ignored: any return from a started activity
        // ends this screen with RESULT_OK and an intent naming WelcomeActivity.
        Intent intent = new Intent(PersonalInformationActivity.this, WelcomeActivity.class);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions follow the row order from buildDataList: 0 nickname, 1 gender, 2 birthday, 3
        // height, 4 weight.
        if (position == 0)
            userDialog();
        if (position == 1)
            SexPickerViewDialog();
        if (position == 2)
            TimePickerViewDialog();
        if (position == 3)
            HeightPickerViewDialog();
        if (position == 4)
            weightPickerViewDialog();
    }

    //昵称编辑的DIALOG
    @SuppressLint("InflateParams")
	public void userDialog() {
        LayoutInflater inflater = getLayoutInflater();
        //加载布局视图
        View userView = inflater.inflate(R.layout.dialogue_nick,
                null);
        // The layout is inflated without a parent, so the white background is set here in code.
        userView.setBackgroundColor(Color.WHITE);
        final EditText edit = (EditText) userView.findViewById(R.id.edittext);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //灵活标题
        LayoutInflater inflater_up = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogue_title = inflater_up.inflate(R.layout.dialogue_title, null);
        TextView diglogueTextTitle = (TextView) dialogue_title.findViewById(R.id.diglogueTextTitle);
        // The custom title view replaces the builder's standard title; the same pattern repeats in
        // every dialog below.
        diglogueTextTitle.setText("昵称修改");
        builder.setCustomTitle(dialogue_title);

        Button Cancel  = (Button)userView.findViewById(R.id.ButtonCancel);
        Cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aAlertDialog.dismiss();
            }
        });

        Button Okay = (Button)userView.findViewById(R.id.ButtonOkay);
        Okay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String aString= edit.getText().toString();
                // An empty nickname opens a message box; its button dismisses the edit dialog and
                // calls userDialog again, so the user gets a fresh, empty field.
                if(aString.equals("")) {
                    new AlertDialog.Builder(PersonalInformationActivity.this).setMessage("昵称不能为空").setPositiveButton("请输入昵称",
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,int which)
                                {
                                    aAlertDialog.dismiss();
                                    userDialog();
                                }
                            }).show();
                }else if(aString.length()>20){
                    new AlertDialog.Builder(PersonalInformationActivity.this).setMessage("昵称过长").setPositiveButton("请输入昵称",
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,int which)
                                {
                                    aAlertDialog.dismiss();
                                    userDialog();
                                }
                            }).show();
                }else{
                    // The accepted name goes into the profile and adapter row 0; it reaches
                    // Storage only when Next commits the profile.
                    String newname = edit.getText().toString();
                    aEditUserInfo.setNickName(newname);
                    mSchedule.updateName(newname);
                    aAlertDialog.dismiss();
                }

            }
        });

        builder.setView(userView);
        aAlertDialog = builder.create();
        aAlertDialog.show();
    }

    //性别编辑的PICKER
    @SuppressLint("InflateParams")
	private void SexPickerViewDialog() {
        int initPosition;
        // The stored gender code is used directly as the picker index, so 0 selects the first
        // entry and 1 the second.
        initPosition = aEditUserInfo.getGender();

        LayoutInflater inflater = getLayoutInflater();
        //加载布局视图
        View sexPickerView = inflater.inflate(R.layout.dialogue_pickerview,
                null);
        sexPickerView.setBackgroundColor(Color.WHITE);
        final PickerView sexPicker = (PickerView) sexPickerView.findViewById(R.id.firstPicker);

        // List order fixes the code meaning: index 0 is 女 and index 1 is 男, matching buildDataList
        // and updateGender.
        List<String> data = new ArrayList<String>();
        data.add("女");
        data.add("男");

        sexPicker.setData(data);
        sexPicker.setmCurrentSelected(initPosition);
        TextView textView2 = (TextView) sexPickerView.findViewById(R.id.textView2);
        textView2.setText("");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //灵活标题
        LayoutInflater inflater_up = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogue_title = inflater_up.inflate(R.layout.dialogue_title, null);
        TextView diglogueTextTitle = (TextView) dialogue_title.findViewById(R.id.diglogueTextTitle);
        diglogueTextTitle.setText("性别");
        builder.setCustomTitle(dialogue_title);

        Button Cancel  = (Button)sexPickerView.findViewById(R.id.ButtonCancel);
        Cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aAlertDialog.dismiss();
            }
        });

        Button Okay = (Button)sexPickerView.findViewById(R.id.ButtonOkay);
        Okay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                int lastPosition;

                if (sexPicker.getLastSelect() == "女") {
                    lastPosition = 0;
                } else {
                    lastPosition = 1;
                }

                    // The profile and adapter row 1 receive the same 0 or 1 code, keeping the
                    // stored value and the shown label in step.
                    aEditUserInfo.setGender(lastPosition);
                    mSchedule.updateGender(lastPosition);
                    aAlertDialog.dismiss();


            }
        });

        builder.setView(sexPickerView);
        aAlertDialog = builder.create();
        aAlertDialog.show();
    }

    //身高编辑的PICKER
    @SuppressLint("InflateParams")
	private void HeightPickerViewDialog() {
        int initPosition;
        initPosition = aEditUserInfo.getHeight();

        LayoutInflater inflater = getLayoutInflater();
        //加载布局视图
        View heightPickerView = inflater.inflate(R.layout.dialogue_pickerview,
                null);
        heightPickerView.setBackgroundColor(Color.WHITE);
        final PickerView heightPicker = (PickerView) heightPickerView.findViewById(R.id.firstPicker);

        List<String> data = new ArrayList<String>();
        int i;
        // Builds 180 entries, the strings "50" to "229" cm, so an entry's index is its value minus
        // 50.
        for (i=0; i<=179; i++){
            data.add(i+50+"");
        }

        heightPicker.setData(data);
        // Converts the stored height to an index with the same offset; for example 170 cm selects
        // index 120.
        heightPicker.setmCurrentSelected(initPosition-50);
        TextView textView2 = (TextView) heightPickerView.findViewById(R.id.textView2);
        textView2.setText("cm");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //灵活标题
        LayoutInflater inflater_up = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogue_title = inflater_up.inflate(R.layout.dialogue_title, null);
        TextView diglogueTextTitle = (TextView) dialogue_title.findViewById(R.id.diglogueTextTitle);
        diglogueTextTitle.setText("身高");
        builder.setCustomTitle(dialogue_title);

        Button Cancel  = (Button)heightPickerView.findViewById(R.id.ButtonCancel);
        Cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aAlertDialog.dismiss();
            }
        });

        Button Okay = (Button)heightPickerView.findViewById(R.id.ButtonOkay);
        Okay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries are plain decimal strings, so the parsed value is the height in cm with
                // no offset to undo.
                int lastPosition = Integer.valueOf(heightPicker.getLastSelect());
                aEditUserInfo.setHeight(lastPosition);
                // Unlike the other OK handlers, this one also commits the profile to Storage at
                // once.
                Storage.commit(aEditUserInfo);
                mSchedule.updateHeight(lastPosition);
                aAlertDialog.dismiss();

            }
        });

        builder.setView(heightPickerView);
        aAlertDialog = builder.create();
        aAlertDialog.show();
    }

    @SuppressLint("InflateParams")
	private void weightPickerViewDialog() {
        int initPosition;
        initPosition = aEditUserInfo.getWeight();

        LayoutInflater inflater = getLayoutInflater();
        //加载布局视图
        View weightPickerView = inflater.inflate(R.layout.dialogue_pickerview,
                null);
        weightPickerView.setBackgroundColor(Color.WHITE);
        final PickerView weightPicker = (PickerView) weightPickerView.findViewById(R.id.firstPicker);

        List<String> data = new ArrayList<String>();
        int i;
        // Builds 210 entries, the strings "20" to "229" kg, so an entry's index is its value minus
        // 20.
        for (i=0; i<=209; i++){
            data.add(i+20+"");
        }

        weightPicker.setData(data);
        // For example, a stored weight of 65 kg selects index 45.
        weightPicker.setmCurrentSelected(initPosition-20);
        TextView textView2 = (TextView) weightPickerView.findViewById(R.id.textView2);
        textView2.setText("kg");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //灵活标题
        LayoutInflater inflater_up = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogue_title = inflater_up.inflate(R.layout.dialogue_title, null);
        TextView diglogueTextTitle = (TextView) dialogue_title.findViewById(R.id.diglogueTextTitle);
        diglogueTextTitle.setText("体重");
        builder.setCustomTitle(dialogue_title);

        Button Cancel  = (Button)weightPickerView.findViewById(R.id.ButtonCancel);
        Cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aAlertDialog.dismiss();
            }
        });

        Button Okay = (Button)weightPickerView.findViewById(R.id.ButtonOkay);
        Okay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked string parses straight to kg; like gender, nickname and birthday, the
                // change is kept in memory until Next commits it.
                int lastPosition = Integer.valueOf(weightPicker.getLastSelect());
                aEditUserInfo.setWeight(lastPosition);
                mSchedule.updateWeight(lastPosition);
                aAlertDialog.dismiss();


            }
        });

        builder.setView(weightPickerView);
        aAlertDialog = builder.create();
        aAlertDialog.show();
    }

    //生日编辑的PICKER
    @SuppressLint("InflateParams")
	private void TimePickerViewDialog() {

        int year = 0, month = 0, day = 0;
        int variable = 0;
        String birthday = aEditUserInfo.getBirthday();

        //为了得到年月日信息并进行赋值
        LayoutInflater inflater = getLayoutInflater();
        //加载布局视图
        View BirthPickerView = inflater.inflate(R.layout.dialogue_three_pickerview,
                null);
        BirthPickerView.setBackgroundColor(Color.WHITE);
        // Parses the stored "year-month-day" text digit by digit: variable gathers decimal digits,
        // and each '-' moves it into the first field still at 0. For "1990-5-12", 1990 is set at
        // the first dash and 5 at the second.
        final char[] cbirth = birthday.toCharArray();
        for (int i=0; i<birthday.length(); i++){
            if (cbirth[i] != '-'){
                variable = variable * 10 +  cbirth[i] - '0';
            }
            else if (year == 0){
                year += variable;
                variable = 0;
            }
            else if (month == 0){
                month += variable;
                variable = 0;
            }
            else if (day == 0){
                day += variable;
                variable = 0;
            }
        }
        // The last segment has no trailing dash, so it is taken here; in the "1990-5-12" example
        // day becomes 12.
        if (day == 0)
            day += variable;

        //设置年的自定义工具
        final PickerView yearPicker = (PickerView) BirthPickerView.findViewById(R.id.firstPicker);
        List<String> data1 = new ArrayList<String>();
        // Years 1900 to 2010 make 111 entries; the index is year minus 1900, so 1990 selects index
        // 90.
        for (int i=1900; i<=2010; i++){
            data1.add(""+i);

        }
        yearPicker.setData(data1);
        yearPicker.setmCurrentSelected(year - 1900);

        //设置月的自定义工具
        final PickerView monthPicker = (PickerView) BirthPickerView.findViewById(R.id.secondPicker);
        List<String> data2 = new ArrayList<String>();
        for (int i=1; i<=12; i++){
            data2.add(i+"");
        }
        monthPicker.setData(data2);
        // Months 1 to 12 sit at indexes 0 to 11, so month 5 selects index 4.
        monthPicker.setmCurrentSelected(month - 1);

        //设置日的自定义工具
        final PickerView dayPicker = (PickerView) BirthPickerView.findViewById(R.id.thirdPicker);
        List<String> data3 = new ArrayList<String>();
        for (int i=1; i<=31; i++){
            data3.add(i+"");
        }
        dayPicker.setData(data3);
        // Days are always 1 to 31 whatever the month, so the OK handler must check the
        // combination.
        dayPicker.setmCurrentSelected(day - 1);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //灵活标题
        LayoutInflater inflater_up = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogue_title = inflater_up.inflate(R.layout.dialogue_title, null);
        final TextView diglogueTextTitle = (TextView) dialogue_title.findViewById(R.id.diglogueTextTitle);
        diglogueTextTitle.setText("生日");
        builder.setCustomTitle(dialogue_title);

        Button Cancel  = (Button)BirthPickerView.findViewById(R.id.ButtonCancel);
        Cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aAlertDialog.dismiss();
            }
        });

        final Button Okay = (Button)BirthPickerView.findViewById(R.id.ButtonOkay);
        Okay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                int lastyear = Integer.valueOf(yearPicker.getLastSelect());
                int lastmonth = Integer.valueOf(monthPicker.getLastSelect());
                int lastday = Integer.valueOf(dayPicker.getLastSelect());
                // Pickers allow any month-day pair, so impossible dates are caught here; for
                // example 2001-2-29 shows a toast and leaves the dialog open for another choice.
                if(has_the_day(lastyear, lastmonth, lastday)==false){
                    Toast.makeText(PersonalInformationActivity.this, "请保证您选择的日期真实存在",Toast.LENGTH_SHORT).show();
                }else{
                    // Written without zero padding, for example "1990-5-12", the same
                    // dash-separated form the parser above reads.
                    String lastPosition = new String(lastyear+"-"+lastmonth+"-"+lastday);

                    aEditUserInfo.setBirthday(lastPosition);
                    mSchedule.updateBirth(lastPosition);
                    aAlertDialog.dismiss();
                }


            }
        });

        builder.setView(BirthPickerView);
        aAlertDialog = builder.create();
        aAlertDialog.show();
    }

    /**
     * Returns true when the day does not exceed the month's length, using the Gregorian leap rule.
     * month is 1-based and indexes the arrays as month-1; only the upper bound is checked, since
     * the day picker starts at 1.
     */
    private boolean has_the_day(int year, int month, int day) {
        boolean leap = false;
        int[] LeapDays = {31,29,31,30,31,30,31,31,30,31,30,31};//定义一个闰年数组
        int[] AverageDays = {31,28,31,30,31,30,31,31,30,31,30,31};//定义一个平年数组
        // Leap when divisible by 400, or by 4 but not by 100: 2000 and 1996 are leap, 1900 is not,
        // so 1900-2-29 fails.
        if(year%400==0) leap = true;//世纪闰年
        else if((year%4==0)&&(year%100!=0)) leap = true;//普通闰年
        else leap = false;//平年
        if (leap){
            if (day <= LeapDays[month-1])
                return true;
        }
        else if (day <= AverageDays[month-1])
            return true;
        return false;
    }

    //数据的实例化
    private ArrayList<HashMap<String,Object>> buildDataList() {
        // Builds exactly five maps, each with "title" and "rightText"; onItemClick and the
        // adapter's update methods depend on this order at indexes 0 to 4.
        ArrayList<HashMap<String,Object>> result = new ArrayList<HashMap<String,Object>>(); //嵌套结构

        SharedPreferences strengthPreferences = MyApp.get().getSharedPreferences("StrengthPref",Context.MODE_PRIVATE);
        SharedPreferences preferences = MyApp.get().getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
        // The first-run flag and the login platform code come from two separate preference files.
        boolean isFirstTime = strengthPreferences.getBoolean("isFirstIn", false);
        int loginType = preferences.getInt("ThirdPartyPlatform",0);

        //昵称
        HashMap<String,Object> map0 = new HashMap<String,Object>();
        map0.put("title", ("昵称"));
        // A third-party name is shown only when a platform code is set and the first-run flag is
        // true; otherwise the profile nickname is used. This only affects the displayed text; the
        // profile is not changed here.
        if (loginType != 0 && isFirstTime) {
            String nickName = preferences.getString("ThirdPartyName", "");
            map0.put("rightText", nickName);
        }else{
            map0.put("rightText", aEditUserInfo.getNickName());
        }
        result.add(map0);

        //性别
        HashMap<String,Object> map1 = new HashMap<String,Object>();
        map1.put("title", ("性别"));
        // Code 1 shows 男 and every other value shows 女.
        map1.put("rightText", aEditUserInfo.getGender() == 1 ? "男" : "女");
        result.add(map1);

        //生日
        HashMap<String,Object> map2 = new HashMap<String,Object>();
        map2.put("title", ("生日"));
        map2.put("rightText", aEditUserInfo.getBirthday());
        result.add(map2);

        //身高
        HashMap<String,Object> map3 = new HashMap<String,Object>();
        map3.put("title", ("身高"));
        // Unit suffixes are appended here and again in updateHeight and updateWeight, so all paths
        // format rows the same way.
        map3.put("rightText", aEditUserInfo.getHeight()+"cm");
        result.add(map3);

        //体重
        HashMap<String,Object> map4 = new HashMap<String,Object>();
        map4.put("title", ("体重"));
        map4.put("rightText", aEditUserInfo.getWeight()+"kg");
        result.add(map4);

        return result;
    }

    /**
     * Renders the row maps into list items, and lets the activity overwrite one row's right-hand
     * text by index. Each update method changes the shared map and then calls notifyDataSetChanged
     * so the ListView redraws.
     */
    public class OverwriteAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<? extends Map<String, ?>> mArrayList;
        private int resource;

        public void updateName(String name) {
            // Generic types are erased at runtime, so this unchecked cast simply lets a String be
            // put into the row's HashMap.
            @SuppressWarnings("unchecked")
            HashMap<String, String> map = (HashMap<String, String>) mArrayList.get(0); //昵称
            map.put("rightText", name);
            this.notifyDataSetChanged();
        }

        public void updateGender(int gender) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> map = (HashMap<String, String>) mArrayList.get(1); //性别
            // Code 0 shows 女 and any other code shows 男.
            if (gender == 0)
                map.put("rightText", "女");
            else
                map.put("rightText", "男");
            this.notifyDataSetChanged();
        }

        public void updateBirth(String birthday) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> map = (HashMap<String, String>) mArrayList.get(2); //生日
            map.put("rightText", birthday);
            this.notifyDataSetChanged();
        }

        public void updateHeight(int height) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> map = (HashMap<String, String>) mArrayList.get(3); //身高
            // Adds the same "cm" suffix buildDataList uses, so the row looks the same after an
            // edit.
            map.put("rightText", height +"cm");
            this.notifyDataSetChanged();
        }

        public void updateWeight(int weight) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> map = (HashMap<String, String>) mArrayList.get(4); //体重
            map.put("rightText", weight +"kg");
            this.notifyDataSetChanged();
        }

        /**
         * Keeps a reference to the list, so the update methods change the same maps buildDataList
         * created.
         */
        public OverwriteAdapter(Context context, List<? extends Map<String, ?>> data,
                                int resource) {

            mArrayList = data;
            this.resource = resource;
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return mArrayList.size();
        }

        @Override
        public Object getItem(int position) {

            // Rows are read straight from mArrayList in getView, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {

            // Row position doubles as the item id.
            return position;
        }

        @SuppressLint("ViewHolder")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call; the passed-in convertView is not reused.
            convertView = mLayoutInflater.inflate(resource, null);

            Map<String, ?> aMap = mArrayList.get(position);

            String titleString = (String) aMap.get("title");
            String rightString = (String) aMap.get("rightText");

            String imgpath = null;

            // Chooses the icon's drawable name from the row title, one per row kind.
            if (titleString == "昵称") {
                imgpath = "listitem_img_nickname";
            } else if (titleString == "性别") {
                imgpath = "listitem_img_sex";
            } else if (titleString == "生日") {
                imgpath = "listitem_img_birthday";
            } else if (titleString == "身高") {
                imgpath = "listitem_img_height";
            } else if (titleString == "体重") {
                imgpath = "listitem_img_weight";
            }

            ImageView TitleImage =(ImageView) convertView.findViewById(R.id.setTitleImage);
            TextView titleText = (TextView) convertView.findViewById(R.id.setTextName);
            TextView rightText = (TextView) convertView.findViewById(R.id.rightText);

            // Looks up the drawable id by name through ResourcesUtil, using the application
            // context.
            int leftImageIdentifier = ResourcesUtil.getDrawableRid(MyApp.get(),imgpath);
            TitleImage.setImageDrawable(convertView.getResources().getDrawable(leftImageIdentifier));
            TitleImage.invalidate();

            titleText.setText(titleString);
            rightText.setText(rightString);

            return convertView;
        }

    }

    //页面的初始化
    private void refreshView() {

        ArrayList<HashMap<String, Object>> dataList = buildDataList();
        // Creates a new adapter and list on each call, replacing mSchedule; the dialog update
        // methods then act on the new rows.
        mSchedule = new OverwriteAdapter(
                setListView.getContext(),
                dataList,
                R.layout.listitem_img_text_text);

        // Replacing the adapter makes the ListView redraw from the freshly built data.
        setListView.setAdapter(mSchedule);
    }
}
