package com.eldevik.testenv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.eldevik.strength.R;
import com.eldevik.stubserver.StubServer;
import com.eldevik.syncmodel.LoginSync;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.RegsiterSync;
import com.eldevik.syncmodel.VerificationCodeSync;
import com.eldevik.syncmodel.datasync.GetCursorSync;
import com.eldevik.syncmodel.datasync.GetUserinfoSync;
import com.eldevik.syncmodel.datasync.RecordPackageSync;
import com.eldevik.syncmodel.datasync.SetCursorSync;
import com.eldevik.syncmodel.datasync.SetSettingSync;
import com.eldevik.syncmodel.datasync.SetUserinfoSync;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.time.Duration;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

/** Accounts on the server stand-in, made through the app's own syncs, and the way from the launcher to the
 *  main screen's tabs (issues 3, 6 and 7). */
public final class AccountsFlow {

    /** Told of each screen as it opens (the start command prints them). */
    public static Consumer<Activity> shown = a -> { };

    private AccountsFlow() {
    }

    /** Opens a screen with the intent it was started by, as the system would. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shown.accept(activity);
        return activity;
    }

    /** Opens the screen the activity started last. */
    public static Activity next(Activity from) {
        return next(shadowOf(from).getNextStartedActivity());
    }

    private static Activity next(Intent intent) {
        assertNotNull(intent);
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Opens the current tab's screen from its content intent (Robolectric's TabHost starts none itself). */
    public static Activity openTab(TabActivity main) {
        return next(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** From the launcher: welcome, guide, log in, back to welcome, its downloads; gives the screen opened then. */
    public static Activity startAndLogIn(String phone, String password) {
        Context app = MyApp.get();
        Activity welcome = next(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity guide = next(welcome);
        ViewPager pages = guide.findViewById(R.id.viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            View start = pages.getChildAt(i).findViewById(R.id.start);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick(); // the last page's button shows log in and register
            }
        }
        shown.accept(guide);
        guide.findViewById(R.id.loginButton).performClick();
        Activity login = next(guide);
        type(login, R.id.loginEditTextUsername, phone);
        type(login, R.id.loginEditTextPassword, password);
        login.findViewById(R.id.loginButtonlogin).performClick();
        TestEnv.idleUntil(login::isFinishing);
        returnTo(guide, login);
        returnTo(welcome, guide);
        TestEnv.idleUntil(welcome::isFinishing);
        return next(welcome);
    }

    /** Takes every sync callback: the last text shown, the account handed on, the last result code. */
    public static class Calls implements VerificationCodeSync.VerificationCodeInterface,
            RegsiterSync.RegsiterlInterface, LoginSync.LoginModelInterface,
            GetUserinfoSync.GetUserinfoSyncInterface, SetUserinfoSync.SetUserinfoSyncInterface,
            GetCursorSync.GetCursorSyncInterface, SetCursorSync.SetCursorSyncInterface,
            SetSettingSync.SetSettingSyncInterface, RecordPackageSync.RecordPackageSyncInterface {
        public String info;
        public String account;
        public int code = -1;
        boolean done;

        public void showWarnInfo(String info) { this.info = info; }
        public void dismissDialog() { done = true; }
        public void resetCountdown() { }
        public void dataRegsiter(String username) { account = username; }
        public void regsiterToMain() { }
        public void loginToMain() { }
        public void dataLogin(String username) { account = username; }
        public void onGetUserinfoSyncFinished(int status) { finished(status); }
        public void onSetUserinfoSyncFinished(int errno) { finished(errno); }
        public void onGetCursorSyncFinished(int status) { finished(status); }
        public void onSetCursorSyncFinished(int errno) { finished(errno); }
        public void onSetSettingSyncFinished(int errno) { finished(errno); }
        public void onRecordPackageSyncFinished(int errno) { finished(errno); }

        private void finished(int c) {
            code = c;
            done = true;
        }
    }

    /** Queues the request on the app's queue and waits for its callback. */
    public static Calls send(Calls calls, Request<?> request) {
        calls.done = false;
        MyApp.get().getRequestQueue().add(request);
        TestEnv.idleUntil(() -> calls.done);
        return calls;
    }

    /** Registers with the code the server issued; the app keeps the session. */
    public static Calls register(String phone, String password) {
        Calls c = new Calls();
        send(c, new VerificationCodeSync(c).getVerificationCodeModel(phone, 1));
        return send(c, new RegsiterSync(c).getRegsiterModel(phone, password, StubServer.lastCode(phone)));
    }

    /** An account made as on another phone: registered, with user info (the nickname) and settings on the
     *  server, and nothing of it left in the app. */
    public static void registerElsewhere(String phone, String password, String nickname) {
        Calls c = register(phone, password);
        EditUserInfo info = Storage.getUserinfo();
        info.setNickName(nickname);
        Storage.commit(info);
        send(c, new SetUserinfoSync(c).getSetUserinfoSync(MyApp.get()));
        send(c, new SetSettingSync(c).getSetSettingSync(MyApp.get()));
        PreferenceManager.getDefaultSharedPreferences(MyApp.get()).edit().clear().commit();
        for (String name : new String[] {"UserinfoPref", "SyncPref", "WeCoachPref"}) {
            MyApp.get().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        Storage.clearStorage();
    }
}
