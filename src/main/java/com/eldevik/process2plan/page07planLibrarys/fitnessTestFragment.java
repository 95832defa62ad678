/*
 * Summarizes the user's fitness tests: how many were taken, the best grade, the latest grade and
 * sport intensity, and three exercise pictures chosen by gender. The views are looked up once in
 * onCreateView. refreshView rereads every stored FitnessTestSummary on each resume. Tapping the
 * result area opens TestHistorySummaryActivity and the start button opens TestOverViewAvtivity.
 */
package com.eldevik.process2plan.page07planLibrarys;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevik.process8fitnesstests.activity.TestHistorySummaryActivity;
import com.eldevik.process8fitnesstests.activity.TestOverViewAvtivity;
import com.eldevik.process8fitnesstests.view.StarView2;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.FitnessTestSummary;
import com.eldevik.wecoachSDK.Storage;

import java.util.List;

public class fitnessTestFragment extends Fragment
        implements View.OnClickListener{

    private View fitnessTest;
    private Button startTestButton;
    private LinearLayout resultLayout;
    private StarView2 bestGradeStarView;
    private TextView testCountTextView;
    private StarView2 previousGradeStarView;
    private TextView previousIntensityTextView;
    private ImageView iv_pushUps;
    private ImageView iv_supine;
    private ImageView iv_squat;
    /**
     * Read from the stored user info in refreshView; 1 and 0 pick a picture set, and any other
     * value leaves the pictures as the layout set them.
     */
    private int gender;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fitnessTest = inflater.inflate(R.layout.activity_proficiency_summary,null);

        initView();

        return fitnessTest;
    }

    private void initView (){

        startTestButton = (Button)fitnessTest.findViewById(R.id.startTestButton);
        resultLayout = (LinearLayout) fitnessTest.findViewById(R.id.layout_fitness_result);
        testCountTextView = (TextView) fitnessTest.findViewById(R.id.textview_fitness_count);
        previousIntensityTextView = (TextView) fitnessTest.findViewById(R.id.textview_fitness_previous_intensity);
        bestGradeStarView = (StarView2) fitnessTest.findViewById(R.id.textview_fitness_best_grade);
        previousGradeStarView = (StarView2) fitnessTest.findViewById(R.id.textview_fitness_previous_grade);

        startTestButton.setOnClickListener(this);
        resultLayout.setOnClickListener(this);

        iv_pushUps = (ImageView)fitnessTest.findViewById(R.id.iv_pushUps);
        iv_supine = (ImageView)fitnessTest.findViewById(R.id.iv_supine);
        iv_squat = (ImageView)fitnessTest.findViewById(R.id.iv_squat);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing here rather than in onCreateView updates the figures every time the user
        // returns to this fragment.
        refreshView();
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.layout_fitness_result:
                Intent toTestHistorySummaryIntent = new Intent(MyApp.get().getApplicationContext(), TestHistorySummaryActivity.class);
                startActivity(toTestHistorySummaryIntent);
                break;
            case R.id.startTestButton:
                 i = new Intent(MyApp.get().getApplicationContext(), TestOverViewAvtivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    private void refreshView() {
        List<FitnessTestSummary> allFitnessTestSummary = FitnessTestSummary.selectAll();
        // All figures start at 0, so with no stored tests the screen shows "0次", zero stars for
        // both grades and "0%".
        int previousIntensity = 0, previousGrade = 0, bestGrade = 0, testCount = allFitnessTestSummary.size();
        // 最好成绩
        for (FitnessTestSummary aFitnessTestSummary : allFitnessTestSummary) {
            // Keeps the highest grade seen; if every grade is 0 or below, bestGrade stays 0.
            if (bestGrade < aFitnessTestSummary.getGrade()) {
                bestGrade = aFitnessTestSummary.getGrade();
            }
        }
        // The first element is taken as the latest test, so the shown "previous" values follow the
        // order selectAll returns.
        if (allFitnessTestSummary.size() > 0) {
            // 最近一次
            FitnessTestSummary previousFitnessTestSummary = allFitnessTestSummary.get(0);
            previousIntensity = previousFitnessTestSummary.getSport_intensity();
            previousGrade = previousFitnessTestSummary.getGrade();
        }

        // The count gets the suffix 次 and intensity a percent sign, e.g. 3 tests give "3次" and
        // intensity 75 gives "75%".
        testCountTextView.setText(testCount + "次");
        // Grades go straight to the star views' setPercentage, with no scaling here.
        previousGradeStarView.setPercentage(previousGrade);
        bestGradeStarView.setPercentage(bestGrade);
        previousIntensityTextView.setText(previousIntensity + "%");

        // 前三个动作图片，根据性别展示
        EditUserInfo aEditUserInfo = Storage.getUserinfo();
        gender = aEditUserInfo.getGender();

        if(gender == 1){//男
            iv_pushUps.setBackgroundResource(R.drawable.planinfo_action_10081);//俯卧撑
            iv_supine.setBackgroundResource(R.drawable.planinfo_action_10241);//仰卧起坐
            iv_squat.setBackgroundResource(R.drawable.planinfo_action_10111);//深蹲
        }else if(gender == 0){//女
            iv_pushUps.setBackgroundResource(R.drawable.planinfo_action_10230);//俯卧撑
            iv_supine.setBackgroundResource(R.drawable.planinfo_action_10240);//仰卧起坐
            iv_squat.setBackgroundResource(R.drawable.planinfo_action_10110);//深蹲
        }
    }
}
