package com.eldevik.process4set.page00set;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PickerView that shows a unit after the selected value; callers set UNIT to UNIT_TIME or
 * UNIT_COUNT.
 */
public class PickerViewCircle extends PickerView {

    public static final String UNIT_TIME = "秒";
    public static final String UNIT_COUNT = "个";

    /**
     * Empty until a caller sets it, so the selected value shows with no unit by default.
     */
    public String UNIT = "";

    public PickerViewCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String selectedText(String item) {
        return item + UNIT;
    }
}
