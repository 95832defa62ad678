package com.eldevik.process7newsport.page02newactiondetails;

import android.view.View;

import com.eldevik.process0login.page2guide.GuidePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of an action's instructions, one prepared view per page, as the guide's pages.
 */
public class ActionInstructionsAdapter extends GuidePagerAdapter {
    /**
     * Passes listViews straight to GuidePagerAdapter and adds no behaviour.
     */
    public ActionInstructionsAdapter(ArrayList<View> listViews) {
        super(listViews);
    }
}
