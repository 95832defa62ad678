/*
 * Holds two mutable enum values for an activity test: whether it is in the foreground or
 * background, and which phase it is in. A new instance starts in the foreground during warm-up,
 * and the setters overwrite either value freely, with no check on the order of phases.
 */
package com.eldevik.process8fitnesstests.model;

public class SportActivityTestStatus {
    private GroundStatus groundStatus;
    private SportingStatus sportingStatus;

    public SportActivityTestStatus() {
        groundStatus = GroundStatus.foreGround;
        sportingStatus = SportingStatus.warmUp;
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

    public enum GroundStatus {
        foreGround,
        backGround
    }

    public enum SportingStatus {
        warmUp, //热身中
        balance, //平衡测试中
        fitness, // 健身动作测试中
        guide,   // 动作引导视频播放中
        heartRate, // 心跳测试中
        stretching, // 拉伸中
    }
}
