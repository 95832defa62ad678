/*
 * Loads all actions once, at construction. For each one it builds a map whose keys are the grid
 * item's view names, so a SimpleAdapter can bind them. The two lists keep the same order, so a
 * grid position also indexes the action list.
 */
package com.eldevik.process2plan.page01actionlibrary;

import android.content.Context;

import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachSDK.ResourcesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The action library: every Action row, and one grid row per action (picture, name, focus) in the
 * same order.
 */
public class ActionLibraryModel {

    private List<Action> actionList;
    private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

    public ActionLibraryModel(Context context) {
        actionList = Action.selectAllActions();
        for (Action action : actionList) {
            // These keys must match the from array of the SimpleAdapter that binds this list.
            Map<String, Object> map = new HashMap<String, Object>();
            // Stores the drawable resource id that ResourcesUtil resolves from the action's image
            // file name, not the name itself.
            map.put("imageView", ResourcesUtil.getDrawableRid(context, action.getImageFileName()));
            map.put("nameTextView", action.getActionName());
            map.put("focusTextView", action.getActionFocus());
            mapList.add(map);
        }
    }

    public List<Map<String, Object>> getMapList() {
        return mapList;
    }

    public List<Action> getActionList() {
        return actionList;
    }
}
