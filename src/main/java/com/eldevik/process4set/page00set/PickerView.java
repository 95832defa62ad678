package com.eldevik.process4set.page00set;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker over a list of strings: the selected item is drawn large in the middle with two
 * neighbours above and below; dragging moves the selection one item per row height.
 */
public class PickerView extends View {

    /**
     * Row height is the view height / 5, so 500 px gives 100 px rows.
     */
    private static final int ROWS = 5;

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastY;
    private float mMoveLen;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> datas) {
        // Held by reference. The selection returns to the first item.
        mDataList = datas;
        mCurrentSelected = 0;
        invalidate();
    }

    /**
     * An index outside the list selects its first or last item.
     */
    public void setmCurrentSelected(int selected) {
        // An empty list leaves the index at 0, so getLastSelect must not be called until data is
        // set.
        mCurrentSelected = Math.max(0, Math.min(selected, mDataList.size() - 1));
        invalidate();
    }

    /**
     * Returns the list's own String object, so callers may compare it with ==.
     */
    public String getLastSelect() {
        return mDataList.get(mCurrentSelected);
    }

    /**
     * Text drawn for the selected item.
     */
    protected String selectedText(String item) {
        // Subclasses may override this to change only the middle item's text.
        return item;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getHeight() / (float) ROWS;
        for (int row = -ROWS / 2; row <= ROWS / 2; row++) {
            int i = mCurrentSelected + row;
            // Rows past either end are left blank rather than wrapping.
            if (i < 0 || i >= mDataList.size()) {
                continue;
            }
            // For example, at 500 px high the middle text is 60 px and the others are 45 px.
            mPaint.setTextSize(row == 0 ? rowHeight * 0.6f : rowHeight * 0.45f);
            mPaint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            String text = row == 0 ? selectedText(mDataList.get(i)) : mDataList.get(i);
            // mMoveLen shifts every row with the finger. A third of the text size moves the
            // baseline down toward the row's centre.
            float y = getHeight() / 2f + row * rowHeight + mMoveLen + mPaint.getTextSize() / 3;
            canvas.drawText(text, getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rowHeight = getHeight() / (float) ROWS;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down by half a row selects the item above, dragging up the one below.
                while (mMoveLen > rowHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= rowHeight;
                }
                while (mMoveLen < -rowHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += rowHeight;
                }
                // Clamped to half a row, so the list cannot be dragged past either end.
                mMoveLen = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, mMoveLen));
                invalidate();
                break;
            default:
                // Any other action, including up and cancel, snaps the list back to rest on the
                // selected item.
                mMoveLen = 0;
                invalidate();
                break;
        }
        // Every event is consumed, so the whole gesture keeps coming to this view.
        return true;
    }
}
