/*
 * Pairs an Action with a count and a rest time; the one-argument constructor starts both at zero.
 * Being Serializable also requires the held Action to be Serializable, which it is.
 */
package com.eldevik.wecoachData;

import java.io.Serializable;

public class ChosenAction implements Serializable{
    public Action action;
    public int number; //动作个数
    public int restTime; //休息时间

    public ChosenAction(Action action){
        this.action = action;
        number = 0;
        restTime = 0;
    }

    public ChosenAction(Action action, int number, int restTime) {
        this.action = action;
        this.number = number;
        this.restTime = restTime;
    }
    
}
