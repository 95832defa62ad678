/*
 * Tracks one run through a training plan package, which holds a list of actions, each split into
 * groups of repetitions, and writes the results to local records. The constructor builds an
 * ActionModel for each planned action and sets up the recognition algorithm for the first one.
 * Each finished group goes through updateActionInfo. That method adds up counts, heat and time,
 * then saves to the RecordPackageOss and RecordPackage records through Update, picks the main
 * error text, and moves on with carryBit. The actionOrder and groupOrder cursors are shared by
 * every getter. Only part of the state is written to and read from a Parcel.
 */
package com.eldevik.process7newsport.page00newplansport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.eldevik.algorithm.Algorithm;
import com.eldevik.jsonData.PlanPackageActionGroupMo;
import com.eldevik.jsonData.PlanPackageActionMo;
import com.eldevik.jsonData.PlanPackageMo;
import com.eldevik.process1sport.page02plansport.PlanSportProgressSegment;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.ActionError;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.RecordPackage;
import com.eldevik.wecoachData.RecordPackageActionGroupOss;
import com.eldevik.wecoachData.RecordPackageActionOss;
import com.eldevik.wecoachData.RecordPackageOss;
import com.eldevik.wecoachSDK.Storage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 训练包过程记录类
 */


public class PlanpackageModel implements Parcelable{
    public PlanPackageMo planPackageMo;
    /**
     * Index into aActionModelList of the action being done; it equals the list size once every
     * action is finished.
     */
    private int actionOrder;
    /**
     * Index of the current group inside the current action; it goes back to 0 whenever the action
     * changes.
     */
    private int groupOrder;
    /**
     * Repetitions counted so far in the current group; it is reset to 0 at each group or action
     * change.
     */
    private int currentNum;
    private List<ActionModel> aActionModelList;
    /**
     * Error ids gathered during the current group; it is replaced by a new list at each group
     * change and copied into totalErrorArray when the group ends.
     */
    private List<Integer> aactionErrorArray;
    private String mainError = "";
    private int goodAction;
    private int normalAction;
    private int badAction;
    private int totalSportNum = 0;
    private int totalPlanNum = 0;
    private int totalGroup = 0;
    private int totalDoGroup = 0;
    private int totalHeat = 0;
    private int totalSecond = 0;
    /**
     * Seconds between lastTimeStamp and the end of the group just finished; used as the per-group
     * duration by the record updates.
     */
    private int countSecond = 0;
    private List<Integer> totalErrorArray;
    private int dynamicHeat = 0;
    /**
     * Unix time in seconds at which the current group started timing; set at construction and at
     * the end of each group.
     */
    private int lastTimeStamp;
    private RecordPackageOss aRecordPackageOss;
    private RecordPackage aRecordPackage;
    /**
     * 0 until the first Update creates both records, then 1, so later groups add to the same
     * records instead of making new ones.
     */
    private int isInsertRecordPackage = 0;



    /**
     * Reads fields in exactly the order writeToParcel writes them. Fields not in the parcel keep
     * their declared defaults, such as planPackageMo and the action list.
     */
    public PlanpackageModel(Parcel in) {
        currentNum = in.readInt();
        countSecond = in.readInt();
        aactionErrorArray = in.readArrayList(Integer.class.getClassLoader());
        totalSportNum = in.readInt();
        totalPlanNum = in.readInt();
        totalGroup = in.readInt();
        totalDoGroup = in.readInt();
        totalHeat = in.readInt();
        totalSecond = in.readInt();
        totalErrorArray = in.readArrayList(Integer.class.getClassLoader());
        dynamicHeat = in.readInt();
        goodAction = in.readInt();
        normalAction = in.readInt();
        badAction = in.readInt();
        lastTimeStamp = in.readInt();
        aRecordPackage = in.readParcelable(RecordPackage.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<PlanpackageModel> CREATOR = new Creator<PlanpackageModel>() {
        @Override
        public PlanpackageModel createFromParcel(Parcel in) {
            return new PlanpackageModel(in);
        }

        @Override
        public PlanpackageModel[] newArray(int size) {
            return new PlanpackageModel[size];
        }
    };

    public PlanpackageModel(PlanPackageMo planPackageMo,int actionOrder){
        Date nowDate=new Date();
        // Timestamps in this class are whole seconds since the epoch, stored as int.
        int Timestamp= (int)(nowDate.getTime()/1000);
        this.lastTimeStamp =Timestamp;
        this.actionOrder=actionOrder;
        this.groupOrder=0;
        this.currentNum=0;
        this.planPackageMo=planPackageMo;

        List<PlanPackageActionMo> PlanPackageAactionList=planPackageMo.PlanPackageAction;
        aActionModelList=new ArrayList<>();
        // One ActionModel per planned action, in plan order, so actionOrder lines up with
        // planPackageMo.PlanPackageAction.
        for(int i=0;i<PlanPackageAactionList.size();i++){
            aActionModelList.add(new ActionModel(PlanPackageAactionList.get(i)));
        }
        aactionErrorArray=new ArrayList<>();
        totalErrorArray=new ArrayList<>();
        /**
         * 初始化算法
         */
        Algorithm.setAlgorithm(this.getCurrentAction().getActionId());
    }




    /**
     * Moves straight to the next action when asked, then starts a fresh group if actions remain.
     * Nothing is saved here, so any partial group is dropped from the records.
     */
    public void changeActionInfoWhenNext(boolean isNeedToNext){
        if(isNeedToNext) {
            nextAction();
        }
        // Once past the last action there is nothing to reset, and the algorithm is not switched.
        if (!isAllActionFinish()) {
            currentNum = 0;
           aactionErrorArray = new ArrayList<>();
            /**
             * 初始化算法
             */
            Algorithm.setAlgorithm(this.getCurrentAction().getActionId());
        }
    }
    /**
     * 完成一个组进行更新动作信息
     * @param context
     */
    public void updateActionInfo(Context context,int planId,ArrayList<Float> heartRates) {
        Date nowDate = new Date();
        int Timestamp = (int) (nowDate.getTime() / 1000);

        // Versions 3 and 4 do not add to the repetition totals, but they still get heat below.
        if (this.getCurrentAction().getActionVersion() != 3&&this.getCurrentAction().getActionVersion() != 4) {
            totalSportNum = totalSportNum + currentNum;
            totalPlanNum = totalPlanNum + this.getCurrentActionGroup().planPackageActionGroupNum;
        }

        EditUserInfo aEditUserInfo = Storage.getUserinfo();
        int weight = aEditUserInfo.getWeight();
        int dumbbellweight = 10;//todo 哑铃给的分量是多大？
        int dynamicHeat = 0;
        // Heat depends on the action version. For example, with currentNum 12, a heat ratio of
        // 0.05 and a user weight of 60: version 1 gives 12*10*0.05=6, version 2 gives
        // (60+10)*12*0.05=42, and versions 3 to 5 give 12*60*0.05=36. Any other version gives 0.
        if (this.getCurrentAction().getActionVersion() == 1) {
            dynamicHeat = (int) (currentNum * dumbbellweight * this.getCurrentAction().getActionHeatratio());
        } else if (this.getCurrentAction().getActionVersion() == 2) {
            dynamicHeat = (int) ((weight + dumbbellweight) * currentNum * this.getCurrentAction().getActionHeatratio());
        } else if(this.getCurrentAction().getActionVersion()==3|| this.getCurrentAction().getActionVersion()==4
                || this.getCurrentAction().getActionVersion()==5){
            dynamicHeat = (int) (currentNum * weight * this.getCurrentAction().getActionHeatratio());
        }
        // Covers the time since construction or since the previous group ended, so any rest
        // between groups is counted in this group.
        countSecond = Timestamp - lastTimeStamp;
        this.dynamicHeat = dynamicHeat;

        totalHeat = totalHeat + dynamicHeat;

        totalDoGroup++;
        totalSecond = totalSecond + countSecond;
        totalErrorArray.addAll(aactionErrorArray);

        lastTimeStamp = Timestamp;
        // Must run before carryBit, because the record updates read currentNum, groupOrder and
        // actionOrder of the group just finished.
        this.Update(planId,heartRates);
        //状态累进
        this.carryBit();
        //跳转
        if (!this.isAllActionFinish()) {
            // currentNum was already cleared by carryBit; clearing it again keeps the new group at
            // zero.
            this.currentNum = 0;

            countSecond = Timestamp;
            aactionErrorArray = new ArrayList<>();
            /**
             * 初始化算法
             */
            Algorithm.setAlgorithm(this.getCurrentAction().getActionId());
        }
    }

    private int getNowTimeStamp(){
        return (int) (System.currentTimeMillis() / 1000);
    }


    /**
     * 动态更Oss包
     * @param planId
     */
    public void Update(int planId,ArrayList<Float> heartRates) {
        // Runs first, because the new RecordPackage takes its id from the OSS record's time, which
        // is set inside this call.
        updateRecordPackageOss(planId,heartRates);
        aRecordPackageOss.store();

        /**
         * 流式更新RecordPackage表
         */
        if (isInsertRecordPackage == 0) {
            aRecordPackage = new RecordPackage();
            // Both records share this seconds timestamp as their key.
            int recordPackageId=aRecordPackageOss.getRecordPackageTime();
            int recordPackageType=planPackageMo.getRecordPackageType();
            String recordPackageName=planPackageMo.planPackageName;
            int recordPackageTime=this.getNowTimeStamp();
            int recordPackageDuration=countSecond;
            int recordPackageHeat=dynamicHeat;
            // The share of the whole package this group earned. Example: two actions with 3 and 2
            // groups make 5 groups; 8 of 10 planned repetitions gives 100/5*0.8 = 16 percent.
            float recordPackageAchieveration=100f / this.getWholeGroupNum()
                    * ((float) currentNum / this.getCurrentActionGroup().planPackageActionGroupNum);
            int recordPackageIsupload=0;
            int recordPackageIsossupload=0;
            aRecordPackage.setRecordPackageId(recordPackageId);
            aRecordPackage.setRecordPackageType(recordPackageType);
            aRecordPackage.setRecordPackageName(recordPackageName);
            aRecordPackage.setRecordPackageTime(recordPackageTime);
            aRecordPackage.setRecordPackageDuration(recordPackageDuration);
            aRecordPackage.setRecordPackageHeat(recordPackageHeat);
            aRecordPackage.setRecordPackageAchieveration(recordPackageAchieveration);
            aRecordPackage.setRecordPackageIsupload(recordPackageIsupload);
            aRecordPackage.setRecordPackageIsossupload(recordPackageIsossupload);
            aRecordPackage.insert();
            isInsertRecordPackage = 1;
        }else{
            //只需要更新累加字段,其他字段保持不变
            aRecordPackage.setRecordPackageDuration(aRecordPackage.getRecordPackageDuration()+countSecond);
            aRecordPackage.setRecordPackageHeat(aRecordPackage.getRecordPackageHeat()+dynamicHeat);
            aRecordPackage.setRecordPackageAchieveration(aRecordPackage.getRecordPackageAchieveration()+100f / this.getWholeGroupNum()
                    * ((float) currentNum / this.getCurrentActionGroup().planPackageActionGroupNum));
            // Clearing both upload flags marks the changed row as needing to be sent again.
            aRecordPackage.setRecordPackageIsupload(0);
            aRecordPackage.setRecordPackageIsossupload(0);
            aRecordPackage.update();
        }
        //动作组错误更新
        UpdataToRecordPackageActionGroupError();


    }

    /**
     * On the first call, builds the OSS package record from the plan; later calls add this group's
     * duration, heat and achievement to it. Then adds a new action entry, or extends the last one,
     * depending on whether this is the action's first group.
     */
    private void updateRecordPackageOss(int planId,ArrayList<Float> heartRates){
        if (isInsertRecordPackage == 0) {
            this.aRecordPackageOss = new RecordPackageOss();
            aRecordPackageOss.setRecordPackageTime(this.getNowTimeStamp());//为识别唯一性
            aRecordPackageOss.recordPackagePlanId=planId;//外键
            aRecordPackageOss.recordPackagePlanPackageId=planPackageMo.planPackageId;
            aRecordPackageOss.setRecordPackageType(planPackageMo.getRecordPackageType());
            aRecordPackageOss.setRecordPackageName(planPackageMo.planPackageName);
            aRecordPackageOss.setRecordPackageTarget(planPackageMo.planPackageTarget);              //计划
            aRecordPackageOss.setRecordPackageFocus(planPackageMo.planPackageFocus);             //计划
            aRecordPackageOss.setRecordPackageOrder(planPackageMo.planPackageOrder);
            // totalSecond already includes this group's countSecond, because updateActionInfo adds
            // to it before calling Update.
            aRecordPackageOss.setRecordPackageDuration(totalSecond);
            aRecordPackageOss.setRecordPackageHeat(dynamicHeat);
            aRecordPackageOss.setRecordPackageAchieveratio(100f / this.getWholeGroupNum()
                    * ((float) currentNum / this.getCurrentActionGroup().planPackageActionGroupNum));
            // Both ratios are recomputed from the latest counts given by the setters. For example,
            // good 6, normal 3 and bad 1 give a perfect ratio of 0.6 and an error ratio of 0.1.
            aRecordPackageOss.setRecordPackagePerfectratio(((float) goodAction) / (goodAction+normalAction+badAction));
            aRecordPackageOss.setRecordPackageErrorratio(((float) badAction) / (goodAction+normalAction+badAction));
            aRecordPackageOss.RecordPackageActionOssList = new ArrayList<>();
        } else {
            aRecordPackageOss.setRecordPackageDuration(aRecordPackageOss.getRecordPackageDuration()+countSecond);
            aRecordPackageOss.setRecordPackageHeat(aRecordPackageOss.getRecordPackageHeat()+dynamicHeat);
            aRecordPackageOss.setRecordPackageAchieveratio(aRecordPackageOss.getRecordPackageAchieveratio()+100f / this.getWholeGroupNum()
                    * ((float) currentNum / this.getCurrentActionGroup().planPackageActionGroupNum));

            aRecordPackageOss.setRecordPackagePerfectratio(((float) goodAction) / (goodAction+normalAction+badAction));
            aRecordPackageOss.setRecordPackageErrorratio(((float) badAction) / (goodAction+normalAction+badAction));
        }
        /**  *更新RecordPackageAction表*/
        if (groupOrder == 0) {
            RecordPackageActionOss aRecordPackageActionOss = new RecordPackageActionOss();
            aRecordPackageOss.RecordPackageActionOssList.add(updateRecordPackageActionOss(aRecordPackageActionOss,heartRates));
        } else {
            //取出最后一个进行更新
            int actionListOrder = aRecordPackageOss.RecordPackageActionOssList.size() - 1;

            if (actionListOrder >= 0) {
                RecordPackageActionOss aRecordPackageActionOss = aRecordPackageOss.RecordPackageActionOssList.get(actionListOrder);
                aRecordPackageOss.RecordPackageActionOssList.remove(actionListOrder);
                aRecordPackageOss.RecordPackageActionOssList.add(updateRecordPackageActionOss(aRecordPackageActionOss,heartRates));
            }
        }
    }

    /**
     * For an action's first group, fills a new action entry with this group's values and a
     * one-item group list. For later groups, adds the group's duration, heat and repetitions to
     * the entry and appends another group item.
     */
    private RecordPackageActionOss updateRecordPackageActionOss(RecordPackageActionOss aRecordPackageActionOss,ArrayList<Float> heartRates) {
        if(groupOrder==0) {
            aRecordPackageActionOss.setActionDuration(countSecond);
            aRecordPackageActionOss.setActionHeat(dynamicHeat);
            aRecordPackageActionOss.setActionNum(currentNum);//次数
            aRecordPackageActionOss.setActionId(this.getCurrentAction().getActionId());//动作名称id
            aRecordPackageActionOss.setActionOrder(actionOrder);//动作组序号
            aRecordPackageActionOss.recordPackageActionGroups=new ArrayList<>();
            aRecordPackageActionOss.recordPackageActionGroups.add(updateRecordPackageActionGroupOss(heartRates));
        }else {
            aRecordPackageActionOss.setActionDuration(aRecordPackageActionOss.getActionDuration()+countSecond);
            aRecordPackageActionOss.setActionHeat(aRecordPackageActionOss.getActionHeat()+dynamicHeat);
            aRecordPackageActionOss.setActionNum(aRecordPackageActionOss.getActionNum()+currentNum);//次数累计一下
            aRecordPackageActionOss.setActionOrder(actionOrder);//动作组序号
            // Guards an entry whose group list was never created, so the append below has a list
            // to go into.
            if (aRecordPackageActionOss.recordPackageActionGroups == null) {
                aRecordPackageActionOss.recordPackageActionGroups = new ArrayList<>();
            }
            aRecordPackageActionOss.recordPackageActionGroups.add(updateRecordPackageActionGroupOss(heartRates));
        }
        return aRecordPackageActionOss;
    }

    /**
     * Builds the per-group detail from the current groupOrder and currentNum, together with the
     * heart-rate samples passed in.
     */
    private RecordPackageActionGroupOss updateRecordPackageActionGroupOss(ArrayList<Float> heartRates) {
        RecordPackageActionGroupOss aRecordPackageActionGroupOss = new RecordPackageActionGroupOss();
        aRecordPackageActionGroupOss.setGroupOrder(groupOrder);//序号
        aRecordPackageActionGroupOss.setGroupNum(currentNum);//次数
        //心跳
        aRecordPackageActionGroupOss.setHeartRates(heartRates);
        return aRecordPackageActionGroupOss;
    }





    /**
     * 心跳采集结束，数据进入到OSS包中
     * @param heartRate
     */
    public void setHeartRateIntoOss(ArrayList<Float> heartRate) {


        // Needs aRecordPackageOss to exist, so it can only be called after at least one Update. It
        // overwrites the heart rates of the last group of the last action, then stores the whole
        // record again.
        int actionOssListLength = aRecordPackageOss.getRecordPackageActionOssList().size();
        if (actionOssListLength > 0) {
            RecordPackageActionOss aRecordPackageActionOss = (RecordPackageActionOss) aRecordPackageOss.getRecordPackageActionOssList().get(
                    actionOssListLength - 1);
            int actionGroupOssListLength = aRecordPackageActionOss.recordPackageActionGroups.size();
            if (actionGroupOssListLength > 0) {
                RecordPackageActionGroupOss aRecordPackageActionGroupOss = aRecordPackageActionOss.recordPackageActionGroups.get(
                        actionGroupOssListLength - 1);
                aRecordPackageActionGroupOss.setHeartRates(heartRate);
                aRecordPackageActionOss.recordPackageActionGroups.set(actionGroupOssListLength - 1,
                        aRecordPackageActionGroupOss);
            }
            // Writes the action entry back in place even when it has no group, then stores the
            // record either way.
            aRecordPackageOss.getRecordPackageActionOssList().set(actionOssListLength - 1,
                    aRecordPackageActionOss);
        }
        aRecordPackageOss.store();
    }

    /**
     * 统计本组出现最多的两个错误，生成主要错误提示
     */
    @SuppressLint("UseSparseArrays")
    private void UpdataToRecordPackageActionGroupError() {
        // Counts how often each error id occurs in this group. For example, [3,3,5,7,7,7] gives
        // 3→2, 5→1, 7→3.
        Map<Integer, Integer> ErrorMap = new HashMap<Integer, Integer>();

        for (int i = 0; i < aactionErrorArray.size(); i++) {
            if (ErrorMap.containsKey(aactionErrorArray.get(i))) {
                int value = ErrorMap.get(aactionErrorArray.get(i));
                ErrorMap.put(aactionErrorArray.get(i), value + 1);
            } else {
                ErrorMap.put(aactionErrorArray.get(i), 1);
            }
        }

        // With the counts above, Main1 becomes 7 (3 times) and Main2 becomes 3 (2 times); the id 5
        // is left out. When counts are equal, which one wins depends on the HashMap's iteration
        // order.
        int Main1 = 0;
        int num1 = 0;
        int Main2 = 0;
        int num2 = 0;
        // This tracks the two most frequent error ids. When a new maximum is found, the old first
        // place drops to second. Error id 0 is treated as "none".
        for (Map.Entry<Integer, Integer> entry : ErrorMap.entrySet()) {
            if (ErrorMap.get(entry.getKey()) > num1) {
                Main2 = Main1;
                num2 = num1;
                Main1 = entry.getKey();
                num1 = ErrorMap.get(entry.getKey());
            } else if (ErrorMap.get(entry.getKey()) > num2) {
                Main2 = entry.getKey();
                num2 = ErrorMap.get(entry.getKey());
            }
        }

        mainError = "";
        // Versions 3 and 4 always get the same fixed praise text, whatever errors were counted.
        if(this.getCurrentAction().getActionVersion()==3||this.getCurrentAction().getActionVersion()==4){
            mainError ="做得不错";
        }
        else {
            // If the first error's name is not found, the text stays empty and the second name, if
            // found, is used alone.
            if (Main1 != 0) {
                ActionError ActionErrorofmain1 = ActionError.selectByActionErrorId(Main1);
                if (ActionErrorofmain1 != null) {
                    mainError = mainError + ActionErrorofmain1.getActionErrorName();
                } else {
                    mainError = "";
                }
            }
            // Keys in the map are unique, so the two ids can only be equal when both are still 0.
            // When both names are found, they are joined by a line break.
            if (Main2 != 0 && Main1 != Main2) {
                ActionError ActionErrorofmain2 = ActionError.selectByActionErrorId(Main2);
                if (ActionErrorofmain2 != null) {
                    if (mainError.isEmpty()) {
                        mainError = mainError + ActionErrorofmain2.getActionErrorName();
                    } else {
                        mainError = mainError + "\n" + ActionErrorofmain2.getActionErrorName();
                    }
                } else {
                    mainError = mainError + "";
                }
            }
        }
    }



    /**
     * Total planned groups across all actions, e.g. 3+2 = 5. It is used as the divisor of the
     * achievement share, so a package with no groups would divide by zero.
     */
    private int getWholeGroupNum() {
        int num = 0;
        for (int i = 0; i < aActionModelList.size(); i++) {
            num += aActionModelList.get(i).getaACtionGroupList().size();
        }
        return num;
    }

    /**
     * 进入下一组，当前动作的组全部完成后进入下一个动作
     *
     */
    public void carryBit() {
        // Example: an action with 3 groups at groupOrder 2 moves to 3, which is not below 3, so
        // actionOrder goes up by one and groupOrder goes back to 0. After the last action,
        // actionOrder equals the list size and isAllActionFinish becomes true.
        this.currentNum = 0;
        this.groupOrder++;
        // Reads the action at actionOrder, so this must not be called once every action is
        // finished.
        if (this.groupOrder >= this.getActionModelByOrder(this.actionOrder).getaACtionGroupList().size()) {

            this.actionOrder += 1;
            this.groupOrder = 0;
        }
    }

    /**
     * 直接跳到下一个动作
     */
    public void nextAction() {
        // Skips the current action's remaining groups; unlike carryBit, it does not check the
        // group count.
        currentNum = 0;
        groupOrder =0;
        actionOrder ++;
    }

    public ActionModel getActionModelByOrder(int order){
        return aActionModelList.get(order);
    }
    /**
     * 判断全部运动是否完成
     *
     * @return 完成返回true
     */
    public boolean isAllActionFinish() {
        // True once actionOrder is at or beyond the number of actions; every index-based getter
        // depends on this being false.
        return actionOrder >= aActionModelList.size();
    }

    /**
     * 获得ProgressBar的Segments分割
     *
     * @return ProgressBar的Segments分割数据源
     */
    public ArrayList<ArrayList<PlanSportProgressSegment>> getProgressSegmentListList() {
        // One inner list per planned action and one segment per group, each built from the planned
        // repetition count and 0. It reads the plan directly, so it does not depend on the
        // cursors.
        ArrayList<ArrayList<PlanSportProgressSegment>> aPlanSportProgressSegmentListList = new ArrayList<>();
        List<PlanPackageActionMo> aPlanPackageActionList = planPackageMo.PlanPackageAction;

        for (int num1 = 0; num1 < aPlanPackageActionList.size(); num1++) {
            PlanPackageActionMo aPlanPackageAction = aPlanPackageActionList.get(num1);
            List<PlanPackageActionGroupMo> aPlanPackageActionGroupList = aPlanPackageAction.PlanPackageActionGroup;
            ArrayList<PlanSportProgressSegment> aPlanSportProgressSegmentList = new ArrayList<>();
            for (int num2 = 0; num2 < aPlanPackageActionGroupList.size(); num2++) {
                PlanSportProgressSegment PlanSportProgressSegment = new PlanSportProgressSegment(
                        aPlanPackageActionGroupList.get(num2).planPackageActionGroupNum, 0);
                aPlanSportProgressSegmentList.add(PlanSportProgressSegment);
            }
            aPlanSportProgressSegmentListList.add(aPlanSportProgressSegmentList);
        }
        return aPlanSportProgressSegmentListList;
    }

    /**
     * 获得当前的动作组数量
     * @return
     */
    public int getActionGroupNum(){
        // Indexes with actionOrder without a bounds check, so it needs isAllActionFinish() to be
        // false.
        return aActionModelList.get(actionOrder).getaACtionGroupList().size();
    }
    /**
     * 获得当前的动作组数据
     *
     * @return
     */
    public PlanPackageActionGroupMo getCurrentActionGroup() {
        // Same precondition as above; returns the planned group at the current cursors, whose
        // planPackageActionGroupNum is the target repetition count.
        return aActionModelList.get(actionOrder).getPlanPackageActionGroupByOrder(groupOrder);
    }

    public ActionModel getCurrentActionModel() {
        return aActionModelList.get(actionOrder);
    }

    /**
     * Only moves actionOrder forward; unlike nextAction, it leaves groupOrder and currentNum as
     * they are.
     */
    public void setToNextAction() {
        actionOrder++;
    }

    public int getActionOrder() {
        return actionOrder;
    }

    public void setActionOrder(int actionOrder) {
        this.actionOrder = actionOrder;
    }

    public int getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(int groupOrder) {
        this.groupOrder = groupOrder;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public List<ActionModel> getaActionModelList() {
        return aActionModelList;
    }

    public void setaActionModelList(List<ActionModel> aActionModelList) {
        this.aActionModelList = aActionModelList;
    }

    public Action getCurrentAction() {
        // Once all actions are finished, this falls back to the last action, so callers still get
        // an Action instead of an index error.
        return isAllActionFinish() ?aActionModelList.get(aActionModelList.size() - 1).getaAction():
                aActionModelList.get(actionOrder).getaAction();
    }

    public void addaactionErrorArray(int suggestout) {
        // Collects one error id for the current group; these are counted when the group ends.
        aactionErrorArray.add(suggestout);
    }

    public String getMainError() {
        return mainError;
    }

    /**
     * The good, normal and bad counts set here are only read when Update recomputes the perfect
     * and error ratios.
     */
    public void setGoodAction(int goodAction) {
        this.goodAction = goodAction;
    }

    public void setNormalAction(int normalAction) {
        this.normalAction = normalAction;
    }

    public void setBadAction(int badAction) {
        this.badAction = badAction;
    }

    public RecordPackageOss getaRecordPackageOss() {
        return aRecordPackageOss;
    }

    public void setaRecordPackageOss(RecordPackageOss aRecordPackageOss) {
        this.aRecordPackageOss = aRecordPackageOss;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, since a Parcel is
        // read back in sequence.
        dest.writeInt(currentNum);
        dest.writeInt(countSecond);
        dest.writeList(aactionErrorArray);
        dest.writeInt(totalSportNum);
        dest.writeInt(totalPlanNum);
        dest.writeInt(totalGroup);
        dest.writeInt(totalDoGroup);
        dest.writeInt(totalHeat);
        dest.writeInt(totalSecond);
        dest.writeList(totalErrorArray);
        dest.writeInt(dynamicHeat);
        dest.writeInt(goodAction);
        dest.writeInt(normalAction);
        dest.writeInt(badAction);
        dest.writeInt(lastTimeStamp);
        dest.writeParcelable(aRecordPackage, flags);
    }
}
