/*
 * Lists every action and lets the user pick one to return to the calling screen. Tapping a row
 * opens a dialog with two circular pickers, one for the amount and one for the rest time. The
 * amount unit is time for duration-based actions and a count otherwise. Confirming builds a
 * ChosenAction from the tapped Action and stores both picked numbers in it. It then returns the
 * result as the "chosen_action" extra with RESULT_OK and finishes. Back or Cancel leaves without
 * setting a result.
 */
package com.eldevik.process2plan.page06custompackage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.process4set.page00set.PickerViewCircle;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.ChosenAction;

import java.util.ArrayList;
import java.util.List;

public class ChosenActionActivity extends GroundActivity implements  View.OnClickListener, AdapterView.OnItemClickListener {

    ListView contentListView;
    ChosenActionListAdapter mAdapter;
    /**
     * The same list is given to the adapter, so a row position indexes both.
     */
    List<Action> mPackageActions;
    /**
     * Kept as a field so the Cancel and Okay listeners can dismiss it. It is assigned before show,
     * which comes before any button click.
     */
    private AlertDialog aAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chosen_action);

        setButtons();
        initContentListView();
    }

    private void initContentListView() {
        contentListView = (ListView) findViewById(R.id.contentListView);
        mPackageActions = Action.selectAllActions();
        mAdapter = new ChosenActionListAdapter(this, mPackageActions);
        contentListView.setAdapter(mAdapter);

        contentListView.setOnItemClickListener(this);
    }

    private void setButtons() {
        findViewById(R.id.backButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            default:
                break;
        }
    }


    private void toastShower(String Str) {
        Toast.makeText(this, Str, Toast.LENGTH_SHORT).show();
    }

    private void TimePickerViewDialog(int position) {

        // A new ChosenAction is made for every dialog opened. It is final so both listeners can
        // capture it.
        final ChosenAction chosenAction = new ChosenAction(mPackageActions.get(position));

        View numTimePickerView = getLayoutInflater().inflate(R.layout.dialogue_double_pickerview, null);
        numTimePickerView.setBackgroundColor(Color.WHITE);
        // These starting selections go to the pickers' setmCurrentSelected. Duration-based actions
        // start from 25 instead of 5, while the rest time always starts from 20.
        int ActionNum = 5;
        int restTime = 20;
        final PickerViewCircle actionNumPicker = (PickerViewCircle) numTimePickerView.findViewById(R.id.firstPicker);
        if (chosenAction.action.isSportForDuration()) {
            actionNumPicker.UNIT = PickerViewCircle.UNIT_TIME;
            ActionNum = 25;
        } else {
            actionNumPicker.UNIT = PickerViewCircle.UNIT_COUNT;
        }
        List<String> data1 = new ArrayList<String>();
        // The options are the strings "5" through "1000", 996 entries. Counts and seconds share
        // this range and only the picker unit differs.
        for (int i = 5; i <= 1000; i++) {
            data1.add("" + i);
        }
        actionNumPicker.setData(data1);
        actionNumPicker.setmCurrentSelected(ActionNum);

        final PickerViewCircle restTimePicker = (PickerViewCircle) numTimePickerView.findViewById(R.id.secondPicker);
        List<String> data2 = new ArrayList<String>();
        // Rest time options are "10" through "180" (171 entries), always in time units.
        for (int i = 10; i <= 180; i++) {
            data2.add("" + i);
        }
        restTimePicker.UNIT = PickerViewCircle.UNIT_TIME;
        restTimePicker.setData(data2);
        restTimePicker.setmCurrentSelected(restTime);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogue_title = inflater.inflate(R.layout.dialogue_title, null);
        TextView diglogueTextTitle = (TextView) dialogue_title.findViewById(R.id.diglogueTextTitle);
        diglogueTextTitle.setText("请设置训练量和休息时间");
        builder.setCustomTitle(dialogue_title);

        Button Cancel = (Button) numTimePickerView.findViewById(R.id.ButtonCancel);
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aAlertDialog.dismiss();
            }
        });

        Button Okay = (Button) numTimePickerView.findViewById(R.id.ButtonOkay);
        Okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aAlertDialog.dismiss();
                // Each picker's last selected text is parsed back into an int for the result
                // object.
                chosenAction.number = Integer.valueOf(actionNumPicker.getLastSelect());
                chosenAction.restTime = Integer.valueOf(restTimePicker.getLastSelect());
                // The ChosenAction travels in the result Intent, so it must be a type
                // Intent.putExtra accepts.
                setResult(RESULT_OK, new Intent().putExtra("chosen_action", chosenAction));
                finish();
            }
        });

        builder.setView(numTimePickerView);
        aAlertDialog = builder.create();
        aAlertDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position picks the action from mPackageActions for the dialog.
        TimePickerViewDialog(position);
    }
}
