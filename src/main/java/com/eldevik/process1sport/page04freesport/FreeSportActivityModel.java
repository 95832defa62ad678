/*
 * Tracks one free-training session for a single action and saves it as a record package. Counts
 * arrive through setsportnum and the good, normal and bad setters. Each updateActionInfo call
 * turns the pending count into heat and elapsed seconds and adds them to the running totals.
 * Updata then writes the package through RecordPackageOss and RecordPackage: the first write
 * inserts a new package, and later writes update it, each appending one action entry.
 * isInsertRecordPackage, the OSS package and the per-segment fields are shared state that must
 * change in that order, and the whole model can be passed through a Parcel.
 */
package com.eldevik.process1sport.page04freesport;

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
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.RecordPackage;
import com.eldevik.wecoachData.RecordPackageActionOss;
import com.eldevik.wecoachData.RecordPackageOss;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FreeSportActivityModel implements Parcelable {

    private static final String TAG = FreeSportActivityModel.class.getName();
    private int sportnum = 0;
    private int dynamicHeat = 0;//运动过程中的动态热量
    public  int totalHeat;//运动过程中的总累计热量


    private int GoodActionNum = 0;
    private int NormalActionNum = 0;
    private int BadActionNum = 0;
    private String MainError = "";

    public int totalSportNum;   //总运动数
    public int totalSecond;   //总运动时间（秒）
    private int coach;
    private  int countSecond;

    /**
     * Stays 0 until Updata has inserted the package once, then becomes 1. It chooses between
     * building a new package and adding to the existing one.
     */
    private int isInsertRecordPackage = 0;//判断是否插入一条运动表现数据
    private  int isRead;
    private  RecordPackageOss aRecordPackageOss;
    private RecordPackage aRecordPackage;

    private List<Integer> aactionErrorArray;
    private Action aAction;
    /**
     * Epoch seconds of the previous updateActionInfo call, or of construction. The next call
     * measures its segment duration from here.
     */
    private int LastTimeStamp;
    public int startTimeStamp;
    /**
     * Starts with the action looked up by id 1001 and with empty record objects. Coach and the
     * counters keep their field defaults.
     */
    public FreeSportActivityModel(){
        this.aAction= Action.selectByActionId(1001);
        this.aRecordPackage = new RecordPackage();
        this.aRecordPackageOss = new RecordPackageOss();
        aactionErrorArray = new ArrayList<Integer>();
        startTimeStamp = getNowTimeStamp();
        LastTimeStamp = startTimeStamp;
    }
    @SuppressLint("UseSparseArrays")
    public FreeSportActivityModel(Context context, Action aAction){
        startTimeStamp = getNowTimeStamp();
        Date nowDate = new Date();
        // Read from a separate Date, so it differs from startTimeStamp only if the second rolls
        // over between the two reads.
        int Timestamp = (int) (nowDate.getTime() / 1000);
        this.LastTimeStamp = Timestamp;
        sportnum = 0;
        countSecond = 0;
        aactionErrorArray=new ArrayList<Integer>();
        isRead = 1;
        this.aAction = aAction;
        setTotalHeat(0);
        totalSportNum = 0;
        totalSecond = 0;
        SharedPreferences UserinfoPreferences = context.getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE);
        EditStrengthSetting aEditStrengthSetting = new EditStrengthSetting(UserinfoPreferences);
        coach = aEditStrengthSetting.getCoach();

        Algorithm.setAlgorithm(aAction.getActionId());
        WecoachLog.e(TAG, "ActionID " + aAction.getActionId());
    }
    /**
     * Closes the current segment: turns the pending sportnum into heat, adds heat and elapsed
     * seconds to the totals, saves through Updata, then clears sportnum. The preferences argument
     * is not read; weight comes from the app-wide "UserinfoPref" preferences.
     */
    public void updateActionInfo(SharedPreferences preferences)
    {
        Date nowDate = new Date();
        int Timestamp = (int) (nowDate.getTime() / 1000);

        // Versions 3 and 4 are the ones getUnit counts in seconds, and their count is not added to
        // totalSportNum.
        if (aAction.getActionVersion()==3||aAction.getActionVersion()==4)
        {

        }
        else
        {
            totalSportNum += sportnum ;
        }
        SharedPreferences UserinfoPreferences = MyApp.get().getSharedPreferences("UserinfoPref",Context.MODE_PRIVATE);;
        EditStrengthSetting aEditStrengthSetting = new EditStrengthSetting(UserinfoPreferences);
        int weight = new EditUserInfo(UserinfoPreferences).getWeight();
        int dumbbellweight = 10;

        //重新计算运动热量
        int dynamicHeat = 0;

        // The heat formula depends on the action version, and any other version leaves heat at 0.
        // For version 2 with weight 60, sportnum 12 and ratio 0.5: (60 + 10) * 12 * 0.5 = 420, and
        // the int cast drops any fraction.
        switch (aAction.getActionVersion()) {
            case 1:
                dynamicHeat = (int) (sportnum * dumbbellweight * aAction.getActionHeatratio());
                break;
            case 2:
                dynamicHeat = (int) ((weight + dumbbellweight) * sportnum * aAction.getActionHeatratio());
                break;
            case 3:
            case 4:
            case 5:
                dynamicHeat = (int) (sportnum * weight * aAction.getActionHeatratio());
                break;
        }

        // Segment length in seconds since the previous update. It must be set before Updata
        // because both the package and the action entry read countSecond.
        countSecond = Timestamp - LastTimeStamp;
        // Stored in the field because updateRecordPackageOss and updateRecordPackageActionOss read
        // the field, not this local variable.
        setDynamicHeat(dynamicHeat);
        setTotalHeat(getTotalHeat()+dynamicHeat);
        totalSecond += countSecond;
        LastTimeStamp = Timestamp;
        // Runs before sportnum is cleared, so the appended action entry still carries this
        // segment's count.
        Updata();
        sportnum = 0;
        countSecond = Timestamp;

        Algorithm.setAlgorithm(aAction.getActionId());
        WecoachLog.i(TAG,"ActionID " + aAction.getActionId());

    }
    public void setsportnum(int asportnum)
    {
        sportnum = asportnum;
    }
    public Action getaAction()
    {
        return aAction;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later value.
     */
    public FreeSportActivityModel(Parcel in) {
        aAction = in.readParcelable(Action.class.getClassLoader());
        sportnum = in.readInt();
        countSecond = in.readInt();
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
    }


    /**
     * Saves the OSS package, then derives the database package from it. The first call inserts
     * with the package time as id, and later calls update the same row; both branches set the
     * history refresh flag on GroundActivity.
     */
    public void Updata()
    {
        updateRecordPackageOss();
        aRecordPackageOss.store();
        aRecordPackage = aRecordPackageOss.getRecordPackage();
        if (isInsertRecordPackage == 0) {
            aRecordPackage.setRecordPackageId(aRecordPackageOss.getRecordPackageTime());
            aRecordPackage.insert();
            GroundActivity.isHistoryRefreshNeeded=1;
            isInsertRecordPackage = 1;
        } else {
            aRecordPackage.update();
            GroundActivity.isHistoryRefreshNeeded=1;
        }
    }

    /**
     * On the first save, builds a fresh package stamped with the current time and this segment's
     * duration and heat. Later saves add the segment's duration and heat to the existing values,
     * and either way one action entry is appended.
     */
    private void updateRecordPackageOss() {

        if (isInsertRecordPackage == 0)
        {
            aRecordPackageOss = new RecordPackageOss();
            aRecordPackageOss.setRecordPackageTime(getNowTimeStamp());
            aRecordPackageOss.setRecordPackageType(0);
            aRecordPackageOss.setRecordPackageName("自由锻炼");
            aRecordPackageOss.setRecordPackageTarget("");
            aRecordPackageOss.setRecordPackageFocus("");
            aRecordPackageOss.setRecordPackageOrder(0);
            aRecordPackageOss.setRecordPackageDuration(countSecond);
            aRecordPackageOss.setRecordPackageHeat(dynamicHeat);
            aRecordPackageOss.setRecordPackageAchieveratio(100.0f);
            // The ratios come from the good, normal and bad counts at the first save only. With
            // all three counts at 0, the float division gives NaN.
            aRecordPackageOss.setRecordPackagePerfectratio((float) GoodActionNum
                    / (GoodActionNum + NormalActionNum + BadActionNum));
            aRecordPackageOss.setRecordPackageErrorratio((float) BadActionNum
                    / (GoodActionNum + NormalActionNum + BadActionNum));
            aRecordPackageOss.RecordPackageActionOssList = new ArrayList<RecordPackageActionOss>();
        } else {
            aRecordPackageOss.setRecordPackageDuration(aRecordPackageOss.getRecordPackageDuration() + countSecond);
            aRecordPackageOss.setRecordPackageHeat(aRecordPackageOss.getRecordPackageHeat() + dynamicHeat);
            aRecordPackageOss.setRecordPackageAchieveratio(100.0f);
        }

        // The new entry's order is the list size before adding, so entries are numbered 0, 1, 2 in
        // save order.
        int order = aRecordPackageOss.RecordPackageActionOssList.size();
        aRecordPackageOss.RecordPackageActionOssList.add(updateRecordPackageActionOss(order));
    }

    /**
     * Builds one action entry from the current segment fields, with an empty group list.
     */
    private RecordPackageActionOss updateRecordPackageActionOss(int order) {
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
     * Epoch seconds truncated to int.
     */
    private int getNowTimeStamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(aAction, flags);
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
        dest.writeParcelable(aRecordPackageOss, flags);
        dest.writeInt(startTimeStamp);
    }


    public static final Creator<FreeSportActivityModel> CREATOR = new Creator<FreeSportActivityModel>() {
        @Override
        public FreeSportActivityModel createFromParcel(Parcel in) {
            return new FreeSportActivityModel(in);
        }

        @Override
        public FreeSportActivityModel[] newArray(int size) {
            return new FreeSportActivityModel[size];
        }
    };

    public void addaactionErrorArray(int aaction)
    {
        aactionErrorArray.add(aaction);
    }
    public void setGoodActionNum(int aGoodActionNum)
    {
        GoodActionNum = aGoodActionNum;
    }
    public int getGoodActionNum()
    {
        return GoodActionNum;
    }
    public void setNormalActionNum(int aNormalActionNum)
    {
        NormalActionNum = aNormalActionNum;
    }
    public int getNormalActionNum()
    {
        return NormalActionNum;
    }
    public void setBadActionNum(int aBadActionNum)
    {
        BadActionNum = aBadActionNum;
    }
    public int getBadActionNum()
    {
        return BadActionNum;
    }
    public String getMainError()
    {
        return MainError;
    }
    public int getsportnum()
    {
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

    public RecordPackageOss getaRecordPackageOss() {
        return aRecordPackageOss;
    }

    public void setaRecordPackageOss(RecordPackageOss aRecordPackageOss) {
        this.aRecordPackageOss = aRecordPackageOss;
    }


    public int getIsInsertRecordPackage() {
        return isInsertRecordPackage;
    }

    public void setIsInsertRecordPackage(int isInsertRecordPackage) {
        this.isInsertRecordPackage = isInsertRecordPackage;
    }

    public String getUnit()
    {
        // Versions 3 and 4 count in seconds; all others count repetitions.
        return aAction.getActionVersion()==3||aAction.getActionVersion()==4?"秒":"个";
    }

    public String getTotalSportNumAndUnit()
    {
        // Sum of the three quality counts followed by the unit; it does not use totalSportNum.
        return GoodActionNum+BadActionNum+NormalActionNum+getUnit();
    }

    public String getGoodActionNumAndUnit()
    {

            return GoodActionNum+getUnit();

    }

    public String getNormalActionNumAndUnit()
    {
        return NormalActionNum+getUnit();
    }

    public String getBadActionNumAndUnit()
    {
        return BadActionNum+getUnit();
    }

    public float getPerfectPercent()
    {

        // Share of good actions in percent: 6 good, 3 normal and 1 bad give 60.0.
        return 100*(float)GoodActionNum/(float)(GoodActionNum+BadActionNum+NormalActionNum);
    }

}
