package com.eldevik.testenv;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eldevik.process0login.page3login.LoginActivity;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.MainActivity;
import com.eldevik.stubserver.StubServer;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.RegsiterSync;
import com.eldevik.syncmodel.VerificationCodeSync;
import com.eldevik.wecoachDataInit.SqliteIniter;
import com.eldevik.wecoachSDK.Storage;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** Free training and the self test (issues 11, 13): a registered user with the app's data, tabs and screens opened as the app starts them. */
public final class FreeFlow {

    private FreeFlow() {
    }

    /** Local data as at the app's start, and a user registered through the app's own syncs (the session kept). */
    public static void registeredUser(String phone) throws Exception {
        GroundActivity.isActive = 0;
        Storage.clearStorage();
        SqliteIniter.initWecoachData(MyApp.get());
        final boolean[] done = {false};
        Reply reply = new Reply() {
            @Override
            public void dismissDialog() {
                done[0] = true;
            }
        };
        MyApp.get().getRequestQueue().add(new VerificationCodeSync(reply).getVerificationCodeModel(phone, 1));
        TestEnv.idleUntil(() -> done[0]);
        done[0] = false;
        MyApp.get().getRequestQueue().add(new RegsiterSync(reply).getRegsiterModel(phone, "abc123", StubServer.lastCode(phone)));
        TestEnv.idleUntil(() -> done[0]);
    }

    /** The main screen's tab behind the radio button, started from its tab's intent. */
    public static Activity tab(int radioId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(radioId).performClick();
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(main.getTabHost())).getCurrentTabSpec());
        return open(spec.getContentAsIntent());
    }

    /** Opens the screen the activity started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return open(intent);
    }

    private static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private abstract static class Reply implements VerificationCodeSync.VerificationCodeInterface,
            RegsiterSync.RegsiterlInterface {
        public void showWarnInfo(String warnInfo) { }
        public void resetCountdown() { }
        public void dataRegsiter(String username) { LoginActivity.initUserData(username, MyApp.get()); }
        public void regsiterToMain() { }
    }
}
