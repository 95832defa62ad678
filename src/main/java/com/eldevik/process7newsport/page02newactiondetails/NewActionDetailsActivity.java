/*
 * Shows one exercise full screen, using the Action passed as the "action" intent extra. That
 * action supplies a title, a looping demo video and instruction text split into swipeable pages.
 * onCreate builds the pager first, then the row of dots that mirrors it, then the title and the
 * close button. onStart reloads the video each time the screen becomes visible. Swiping fires
 * onPageSelected, which moves the highlighted dot; currentIndex is shared between the delayed
 * first highlight and later swipes.
 */
package com.eldevik.process7newsport.page02newactiondetails;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.util.ArrayList;

public class NewActionDetailsActivity extends GroundActivity implements ViewPager.OnPageChangeListener {

    /**
     * Read once in onCreate before any setup method runs, because each of them reads its name, id
     * or text.
     */
    Action currentAction;
    /**
     * Index of the page whose dot is currently disabled; it starts at 0 and setCurDot updates it.
     */
    int currentIndex;
    ImageButton closeImg;
    ViewPager mPager;
    ArrayList<View> listViews;
    ImageView[] dots;
    VideoView videoViewSport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_action_details);
        Bundle bundle = getIntent().getExtras();
        currentAction = (Action) bundle.getParcelable("action");
        // initViewPager has to run before initDots, which posts its first dot update on mPager.
        initViewPager();
        initDots();
        setActionName();
        setCloseButton();
    }

    private void setCloseButton() {
        closeImg = (ImageButton)findViewById(R.id.closeImg);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports RESULT_OK, while the back key finishes without setting
                // a result.
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    private void setActionName() {

        TextView actionNameTextView = (TextView)findViewById(R.id.actionNameTextView);
        actionNameTextView.setText(currentAction.getActionName());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running here rather than in onCreate reloads the path and restarts playback every time
        // the activity returns to the foreground.
        setVideoView();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        setCurDot(arg0);

    }

    /** 循环播放动作视频*/
    private void setVideoView() {

        videoViewSport = (VideoView) findViewById(R.id.videoView2);
        EditUserInfo editUserInfo = Storage.getUserinfo();
        int gender = editUserInfo.getGender();
        // The id and gender are joined as text, so action id 12 and gender 1 give "121.mp4".
        final String Name = "" + currentAction.getActionId() + gender +".mp4";
        final String videopath = OssUtil.STRENGTH_OSS_VIDEO_DIR + "/" + Name;
        videoViewSport.setVideoPath(videopath);
        videoViewSport.setBackgroundColor(0xffffffff);
        // Loading the same path again and restarting on each completion makes the clip loop.
        videoViewSport.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                videoViewSport.setVideoPath(videopath);
                videoViewSport.start();
            }
        });
        // Puts the video surface above the window, so it draws over the other views.
        videoViewSport.setZOrderOnTop(true);
        videoViewSport.start();
    }

    private void initViewPager() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        listViews = new ArrayList<View>();
        // "*" becomes a blank line, "。" becomes a line break, and "#" separates steps; for
        // example, "a*b#c" yields the pages "a\n\nb" and "c".
        String[] instructions =  currentAction.getActionText()
                // 将普通的*，换成换行符，目前已知的换行有如下两种
                .replace("*","\n\n")
                .replace("。","\n")
                .split("#");
        for (int i = 0; i < instructions.length; i++) {
            TextView tv =new TextView(this);
            tv.setLayoutParams(mParams);
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setTextSize(16);
            tv.setBackgroundColor(Color.parseColor("#1e304c"));
            // Pages are numbered from 1, so the second segment reads "Step2" followed by a blank
            // line.
            tv.setText("Step"+(i+1)+"\n\n"+instructions[i]);
            listViews.add(tv);
        }

        mPager = (ViewPager) findViewById(R.id.vPager);
        mPager.setAdapter(new ActionInstructionsAdapter(listViews));

        mPager.setOnPageChangeListener(this);

    }

    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.guidell);
        // Splits the raw text without the replacements. The dot count still matches the page
        // count, because those replacements never add or remove "#" and never empty a segment.
        String[] instructions =  currentAction.getActionText().split("#");
        dots = new ImageView[instructions.length];
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < instructions.length; i++) {

            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.page_indicator_bg);
            dots[i].setLayoutParams(mParams);
            // The values are pixels, giving 10 px on each side of every dot.
            dots[i].setPadding(10, 0, 10, 0);

            dots[i].setEnabled(true);
            // The tag records the dot's index; nothing here reads it.
            dots[i].setTag(Integer.valueOf(i));

            ll.addView(dots[i]);
        }

        currentIndex = 0;
        // The first dot is disabled 200 ms later rather than at once; a disabled dot marks the
        // page being shown.
        mPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                dots[currentIndex].setEnabled(false);

            }
        }, 200);


    }

    /** 设置当前的引导页*/
    private void setCurDot(int positon) {
        // Disabling the new dot, then re-enabling the old one, then storing the new index keeps
        // exactly one dot disabled when the two indexes differ.
        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = positon;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false and super is never called, so the only action taken is finishing
        // on a first back press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            return false;
        }
        return false;
    }

}
