/*
 * Shows the action library in a grid. A tap remembers the chosen action and decides how to open
 * it. If its video name is already in the local video list, the detail screen opens at once.
 * Otherwise the network is checked: with none there is only a warning, on mobile data the user is
 * asked first, and on Wi-Fi the download starts through OssVideoDownload behind a cancellable
 * progress dialog. The download callbacks update that dialog, then open the details on success or
 * show a toast on failure. positionAction, aAlertDialog and aProgressBar are shared between the
 * tap path and those callbacks.
 */
package com.eldevik.process2plan.page07planLibrarys;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.jsonutils.VideoListUtil;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.oss.OssVideoDownload;
import com.eldevik.process2plan.page01actionlibrary.ActionLibraryModel;
import com.eldevik.strength.R;
import com.eldevik.utils.NetworkUtils;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachSDK.Storage;

/**
 * The action library as the plan screen's single-action tab: tapping an action opens its details
 * with the start button, after downloading its video when there is no local copy.
 */
public class singleActionFragment extends Fragment implements OssVideoDownload.OssVideoDownloadInterface {

    /**
     * Rebuilt on every onCreateView; grid positions index its action list.
     */
    private ActionLibraryModel model;
    /**
     * The last tapped action. showActionDetails reads it, including from the download callbacks,
     * so the details shown are for whatever was tapped last.
     */
    private Action positionAction;
    private AlertDialog aAlertDialog;
    /**
     * Replaced by each download dialog; onOssDownloadProgress drives it.
     */
    private ProgressBar aProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View singleAction = inflater.inflate(R.layout.activity_action_library, null);
        model = new ActionLibraryModel(getActivity());

        GridView gView = (GridView) singleAction.findViewById(R.id.gView);
        // The from and to arrays pair the model's map keys with the grid item's view ids, position
        // by position.
        gView.setAdapter(new SimpleAdapter(getActivity(), model.getMapList(), R.layout.action_library_grid_item,
                new String[]{"imageView", "nameTextView", "focusTextView"},
                new int[]{R.id.imageView, R.id.nameTextView, R.id.focusTextView}));
        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                positionAction = model.getActionList().get(position);
                onActionClick();
            }
        });
        return singleAction;
    }

    private void onActionClick() {
        // Videos are named action id * 10 + gender.
        String videoName = String.valueOf(positionAction.getActionId() * 10 + Storage.getUserinfo().getGender());
        // The name is built from the id and gender, then looked up in the list: action 12 with
        // gender 1 gives 12 * 10 + 1 = "121".
        if (VideoListUtil.getVideoList().contains(videoName)) {
            showActionDetails();
        } else if (!NetworkUtils.isAvailable(getActivity()) && !NetworkUtils.isWifiConnected(getActivity())) {
            // No network: only a warning.
            DialogUtil.getSingleTextViewDialog(getActivity(), R.string.dialog_warn_title,
                    R.string.download_network_with_wifi_data_connection).show();
        } else if (!NetworkUtils.isWifiConnected(getActivity())) {
            // Mobile data: download after the user confirms.
            DialogUtil.getSingleTextViewDialog(getActivity(), R.string.dialog_warn_title,
                    R.string.download_network_with_wifi, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On mobile data the download starts only when the user taps the
                            // dialog's button.
                            downActionVideo();
                        }
                    }).show();
        } else {
            // On Wi-Fi the download starts without asking.
            downActionVideo();
        }
    }

    private void downActionVideo() {
        // Inflated fresh for each download; its progress bar is kept in aProgressBar for the
        // progress callback.
        View progressView = getActivity().getLayoutInflater().inflate(R.layout.dialogue_file_down_progress, null);
        progressView.setBackgroundColor(Color.WHITE);
        aProgressBar = (ProgressBar) progressView.findViewById(R.id.progressBar1);

        View dialogue_title = getActivity().getLayoutInflater().inflate(R.layout.dialogue_title, null);
        ((TextView) dialogue_title.findViewById(R.id.diglogueTextTitle)).setText("正在下载视频，请稍后");

        final OssVideoDownload aOssVideoDownload = new OssVideoDownload(this);
        // Only the action id and the activity are passed. Results come back to this fragment,
        // which was given to the constructor as the listener.
        aOssVideoDownload.asyncOssVideoDownload(positionAction.getActionId(), getActivity());

        ((Button) progressView.findViewById(R.id.ButtonCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel both stops the download and closes the dialog.
                aOssVideoDownload.cancelDownload();
                aAlertDialog.dismiss();
            }
        });
        aAlertDialog = new AlertDialog.Builder(getActivity()).setCustomTitle(dialogue_title).setView(progressView).create();
        aAlertDialog.show();
    }

    private void showActionDetails() {
        Intent intent = new Intent(getActivity(), NewActionDetailsTwo.class);
        Bundle bundle = new Bundle();
        // The action is put as a Serializable extra, so Action must implement Serializable.
        bundle.putSerializable("action", positionAction);
        bundle.putBoolean("isShowButton", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onOssDownloadProgress(int byteCount, int totalSize) {
        // The max is set again on every update before the progress. When byteCount reaches it, for
        // example 1000 of 1000, the dialog closes; at 999 it stays open.
        aProgressBar.setMax(totalSize);
        aProgressBar.setProgress(byteCount);
        if (byteCount >= totalSize) {
            aAlertDialog.dismiss();
        }
    }

    @Override
    public void OnOssDownloadProgressSuccess(int sucessNum) {
        // sucessNum is not read; any success opens the details of positionAction.
        showActionDetails();
    }

    @Override
    public void ossDownloadProgressFailure() {
        // Closes the dialog and reports the failure with a long toast; nothing is retried.
        aAlertDialog.dismiss();
        Toast.makeText(getActivity(), R.string.download_video_failure, Toast.LENGTH_LONG).show();
    }
}
