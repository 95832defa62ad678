/*
 * Shows a four-page swipeable introduction with a row of dots marking the current page. The start
 * button on the last page hides the pager and dots and reveals the login and register buttons.
 * Those buttons open LoginActivity or RegisterActivity for a result. A successful return is
 * translated into WelcomeActivity's RESULT_TO_MAIN or RESULT_TO_RECOMMEND before this screen
 * finishes. The back key is intercepted so that a second press within two seconds brings up the
 * home screen.
 */
package com.eldevik.process0login.page2guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldevik.process0login.page1welcome.WelcomeActivity;
import com.eldevik.process0login.page3login.LoginActivity;
import com.eldevik.process0login.page4register.RegisterActivity;
import com.eldevik.strength.R;
import com.eldevik.wecoachSDK.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	/**
	 * Request codes matched in onActivityResult to tell a login return from a registration return.
	 */
	public static final int HOME_TO_LOGIN = 193;
	public static final int HOME_TO_REGSITER = 194;

	private ViewPager vp;
	private GuidePagerAdapter vpAdapter;
	private List<View> views;
	private ArrayList<String> pics;
	private LinearLayout pageDots;
	/**
	 * One dot per entry in pics, indexed like the pages. currentIndex is the page whose dot is
	 * disabled.
	 */
	private ImageView[] dots;
	private int currentIndex;
    
    /**
     * Static, so the pending-exit state is shared by every instance of this activity for the life
     * of the process.
     */
    private static Boolean isExit = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_guide);

        final Button loginButton = findViewById(R.id.loginButton);
        final Button registerButton = findViewById(R.id.registerButton);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		// The drawable names are resolved at runtime through ResourcesUtil.getDrawableRid. The
		// list size drives both the page count and the dot count.
		pics=new ArrayList<>();
		String name1 = "guide_viewpager_1";
		pics.add(name1);
		String name2 = "guide_viewpager_2";
		pics.add(name2);
		String name3 = "guide_viewpager_3";
		pics.add(name3);
		String name4 = "guide_viewpager_4";
		pics.add(name4);
		
		views = new ArrayList<>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		for(int i = 0; i < pics.size(); i++){
			View view = getLayoutInflater().inflate(R.layout.guide_viewpager_page, null);
			view.setLayoutParams(mParams);
			
			String picname = pics.get(i);
			view.setBackgroundResource(ResourcesUtil.getDrawableRid(this, picname));
			
			
			Button startButton=view.findViewById(R.id.start);
			// With four pictures, indexes 0 to 2 hide the start button, and only index 3, the last
			// page, wires its click.
			if(i<pics.size()-1){
				startButton.setVisibility(View.INVISIBLE);
			}
			else{
				// The listener reads vp and pageDots, which are assigned later in onCreate. This
				// works because a click can only arrive after onCreate has finished.
				startButton.setOnClickListener(new View.OnClickListener(){
	            public void onClick(View arg0) {
	            	// 隐藏引导页，显示登录和注册按钮
	            	vp.setVisibility(View.INVISIBLE);
	            	pageDots.setVisibility(View.INVISIBLE);
	            	loginButton.setVisibility(View.VISIBLE);
	            	registerButton.setVisibility(View.VISIBLE);
	            	}
				});			
			}
			views.add(view);
		}

		vp = findViewById(R.id.viewpager);
		
		// 初始化Adapter
		vpAdapter = new GuidePagerAdapter(views);
		vp.setAdapter(vpAdapter);
		
		// 绑定回调
		vp.setOnPageChangeListener(this);
		
		// 初始化底部小点
		initDots();
	}
	
	// 启动登录页面或者注册页面
	@Override
	public void onClick(View v) {
        Intent intent ;
		// Only the two button ids are handled; any other view passed here does nothing.
		switch (v.getId()) {
		case R.id.loginButton:
			intent = new Intent(GuideActivity.this,LoginActivity.class);
			startActivityForResult(intent, HOME_TO_LOGIN);
			break;
		case R.id.registerButton:
			intent = new Intent(GuideActivity.this,RegisterActivity.class);
			startActivityForResult(intent, HOME_TO_REGSITER);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
		if (requestCode == HOME_TO_LOGIN) {
			// Only RESULT_OK counts, so a cancelled login or registration keeps the guide open for
			// another choice.
			if (resultCode == RESULT_OK) {
                intent = new Intent(GuideActivity.this,WelcomeActivity.class);
                // WelcomeActivity acts only on the result code; this intent carries no extras.
                setResult(WelcomeActivity.RESULT_TO_MAIN, intent);
				// 关闭引导页面
				finish();
			}
		}
		else if (requestCode == HOME_TO_REGSITER) {
			if (resultCode == RESULT_OK) {
                intent = new Intent(GuideActivity.this,WelcomeActivity.class);
                setResult(WelcomeActivity.RESULT_TO_RECOMMEND, intent);
				finish();
			}		
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
        // Consuming the back key keeps the activity from finishing, so a back press sends no
        // result to WelcomeActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();      //调用双击退出函数
            return true;
        }
        // Other keys return false, reporting them as unhandled without calling the superclass.
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // The TimerTask runs on the Timer's own thread after 2000 ms and only clears the flag.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
            @Override
            public void run() {
                isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出标志

        }
        else {
        	// 实现Home键效果 
	        Intent i= new Intent(); 
	        // Reached on a second press within two seconds. It brings up the home screen while
	        // this activity stays in place.
	        i.setAction(Intent.ACTION_MAIN); 
	        i.addCategory(Intent.CATEGORY_HOME); 
	        startActivity(i); 
        }
    }
    
    
	/**
	 * 初始化小圆点
	 */
    private void initDots() {
    	pageDots = findViewById(R.id.page_dots);
    	dots = new ImageView[pics.size()];
    	LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	for (int i = 0; i < pics.size(); i++) {
    		dots[i] = new ImageView(this);
    		dots[i].setImageResource(R.drawable.page_indicator_bg);
    		dots[i].setLayoutParams(mParams);
    		dots[i].setPadding(10, 0, 10, 0);
    		dots[i].setEnabled(true);
    		dots[i].setOnClickListener(this);
    		// The tag stores the page index the dot stands for.
    		dots[i].setTag(i);
    		pageDots.addView(dots[i]);
    	}
    	// 设置为初始值
    	currentIndex = 0;
    	// Disabling the first dot marks page 0 as current, the same state setCurDot maintains for
    	// later pages. It runs 200 ms later through the dots row's message queue.
    	pageDots.postDelayed(new Runnable() {
    		// 延时200毫秒后执行
    		@Override
    		public void run() {
    			dots[currentIndex].setEnabled(false);
    		}
    	},200);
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
	
	private void setCurDot(int positon) {
		// Ignores indexes outside 0 to size−1 and a repeat of the current page. Example: moving
		// from page 0 to 2 disables dots[2], re-enables dots[0] and sets currentIndex to 2.
		if (positon < 0 || positon > pics.size() - 1 || currentIndex == positon) {
			return;
		}
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = positon;
	}
}
