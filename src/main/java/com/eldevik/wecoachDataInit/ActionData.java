/*
 * Holds the action list parsed from the action JSON file.
 */
package com.eldevik.wecoachDataInit;

import com.eldevik.jsonData.BaseDataMo;
import com.eldevik.wecoachData.Action;

import java.util.List;

/**
 * 动作json文件的实体类
 */
public class ActionData extends BaseDataMo {
    List<Action> action;
}
