package com.eldevik.process8fitnesstests.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The user's own level bar, drawn like ProgressbarView.
 */
public class ProgressBarView2 extends ProgressbarView {
    /**
     * Only forwards to ProgressbarView's constructor; all drawing is inherited.
     */
    public ProgressBarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
