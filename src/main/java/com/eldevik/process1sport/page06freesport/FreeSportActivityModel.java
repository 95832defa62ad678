/*
 * Holds the running state of one free-training action and saves it as a record package. An
 * instance is built from an action through the Context constructor, or restored from a Parcel, and
 * its counts are set from outside. Each updateActionInfo call turns the current set's reps and
 * elapsed seconds into heat and adds them to the totals, then calls Updata. Updata creates or
 * extends a RecordPackageOss, appending one RecordPackageActionOss per call, and stores it. It
 * then inserts the derived RecordPackage on the first call and updates it on later calls, tracked
 * by isInsertRecordPackage. The Parcel constructor and writeToParcel share one field order so the
 * model can travel between screens in an Intent.
 */
package com.eldevik.process1sport.page06freesport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.eldevik.algorithm.Algorithm;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.WecoachLog;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditStrengthSetting;
import com.eldevik.wecoachData.RecordPackage;
import com.eldevik.wecoachData.RecordPackageActionOss;
import com.eldevik.wecoachData.RecordPackageOss;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements Parcelable so it can be put into an Intent bundle; CREATOR rebuilds it through the
 * Parcel constructor.
 */
public class FreeSportActivityModel implements Parcelable {
    private static final String TAG = FreeSportActivityModel.class.getName();

    /**
     * The action's version decides the unit, whether reps add to totalSportNum, and which heat
     * formula applies.
     */
    private Action aAction;
    /**
     * Reps of the current set; updateActionInfo reads it into the heat and the action record, then
     * resets it to 0.
     */
    private int sportnum = 0;
    private int dynamicHeat;
    public int totalHeat;
    public int startTimeStamp; // 开始时间的时间戳（秒）
    private int countSecond;   // 一次动作的运动时间
    public int totalSecond;  // 动作的总运动时间
    private int isRead;
    public int totalSportNum; // 动作的总运动个数
    /**
     * Start time, in seconds, of the current set; updateActionInfo subtracts it from the current
     * time to get countSecond, then moves it forward.
     */
    private int LastTimeStamp; // 上个动作的时间戳
    private List<Integer> aactionErrorArray; // 动作错误数组
    /**
     * Filled from EditStrengthSetting.getCoach in the Context constructor and carried through the
     * Parcel.
     */
    private int coach;
    /**
     * Counts set by callers; they feed the ratios in updateRecordPackageOss and the unit strings
     * below.
     */
    private int GoodActionNum = 0;
    private int NormalActionNum = 0;
    private int BadActionNum = 0;
    private String MainError = "";
    /**
     * 在进行每个动作的记录之前，判断这个动作有没有插入记录表，没有插入的话，
     * 则添加一行记录，已经插入的话，则更新记录
     */
    private int isInsertRecordPackage = 0;
    /**
     * Not written to the Parcel, so after unparcelling it stays null until Updata assigns it.
     */
    private RecordPackage aRecordPackage;
    private RecordPackageOss aRecordPackageOss;

    public static final Parcelable.Creator<FreeSportActivityModel> CREATOR =
            new Parcelable.Creator<FreeSportActivityModel>() {

        @Override
        public FreeSportActivityModel createFromParcel(Parcel in) {
            return new FreeSportActivityModel(in);
        }

        @Override
        public FreeSportActivityModel[] newArray(int size) {

            return new FreeSportActivityModel[size];
        }
    };

    /**
     * Default used when no model is passed: it loads action 1001 and starts the clock, while
     * LastTimeStamp and coach keep their default 0.
     */
    public FreeSportActivityModel(){
        aAction = Action.selectByActionId(1001);
        aRecordPackage = new RecordPackage();
        aRecordPackageOss = new RecordPackageOss();
        aactionErrorArray = new ArrayList<>();
        startTimeStamp = getNowTimeStamp();
    }

    /**
     * 将FreeActionLibrary和Free数据创建关联
     */
    @SuppressLint("UseSparseArrays")
    public FreeSportActivityModel(Context context , Action aAction){
        // LastTimeStamp starts at construction time, so the first set's duration is measured from
        // when the model was built.
        startTimeStamp = getNowTimeStamp();
        Date dt=new Date();
        int Timestamp = (int) (dt.getTime()/1000);
        LastTimeStamp = Timestamp;
        sportnum = 0;
        countSecond = 0;
        aactionErrorArray = new ArrayList<>();
        isRead = 1;
        this.aAction=aAction;
        setTotalHeat(0);
        totalSportNum = 0;
        totalSecond=0;
        SharedPreferences UserinfoPreferences = context.getSharedPreferences(
                "UserinfoPref", Context.MODE_PRIVATE);
        EditStrengthSetting aEditStrengthSetting = new EditStrengthSetting(UserinfoPreferences);
        coach = aEditStrengthSetting.getCoach();
        // Selects the counting algorithm for this action id; updateActionInfo selects it again
        // after each set.
        Algorithm.setAlgorithm(this.aAction.getActionId());
        WecoachLog.e(TAG, "ActionID " + this.aAction.getActionId());
    }


    public FreeSportActivityModel(Parcel in){
        // 这里必须要按照写进去的顺序去取出来。
        aAction= in.readParcelable(Action.class.getClassLoader());
        sportnum = in.readInt();
        countSecond =in.readInt();
        // Must mirror writeList in writeToParcel; the counterpart of each read is at the same
        // position there.
        aactionErrorArray = in.readArrayList(Integer.class.getClassLoader());
        isRead = in.readInt();
        totalSportNum = in.readInt();
        setTotalHeat(in.readInt());
        totalSecond = in.readInt();
        coach = in.readInt();
        setDynamicHeat(in.readInt());
        GoodActionNum = in.readInt();
        NormalActionNum = in.readInt();
        BadActionNum = in.readInt();
        LastTimeStamp = in.readInt();
        MainError = in.readString();
        aRecordPackageOss = in.readParcelable(RecordPackageOss.class.getClassLoader());
        startTimeStamp = in.readInt();
        isInsertRecordPackage = in.readInt();
    }

    /**
     * Closes one set. It computes heat and duration, stores them in fields, saves them through
     * Updata, then resets sportnum. Updata reads the fields dynamicHeat, countSecond and sportnum,
     * so they must be set before it runs and sportnum cleared only after it.
     */
    public void updateActionInfo(SharedPreferences UserinfoPreferences){
        Date dt=new Date();
        int Timestamp = (int) (dt.getTime()/1000);
        // Timed actions (versions 3 and 4) do not add to the rep total.
        if(aAction.getActionVersion() != 3 &&
                aAction.getActionVersion() != 4) {
            totalSportNum += sportnum;
        }
        // The passed-in preferences are replaced by the application's "UserinfoPref" before use.
        UserinfoPreferences = MyApp.get().getSharedPreferences(
                "UserinfoPref", Context.MODE_PRIVATE);
        EditStrengthSetting aEditStrengthSetting = new EditStrengthSetting(UserinfoPreferences);
        // The weight used in the formulas is the value returned by getCoach.
        int weight = aEditStrengthSetting.getCoach();
        int dumbbellweight = 10; //哑铃重量固定按照10kg处理
        int  dynamicHeat=0;
        // Heat per set, truncated to int. For ratio 0.5 and 12 reps: version 1 gives 12*10*0.5 =
        // 60; version 2 with weight 60 gives (60+10)*12*0.5 = 420; versions 3 to 5 give 12*60*0.5
        // = 360. Any other version leaves 0.
        if(aAction.getActionVersion() == 1)
            dynamicHeat=(int) (sportnum * dumbbellweight * aAction.getActionHeatratio());
        else if(aAction.getActionVersion() == 2)
            dynamicHeat=(int) ((weight + dumbbellweight) * sportnum * aAction.getActionHeatratio());
        else if(aAction.getActionVersion() == 3 ||
                aAction.getActionVersion() == 4 ||
                aAction.getActionVersion() == 5)
            dynamicHeat=(int) (sportnum * weight * aAction.getActionHeatratio());
        countSecond = Timestamp - LastTimeStamp;
        // The local variable shadows the field until this call, which is what makes the new value
        // visible to Updata.
        setDynamicHeat(dynamicHeat);
        setTotalHeat(getTotalHeat() + dynamicHeat);
        this.totalSecond+=countSecond;
        LastTimeStamp = Timestamp;
        Updata();
        sportnum = 0;
        // After the save, countSecond holds the current timestamp until the next call recomputes
        // it as a difference.
        countSecond = Timestamp;
        Algorithm.setAlgorithm(this.aAction.getActionId());
        WecoachLog.i(TAG, "ActionID " + this.aAction.getActionId());
    }

    public void setsportnum(int asportnum){
        sportnum = asportnum;
    }

    public Action getaAction() {
        return aAction;
    }

    /**
     * Rebuilds the OSS package and stores it, then takes the RecordPackage derived from it.
     */
    public void Updata(){
        // 更新RecordPackage对象
        updateRecordPackageOss();
        aRecordPackageOss.store();
        aRecordPackage = aRecordPackageOss.getRecordPackage();
        // On the first save the row is inserted with the package time as its id and the flag is
        // set to 1, so every later save updates that same row.
        if(isInsertRecordPackage == 0){
            aRecordPackage.setRecordPackageId(aRecordPackageOss.getRecordPackageTime());
            aRecordPackage.insert();
            GroundActivity.isHistoryRefreshNeeded = 1;
            isInsertRecordPackage = 1;
        }else{
            aRecordPackage.update();
            GroundActivity.isHistoryRefreshNeeded = 1;
        }
    }

    /**
     * 每次运动中，每次组的变化就更新一次相应的recordPackageOSS中额信息
     */
    private void updateRecordPackageOss(){
        // On the first save a new package is started with the current time and this set's duration
        // and heat. The ratios are share of the total: 6 good, 3 normal and 1 bad give a perfect
        // ratio of 0.6 and an error ratio of 0.1. Later saves only add this set's duration and
        // heat.
        if(isInsertRecordPackage == 0){
            aRecordPackageOss = new RecordPackageOss();
            aRecordPackageOss.setRecordPackageTime(getNowTimeStamp());
            aRecordPackageOss.setRecordPackageType(0);
            aRecordPackageOss.setRecordPackageName("自由锻炼");
            aRecordPackageOss.setRecordPackageTarget("");
            aRecordPackageOss.setRecordPackageFocus("");
            aRecordPackageOss.setRecordPackageOrder(0);
            aRecordPackageOss.setRecordPackageDuration(countSecond);
            aRecordPackageOss.setRecordPackageHeat(dynamicHeat);
            aRecordPackageOss.setRecordPackageAchieveratio(100);
            aRecordPackageOss.setRecordPackagePerfectratio(
                    (float)GoodActionNum / (GoodActionNum + NormalActionNum + BadActionNum));
            aRecordPackageOss.setRecordPackageErrorratio(
                    (float)BadActionNum / (GoodActionNum + NormalActionNum + BadActionNum));
            aRecordPackageOss.RecordPackageActionOssList = new ArrayList<>();
        }else{
            aRecordPackageOss.setRecordPackageDuration
                    (aRecordPackageOss.getRecordPackageDuration() + countSecond);
            aRecordPackageOss.setRecordPackageHeat
                    (aRecordPackageOss.getRecordPackageHeat() + dynamicHeat);
            aRecordPackageOss.setRecordPackageAchieveratio(100);
        }
        // The order is the list size before appending, so actions are numbered 0, 1, 2 in save
        // order.
        int order = aRecordPackageOss.RecordPackageActionOssList.size();
        aRecordPackageOss.RecordPackageActionOssList.add(updateRecordPackageActionOss(order));
    }

    /**
     * 每一次运动中每一个组的变化都要更新RecordPackageOss对象中的一个RecordPackageAction对象项
     * @param order 表示每个动作进行的次序
     */
    private RecordPackageActionOss updateRecordPackageActionOss(int order){
        // Copies the current set's duration, heat and reps; the group list starts empty.
        RecordPackageActionOss aRecordPackageActionOss = new RecordPackageActionOss();
        aRecordPackageActionOss.setActionDuration(countSecond);
        aRecordPackageActionOss.setActionHeat(dynamicHeat);
        aRecordPackageActionOss.setActionNum(sportnum);
        aRecordPackageActionOss.setActionId(aAction.getActionId());
        aRecordPackageActionOss.setActionOrder(order);
        aRecordPackageActionOss.recordPackageActionGroups = new ArrayList<>();
        return aRecordPackageActionOss;
    }

    /**
     * 获取目前的时间戳
     */
    private int getNowTimeStamp(){
        // Milliseconds since the epoch divided by 1000 and truncated to int seconds.
        long NowDate = System.currentTimeMillis();
        long NowTimeStamp = NowDate / 1000;
        return (int) NowTimeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. aRecordPackage is not written.
        dest.writeParcelable(aAction,flags);
        dest.writeInt(sportnum);
        dest.writeInt(countSecond);
        dest.writeList(aactionErrorArray);
        dest.writeInt(isRead);
        dest.writeInt(totalSportNum);
        dest.writeInt(getTotalHeat());
        dest.writeInt(totalSecond);
        dest.writeInt(coach);
        dest.writeInt(getDynamicHeat());
        dest.writeInt(GoodActionNum);
        dest.writeInt(NormalActionNum);
        dest.writeInt(BadActionNum);
        dest.writeInt(LastTimeStamp);
        dest.writeString(MainError);
        dest.writeParcelable(aRecordPackageOss,flags);
        dest.writeInt(startTimeStamp);
        dest.writeInt(isInsertRecordPackage);
    }

    public void  addaactionErrorArray(int action) {
        aactionErrorArray.add(action);
    }

    public void  setGoodActionNum(int goodAction) {
        GoodActionNum = goodAction;
    }

    public int getGoodActionNum(){
        return GoodActionNum;
    }

    public void  setNormalActionNum(int normalAction) {
        NormalActionNum = normalAction;
    }

    public int  getNormalActionNum(){
        return NormalActionNum;
    }

    public void  setBadActionNum(int badAction) {
        BadActionNum = badAction;
    }

    public int  getBadActionNum(){
        return BadActionNum;
    }

    public  String getMainError(){
        return MainError;
    }

    public int getsportnum(){
        return sportnum;
    }

    public int getDynamicHeat() {
        return dynamicHeat;
    }

    public void setDynamicHeat(int dynamicHeat) {
        this.dynamicHeat = dynamicHeat;
    }

    public int getTotalHeat() {
        return totalHeat;
    }

    public void setTotalHeat(int totalHeat) {
        this.totalHeat = totalHeat;
    }

    public RecordPackageOss getaRecordPackageOss(){
        return aRecordPackageOss;
    }

    public void setaRecordPackageOss(RecordPackageOss recordPackageOss){
        aRecordPackageOss = recordPackageOss;
    }

    public int getIsInsertRecordPackage() {
        return isInsertRecordPackage;
    }

    public void setIsInsertRecordPackage(int isInsertRecordPackage) {
        this.isInsertRecordPackage = isInsertRecordPackage;
    }

    /**
     * Version 3 and 4 actions are timed and use seconds ("秒"); all others count reps ("个").
     */
    public String getUnit() {
        if(aAction.getActionVersion() != 3 &&
                aAction.getActionVersion() != 4) {
            return "个";
        }else {
            return "秒";
        }
    }

    public String getTotalSportNumAndUnit() {
        // The int sum is taken before the unit is appended, since + evaluates left to right: 3
        // good, 2 bad and 5 normal give "10个".
        return GoodActionNum + BadActionNum + NormalActionNum + getUnit();
    }

    public String getGoodActionNumAndUnit() {
        return GoodActionNum + getUnit();
    }

    public String getNormalActionNumAndUnit() {
        return NormalActionNum + getUnit();
    }

    public String getBadActionNumAndUnit() {
        return BadActionNum + getUnit();
    }

    public float getPerfectPercent() {
        // Multiplying by 100f makes the division floating point: 7 good out of 8 gives 87.5.
        return GoodActionNum * 100f / (GoodActionNum + BadActionNum + NormalActionNum);
    }
}
