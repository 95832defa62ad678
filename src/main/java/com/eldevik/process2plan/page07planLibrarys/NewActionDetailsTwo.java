/*
 * Shows one exercise's details: its name, a two-part step description and a looping demo video
 * read from local storage. It can also show a start button that hands the exercise on to the
 * countdown screen. onCreate reads the Action and the button flag from the launching Intent's
 * extras and fills the text views. onResume starts the video again each time the screen returns to
 * the foreground. The close image finishes the activity, and the start button, when shown, passes
 * the same Action object to CountDownActivity.
 */
package com.eldevik.process2plan.page07planLibrarys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.process1sport.page01countdown.CountDownActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.io.File;

public class NewActionDetailsTwo extends Activity implements View.OnClickListener{

    private VideoView videoViewSport;
    private Action currentAction;
    private Button startButton;
    /**
     * Set from the "isShowButton" extra; startButton is only looked up, shown and wired when this
     * is true, so it stays null otherwise.
     */
    private boolean isShowButton;
    private ScrollView introduction;
    private ImageButton closeActivity;
    private TextView tv_ction;
    private TextView action_step;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_action_details_two);
        action_step = (TextView) findViewById(R.id.tv_ction_step);
        closeActivity = (ImageButton) findViewById(R.id.closeImg);
        introduction = (ScrollView) findViewById(R.id.sv_Introduction);
        tv_ction = (TextView) findViewById(R.id.tv_ction);
        closeActivity.setOnClickListener(this);
        Intent intent =getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            // The extra under key "action" must be a serialized Action; with no extras at all
            // currentAction stays null and onResume skips the video.
            currentAction = (Action) bundle.getSerializable("action");

            isShowButton = bundle.getBoolean("isShowButton");
            if(isShowButton) {
                startButton = (Button) findViewById(R.id.startButton);
                startButton.setVisibility(View.VISIBLE);
                startButton.setOnClickListener(this);
            }

            setActionName();


        }
        setActionSetp();
    }
    /**
     * Splits the action text into two steps: each "*" becomes a blank line, each full-width "。"
     * becomes a line break, and "#" separates the first step from the second, e.g.
     * "Stand*Bend。#Lift" gives Step1 "Stand\n\nBend\n" and Step2 "Lift". Only the first two pieces
     * after the split are shown.
     */
    private void setActionSetp()
    {
        String text=currentAction.getActionText();

        text=text.replace("*","\n\n");
        text=text.replace("。","\n");

        String[] textArray=text.split("#");

        action_step.setText("Step1"+"\n\n"+textArray[0]);
        tv_ction.setText("Step2" + "\n\n" + textArray[1]);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Video setup lives in onResume so playback starts again whenever the activity comes back;
        // without an Action there is no file name to build.
        if(currentAction != null) {
            setVideoView();
        }
    }

    /**
     * The file name is the action id followed directly by the user's gender number, e.g. action
     * 1008 with gender 1 gives "10081.mp4" in the OSS video directory; if that file does not exist
     * nothing is played and the view is left as it is.
     */
    private void setVideoView() {
        videoViewSport = (VideoView) findViewById(R.id.videoView2);
        int gender;
        EditUserInfo editUserInfo = Storage.getUserinfo();
        gender=editUserInfo.getGender();
        String fileName = ""+currentAction.getActionId()+gender+".mp4";
        final String videopath = OssUtil.STRENGTH_OSS_VIDEO_DIR + "/" + fileName;
        File videoFile = new File(videopath);
        if(videoFile.exists()) {
            videoViewSport.setVideoPath(videopath);
            videoViewSport.setBackgroundColor(Color.WHITE);
            // Reloads and restarts the same file on completion, so the demo loops for as long as
            // the activity is showing.
            videoViewSport.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    videoViewSport.setVideoPath(videopath);
                    videoViewSport.start();
                }
            });

            // Puts the video surface above the window so the surrounding layout does not hide it.
            videoViewSport.setZOrderOnTop(true);
            videoViewSport.start();
        }
    }
    private void setActionName() {
        TextView actionNameTextView = (TextView) findViewById(R.id.actionNameTextView);
        actionNameTextView.setText(currentAction.getActionName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_action_details_two, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the start button and the close image register this listener.
        switch(v.getId()) {
            case R.id.startButton:
                startToCountdown();
                break;
            case R.id.closeImg:
                finish();
                break;
        }
    }

    private void startToCountdown() {
        Intent intent = new Intent(MyApp.get().getApplicationContext(), CountDownActivity.class);
        Bundle bundle=new Bundle();
        // Sport type 1 with the Action under "plan_action_key" is what this screen hands to
        // CountDownActivity; currentPlanFragment launches the same activity with a different set
        // of keys.
        bundle.putInt("plan_sport_type_key", 1);
        bundle.putSerializable("plan_action_key", currentAction);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
