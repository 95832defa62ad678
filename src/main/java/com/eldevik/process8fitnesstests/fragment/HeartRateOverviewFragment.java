/*
 * Entry screen for the resting heart rate: the user either measures a new value or picks one from
 * history. The history button opens HeartRateHistoryActivity for a result;
 * setSelectHistoryHeartRate then shows the chosen value and, when told a history value was picked,
 * switches the start button from opening the measuring fragment to downloading the test videos.
 * startTestCountDownActivity, the download util callback, builds a new report with the picked rate
 * as resting rate and passes it to TestHeartRateActivity.
 */
package com.eldevik.process8fitnesstests.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevik.customizedwidgets.CircularProgressView;
import com.eldevik.process8fitnesstests.activity.HeartRateHistoryActivity;
import com.eldevik.process8fitnesstests.activity.TestHeartRateActivity;
import com.eldevik.process8fitnesstests.model.FitnessTestReport;
import com.eldevik.process8fitnesstests.utils.FitnessVideoDownloadUtil;
import com.eldevik.strength.R;

public class HeartRateOverviewFragment extends Fragment implements FitnessVideoDownloadUtil.FitnessVideoDownloadUtilInterface {
    private ImageView heartImageView;
    private TextView heartRateTextView;
    private TextView heartRateUnitTextView;
    private Button startGaugingButton;
    private Button selectHistoryButton;
    private TextView textViewWarnInfo;
    private TextView promptTag;
    private FitnessVideoDownloadUtil aFitnessVideoDownloadUtil;
    /**
     * Decides what the start button does: false opens the measuring fragment, true starts the
     * video download.
     */
    private boolean isSelectHistoryHeartRate = false;
    private int selectHeartRate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View heartRateFragment = inflater.inflate(R.layout.heart_rate_overview_fragment, null);
        aFitnessVideoDownloadUtil = new FitnessVideoDownloadUtil(this);
        initViews(heartRateFragment);
        return heartRateFragment;
    }

    private void initViews(View heartRateFragment) {
        CircularProgressView progressView = (CircularProgressView) heartRateFragment.findViewById(R.id.circularProgressView);
        // The circle is only a frame here, so the progress indicator is turned off.
        progressView.setDrawIndicator(false);
        progressView.invalidate();
        textViewWarnInfo = (TextView) heartRateFragment.findViewById(R.id.text_view_warn_info);
        heartImageView = (ImageView) heartRateFragment.findViewById(R.id.heartImageView);
        heartRateTextView = (TextView) heartRateFragment.findViewById(R.id.heartRateTextView);
        heartRateUnitTextView = (TextView) heartRateFragment.findViewById(R.id.heartRateUnitTextView);
        promptTag = (TextView) heartRateFragment.findViewById(R.id.tv_prompt_tag);

        selectHistoryButton = (Button) heartRateFragment.findViewById(R.id.selectHistoryButton);
        selectHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request code for picking a heart rate from history
                getActivity().startActivityForResult(new Intent(getActivity(), HeartRateHistoryActivity.class), 140001);
            }
        });

        startGaugingButton = (Button) heartRateFragment.findViewById(R.id.startGaugingButton);
        startGaugingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectHistoryHeartRate) {
                    aFitnessVideoDownloadUtil.downloadVideoForPackage(getActivity());
                } else {
                    TestHeartRateActivity activity = (TestHeartRateActivity) getActivity();
                    activity.switchToHeartRateFragment();
                }
            }
        });
    }

    public void setTextViewWarnInfo(String info) {
        // Views exist only after onCreateView; a call before that is silently dropped.
        if (textViewWarnInfo != null) {
            textViewWarnInfo.setText(info);
        }
    }

    /**
     * Uses the views without checks, so it must be called after onCreateView; with false it still
     * shows the rate but keeps the measuring action and leaves selectHeartRate unchanged.
     */
    public void setSelectHistoryHeartRate(boolean selectHistoryHeartRate, int heartRate) {
        isSelectHistoryHeartRate = selectHistoryHeartRate;
        heartRateTextView.setText(heartRate + "");
        selectHistoryButton.setVisibility(View.INVISIBLE);
        promptTag.setVisibility(View.VISIBLE);
        heartImageView.setVisibility(View.INVISIBLE);
        heartRateTextView.setVisibility(View.VISIBLE);
        heartRateUnitTextView.setVisibility(View.VISIBLE);
        if (isSelectHistoryHeartRate) {
            startGaugingButton.setText("进入热身阶段");
            selectHeartRate = heartRate;
        }
    }

    @Override
    public void startTestCountDownActivity() {
        FitnessTestReport report = new FitnessTestReport();
        // selectHeartRate stays 0 unless setSelectHistoryHeartRate was called with true.
        report.setRhr(selectHeartRate);
        TestHeartRateActivity activity = (TestHeartRateActivity) getActivity();
        activity.startTestCountDownActivity(report);
    }
}
