package com.eldevik.testenv;

import static org.junit.Assert.assertEquals;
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
import com.eldevik.process0login.page3login.LoginActivity;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.MainActivity;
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
import com.eldevik.wecoachDataInit.SqliteIniter;
import com.eldevik.wecoachSDK.Storage;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Accounts on the server stand-in, made through the app's own syncs, the app's data as at its start, and the way
 *  from the launcher to the main screen's tabs and the screens they start. */
public final class AccountsFlow {

    /** Told of each screen as it opens (the start command prints them). */
    public static Consumer<Activity> shown = a -> { };

    /**
     * Static helpers only; never instantiated.
     */
    private AccountsFlow() {
    }

    /** Opens a screen with the intent it was started by, as the system would. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the screen through create, start and resume, as the system would before it
        // shows.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // shown is told only once the screen is set up.
        shown.accept(activity);
        return activity;
    }

    /** Opens the screen the activity started last. */
    public static Activity next(Activity from) {
        // getNextStartedActivity consumes the intent it returns, so calling this twice gives a
        // different intent, or null.
        return next(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the screen the activity started last, which must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Activity next = next(from);
        assertEquals(screen, next.getClass());
        return screen.cast(next);
    }

    private static Activity next(Intent intent) {
        // null means nothing was started, and the test fails here.
        assertNotNull(intent);
        try {
            // The intent must name an explicit component, because the class is loaded from its
            // name.
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnTo(Activity parent, Activity child) {
        // The child must have called finish. Its result code and data are whatever it set before
        // that.
        assertTrue(child.isFinishing());
        // The child's own intent identifies the request, so the parent's onActivityResult gets the
        // request code it started with.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Opens the current tab's screen from its content intent (Robolectric's TabHost starts none itself). */
    public static Activity openTab(TabActivity main) {
        return next(tabIntent(main));
    }

    private static Intent tabIntent(TabActivity main) {
        return shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
    }

    /** The content intent of the main screen's tab behind the radio button. */
    public static Intent tabIntent(int radioId) {
        // Each call opens a fresh MainActivity with no intent, and clicks on that one.
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(radioId).performClick();
        return tabIntent(main);
    }

    /** The main screen's tab behind the radio button, opened from its tab's intent. */
    public static Activity tab(int radioId) {
        return next(tabIntent(radioId));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** From the launcher: welcome, guide, log in, back to welcome, its downloads; gives the screen opened then. */
    public static Activity startAndLogIn(String phone, String password) {
        Activity welcome = throughGuide(R.id.loginButton, login -> {
            type(login, R.id.loginEditTextUsername, phone);
            type(login, R.id.loginEditTextPassword, password);
            login.findViewById(R.id.loginButtonlogin).performClick();
        });
        // Welcome finishes only after its downloads; what it started then is the screen returned.
        TestEnv.idleUntil(welcome::isFinishing);
        return next(welcome);
    }

    /** From the launcher: welcome, guide, register with the code the server issued, back to welcome; gives welcome,
     *  which opens the next screen. */
    public static Activity startAndRegister(String phone, String password) {
        return throughGuide(R.id.registerButton, register -> {
            type(register, R.id.registerEditTextUsername, phone);
            register.findViewById(R.id.getVerificationCodeButton).performClick();
            // The code is issued only once the request is answered, which the toast marks.
            // lastCode would be empty before that.
            TestEnv.idleUntil(() -> ShadowToast.shownToastCount() > 0);
            type(register, R.id.registerEditTextVerificationCode, StubServer.lastCode(phone));
            type(register, R.id.registerEditTextPassword, password);
            register.findViewById(R.id.registerButtonRegister).performClick();
        });
    }

    /** Welcome, then the guide's last page and its button; the screen it opens is filled in, and once that finishes
     *  its result goes back through the guide to welcome, which is given. */
    private static Activity throughGuide(int button, Consumer<Activity> fillIn) {
        Context app = MyApp.get();
        Activity welcome = next(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // A second of main-looper time lets welcome start the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity guide = next(welcome);
        ViewPager pages = guide.findViewById(R.id.viewpager);
        // The idle after this lets the pager lay out its pages.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The visible start button is searched for among the laid-out children, because child
        // order need not match page order.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View start = pages.getChildAt(i).findViewById(R.id.start);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick(); // the last page's button shows log in and register
            }
        }
        // The guide is reported only after its last page shows log in and register.
        shown.accept(guide);
        guide.findViewById(button).performClick();
        Activity screen = next(guide);
        fillIn.accept(screen);
        // Waits until the screen's requests end in finish.
        TestEnv.idleUntil(screen::isFinishing);
        // Results go back in order: first the screen to the guide, then the guide to welcome.
        returnTo(guide, screen);
        returnTo(welcome, guide);
        return welcome;
    }

    /** Local data as at the app's start: the plan files installed, and no screen shown yet, so a tab runs its sync
     *  round on entry. */
    public static void appData() throws Exception {
        // 0 means no screen has been shown yet, so the first tab entered runs its sync round.
        GroundActivity.isActive = 0;
        Storage.clearStorage();
        SqliteIniter.initWecoachData(MyApp.get());
    }

    /** Takes every sync callback: the last text shown, the account handed on, the last result code. */
    public static class Calls implements VerificationCodeSync.VerificationCodeInterface,
            RegsiterSync.RegsiterlInterface, LoginSync.LoginModelInterface,
            GetUserinfoSync.GetUserinfoSyncInterface, SetUserinfoSync.SetUserinfoSyncInterface,
            GetCursorSync.GetCursorSyncInterface, SetCursorSync.SetCursorSyncInterface,
            SetSettingSync.SetSettingSyncInterface, RecordPackageSync.RecordPackageSyncInterface {
        public String info;
        public String account;
        /**
         * Stays -1 until a finish callback arrives, so a test that never got a result cannot read
         * 0.
         */
        public int code = -1;
        boolean done;

        public void showWarnInfo(String info) { this.info = info; }
        /**
         * Code, register and log in requests end here rather than in a finish callback, so this
         * also marks the request done.
         */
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
        // Reset before queueing. A done left over from an earlier request would otherwise end the
        // wait at once.
        calls.done = false;
        MyApp.get().getRequestQueue().add(request);
        TestEnv.idleUntil(() -> calls.done);
        return calls;
    }

    /** Registers with the code the server issued; the app keeps the session. */
    public static Calls register(String phone, String password) {
        Calls c = new Calls();
        send(c, new VerificationCodeSync(c).getVerificationCodeModel(phone, 1));
        // The code is read only after the first send has returned, once the server has issued it.
        return send(c, new RegsiterSync(c).getRegsiterModel(phone, password, StubServer.lastCode(phone)));
    }

    /** Logs in through LoginSync; the server's word on it is in info. */
    public static Calls logIn(String phone, String password) {
        Calls c = new Calls();
        return send(c, new LoginSync(c).getLoginModel(phone, password));
    }

    /** An account registered on this phone and kept as RegisterActivity keeps it: session, account, logged in. */
    public static void registerHere(String phone, String password) {
        register(phone, password);
        // Stores the account as RegisterActivity does, then marks it logged in.
        LoginActivity.initUserData(phone, MyApp.get());
        MyApp.get().getSharedPreferences("AccountPref", 0).edit().putInt("isLogin", 1).commit();
    }

    /** The records the server holds for the account signed in here, asked for with the app's session. */
    public static JsonArray serverRecords() throws IOException {
        // Goes straight to localhost at the port in http.proxyPort, not through the app's queue.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort")
                + "/strength/record/").openConnection();
        c.setDoOutput(true);
        // The app's kept session is the cookie. Without one it is empty and no account is named.
        c.setRequestProperty("Cookie", "sessionid="
                + PreferenceManager.getDefaultSharedPreferences(MyApp.get()).getString("sessionid", ""));
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"syn_time\":0}".getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("records");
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
        // Drops the session and every local store, so only the server keeps the account.
        PreferenceManager.getDefaultSharedPreferences(MyApp.get()).edit().clear().commit();
        for (String name : new String[] {"UserinfoPref", "SyncPref", "WeCoachPref"}) {
            MyApp.get().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        Storage.clearStorage();
    }
}
