/*
 * Each of the five fields is an independent enum value with a plain getter and setter. The setters
 * do not check combinations, so callers keep the fields consistent with each other.
 */
package com.eldevik.process7newsport;

/**
 * 运动界面的状态：运动类型、前后台、运动阶段、运动过程以及识别模型。
 */
public class SportActivityStatus {

    // 三种运动类型
    public enum SportType{
        plan, free, proficiency;
    }

    // 是否在前台
    public enum GroundStatus{
        foreGround, backGround;
    }
    // 运动的不同阶段
    public enum SportingStatus{
        macroSport, rest, pause;
    }

    /**
     * The constants are declared in the order warmUp, concreteSporting, stretching, so ordinal()
     * and values() follow that order.
     */
    public enum ProcessSporting{
        warmUp, concreteSporting, stretching;
    }

    /**
     * Only two model values exist; the default constructor starts at normalModel.
     */
    public enum ModelStatus{
        normalModel, greatModel;
    }

    private SportType sportType;
    private GroundStatus groundStatus;
    private SportingStatus sportingStatus;
    private ProcessSporting processSporting;
    private ModelStatus modelStatus;

    /**
     * The default state is plan, foreGround, macroSport, warmUp and normalModel.
     */
    public  SportActivityStatus(){
        sportType = SportType.plan;
        groundStatus = GroundStatus.foreGround;
        sportingStatus = SportingStatus.macroSport;
        processSporting = ProcessSporting.warmUp;
        modelStatus = ModelStatus.normalModel;
    }


    /**
     * The arguments are stored as given, with no null check, so a getter can return null if the
     * caller passes null.
     */
    public SportActivityStatus(SportType sportType, GroundStatus groundStatus, SportingStatus sportingStatus, ProcessSporting processSporting, ModelStatus modelStatus){
        this.sportType = sportType;
        this.groundStatus = groundStatus;
        this.sportingStatus = sportingStatus;
        this.processSporting = processSporting;
        this.modelStatus = modelStatus;
    }

    public SportType getSportType() {
        return sportType;
    }

    public void setSportType(SportType sportType) {
        this.sportType = sportType;
    }

    public GroundStatus getGroundStatus() {
        return groundStatus;
    }

    public void setGroundStatus(GroundStatus groundStatus) {
        this.groundStatus = groundStatus;
    }

    public SportingStatus getSportingStatus() {
        return sportingStatus;
    }

    public void setSportingStatus(SportingStatus sportingStatus) {
        this.sportingStatus = sportingStatus;
    }

    public ProcessSporting getProcessSporting() {
        return processSporting;
    }

    public void setProcessSporting(ProcessSporting processSporting) {
        this.processSporting = processSporting;
    }

    public ModelStatus getModelStatus() {
        return modelStatus;
    }

    public void setModelStatus(ModelStatus modelStatus) {
        this.modelStatus = modelStatus;
    }
}
