/*
 * Tests the settings tab: changing the password, the about screen and its terms page, and logging
 * out. Each test registers a fresh account. openRow opens the tab from the main screen, clicks a
 * row by position and builds the screen that row starts. Position 0 is the password screen, 1 is
 * about and 3 is log out. Results are read from toasts, from a fresh login, from screen texts and
 * from the next activity started.
 */
package com.eldevik.process4set.page00set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevik.process0login.page1welcome.WelcomeActivity;
import com.eldevik.process0login.page2guide.GuideActivity;
import com.eldevik.process4set.StrengthWebView;
import com.eldevik.process4set.page02setpassword.SetPasswordActivity;
import com.eldevik.process4set.page03setabout.SetAboutActivity;
import com.eldevik.strength.R;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    private static final String ACCOUNT = "13800000015";

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        AccountsFlow.registerHere(ACCOUNT, "abc123");
    }

    /** Opens the settings tab from the main screen, clicks a row and returns the screen it starts. */
    private static <T extends Activity> T openRow(int position, Class<T> screen) {
        Activity set = AccountsFlow.tab(R.id.main_set);
        shadowOf((ListView) set.findViewById(R.id.SetInfoListView)).performItemClick(position);
        // AccountsFlow.next is given the expected screen class, so it returns the row's screen as
        // that type.
        return AccountsFlow.next(set, screen);
    }

    private static void changePassword(String oldPassword, String newPassword) {
        SetPasswordActivity screen = openRow(0, SetPasswordActivity.class);
        ((EditText) screen.findViewById(R.id.setpwEditTextOldpw)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.setpwEditTextNewpw)).setText(newPassword);
        screen.findViewById(R.id.changePasswordButton).performClick();
        // The change is sent to the server, so the test waits until any toast reports the reply.
        TestEnv.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void passwordChangedWithTheRightOldOneLetsTheNewOneLogIn() {
        changePassword("abc123", "xyz789");
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // A login with the new password must now succeed.
        assertEquals("成功", AccountsFlow.logIn(ACCOUNT, "xyz789").info);
    }

    @Test
    public void wrongOldPasswordIsReported() {
        changePassword("wrong1", "xyz789");
        // A wrong old password gets the failure toast.
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheTerms() {
        SetAboutActivity about = openRow(1, SetAboutActivity.class);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());

        about.findViewById(R.id.termOfUseTextView).performClick();
        StrengthWebView terms = Robolectric.buildActivity(StrengthWebView.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // The terms open in the app's own web view screen, with its title set and its URL loaded.
        assertEquals("用户协议", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://www.app-vendor.example/protocol/",
                shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void logOutReturnsToTheGuideAndANewStartShowsIt() {
        // A nickname is stored first, so the last assertion can show it does not carry over to the
        // next account.
        EditUserInfo info = Storage.getUserinfo();
        info.setNickName("first");
        Storage.commit(info);
        WelcomeActivity welcome = openRow(3, WelcomeActivity.class);
        // The welcome screen moves on only after a delay. Idling the main looper by one second
        // lets it start the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GuideActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // The package's launch intent stands for a new start of the app after logging out.
        Intent launch = welcome.getPackageManager().getLaunchIntentForPackage(welcome.getPackageName());
        WelcomeActivity newStart = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GuideActivity.class.getName(),
                shadowOf(newStart).getNextStartedActivity().getComponent().getClassName());

        // another account on this phone keeps nothing of the first one's info
        AccountsFlow.registerHere("13800000115", "abc123");
        assertEquals("小we", newStart.getSharedPreferences("UserinfoPref", 0).getString("nick", null));
    }
}
