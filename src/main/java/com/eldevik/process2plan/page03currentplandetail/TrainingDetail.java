package com.eldevik.process2plan.page03currentplandetail;

import com.eldevik.wecoachData.Action;

import java.io.Serializable;

/**
 * Serializable so instances can be passed through Intent extras or a Bundle.
 */
public class TrainingDetail implements Serializable {
    public String actionName;//The name of action
    public int resourceId; //The resource id of action
    public int actionCount;//The count of action
    public Action action; //The action
}
