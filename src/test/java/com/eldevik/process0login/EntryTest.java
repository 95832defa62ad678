/*
 * Exercises the entry screens under Robolectric against StubServer, with TestEnv started fresh
 * before each test. It covers the welcome delay before the guide, logging in with an account
 * created on the server side, registering with the issued code, the input checks of login and
 * register, and resetting a forgotten password. Asynchronous steps are awaited by idling the main
 * looper or by TestEnv.idleUntil on a visible effect such as a toast count.
 */
package com.eldevik.process0login;

import static com.eldevik.testenv.AccountsFlow.next;
import static com.eldevik.testenv.AccountsFlow.open;
import static com.eldevik.testenv.AccountsFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.eldevik.process0login.page1welcome.WelcomeActivity;
import com.eldevik.process0login.page2guide.GuideActivity;
import com.eldevik.process0login.page3login.LoginActivity;
import com.eldevik.process0login.page4register.RegisterActivity;
import com.eldevik.process5recommend.page1personalinformation.PersonalInformationActivity;
import com.eldevik.strength.MainActivity;
import com.eldevik.strength.R;
import com.eldevik.stubserver.StubServer;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachSDK.Storage;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    private static final String PHONE = "13800000002";

    /**
     * Reads an int preference, returning -1 when the key is absent so an unset value never matches
     * an expected one.
     */
    private static int pref(String file, String key) {
        return MyApp.get().getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, -1);
    }

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void firstStartShowsGuideAfterWelcomeDelay() {
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        // Together the two idles advance 1000 ms of main-looper time: nothing has started after
        // 900 ms, and the guide has after the further 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(next(welcome) instanceof GuideActivity);
    }

    @Test
    public void logInReturnsToWelcomeWhichDownloadsAndOpensMain() {
        AccountsFlow.registerElsewhere(PHONE, "abc123", "Li");
        // The returned screen must be MainActivity, reached through welcome after login.
        Activity main = AccountsFlow.startAndLogIn(PHONE, "abc123");
        assertTrue(main instanceof MainActivity);
        assertEquals(1, pref("AccountPref", "isLogin"));
        assertEquals(PHONE, Storage.getUserinfo().getAccount());
        assertEquals("Li", Storage.getUserinfo().getNickName());                  // user info
        // 2100 is the first plan id of the range PlanPictureUtil maps to recommended-plan
        // pictures.
        assertEquals(2100, pref("CursorPref", "cursorPlanId"));                   // plan progress
        assertEquals(1, pref("UserinfoPref", "isSettingUpload"));                 // settings
    }

    @Test
    public void registerWithIssuedCodeLeadsToPersonalInformation() {
        Activity welcome = AccountsFlow.startAndRegister(PHONE, "abc123");
        assertTrue(next(welcome) instanceof PersonalInformationActivity);
        assertEquals(1, pref("AccountPref", "isLogin"));
    }

    @Test
    public void emptyPasswordAndBadPhoneAreRefused() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.loginEditTextUsername, PHONE);
        // Only the user name has been typed, so the password field is empty when the button is
        // pressed.
        login.findViewById(R.id.loginButtonlogin).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        RegisterActivity register = open(RegisterActivity.class, new Intent());
        // Ten digits starting with 2 is not an accepted account form; the button staying enabled
        // shows the refused attempt did not lock it.
        type(register, R.id.registerEditTextUsername, "2380000000");
        register.findViewById(R.id.getVerificationCodeButton).performClick();
        assertEquals("账号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(register.findViewById(R.id.getVerificationCodeButton).isEnabled());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        AccountsFlow.registerElsewhere(PHONE, "abc123", "Li");
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.loginTextViewForgetpw).performClick();
        Activity forget = next(login);
        type(forget, R.id.editTextUsername, PHONE);
        forget.findViewById(R.id.getVerificationCodeButton).performClick();
        // The first toast comes from requesting the code; waiting for it means the request has
        // finished before lastCode is read.
        TestEnv.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        type(forget, R.id.editTextVerificationCode, StubServer.lastCode(PHONE));
        type(forget, R.id.editTextPassword, "new456");
        forget.findViewById(R.id.resetPasswordButton).performClick();
        // The second toast is the reset reply.
        TestEnv.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        // The login screen opened at the start is reused, now with the new password; finishing
        // with RESULT_OK marks a successful login.
        type(login, R.id.loginEditTextUsername, PHONE);
        type(login, R.id.loginEditTextPassword, "new456");
        login.findViewById(R.id.loginButtonlogin).performClick();
        TestEnv.idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
