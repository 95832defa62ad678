package com.eldevik.syncmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.activeandroid.query.Delete;
import com.android.volley.Request;
import com.eldevik.httpcode.HttpEldevikCode;
import com.eldevik.stubserver.StubServer;
import com.eldevik.syncmodel.datasync.GetCursorSync;
import com.eldevik.syncmodel.datasync.GetUserinfoSync;
import com.eldevik.syncmodel.datasync.RecordPackageSync;
import com.eldevik.syncmodel.datasync.SetCursorSync;
import com.eldevik.syncmodel.datasync.SetUserinfoSync;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachData.EditCursor;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.RecordPackage;
import com.eldevik.wecoachDataInit.SqliteIniter;
import com.eldevik.wecoachSDK.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private static final String PHONE = "13800000001";

    /** Takes every sync callback: the last text shown, the last result code, and whether a reply came. */
    static class Calls implements VerificationCodeSync.VerificationCodeInterface, RegsiterSync.RegsiterlInterface,
            LoginSync.LoginModelInterface, GetUserinfoSync.GetUserinfoSyncInterface,
            SetUserinfoSync.SetUserinfoSyncInterface, GetCursorSync.GetCursorSyncInterface,
            SetCursorSync.SetCursorSyncInterface, RecordPackageSync.RecordPackageSyncInterface {
        String info;
        int code = -1;
        boolean done;

        public void showWarnInfo(String info) { this.info = info; }
        public void dismissDialog() { done = true; }
        public void resetCountdown() { }
        public void dataRegsiter(String username) { com.eldevik.process0login.page3login.LoginActivity.initUserData(username, MyApp.get()); }
        public void regsiterToMain() { }
        public void loginToMain() { }
        public void dataLogin(String username) { dataRegsiter(username); }
        public void onGetUserinfoSyncFinished(int status) { finished(status); }
        public void onSetUserinfoSyncFinished(int errno) { finished(errno); }
        public void onGetCursorSyncFinished(int status) { finished(status); }
        public void onSetCursorSyncFinished(int errno) { finished(errno); }
        public void onRecordPackageSyncFinished(int errno) { finished(errno); }

        private void finished(int c) {
            code = c;
            done = true;
        }
    }

    /** Queues the request on the app's queue and waits for its callback. */
    static Calls send(Calls calls, Request<?> request) {
        calls.done = false;
        MyApp.get().getRequestQueue().add(request);
        TestEnv.idleUntil(() -> calls.done);
        return calls;
    }

    static Calls registerAndLogIn(String phone, String password) {
        Calls c = new Calls();
        send(c, new VerificationCodeSync(c).getVerificationCodeModel(phone, 1));
        send(c, new RegsiterSync(c).getRegsiterModel(phone, password, StubServer.lastCode(phone)));
        return send(c, new LoginSync(c).getLoginModel(phone, password));
    }

    private static SharedPreferences prefs(String name) {
        return MyApp.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @Test
    public void registerWithIssuedCodeThenLogInKeepsSessionAndAccount() {
        Calls c = registerAndLogIn(PHONE, "abc123");
        assertEquals(HttpEldevikCode.getCodeInfo("0"), c.info);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(MyApp.get()).getString("sessionid", "").length() > 0);
        assertEquals(PHONE, Storage.getUserinfo().getAccount());
        assertEquals(0, prefs("WeCoachPref").getInt("userNameType", -1));
    }

    @Test
    public void wrongCodeGivesErrno13() {
        Calls c = new Calls();
        send(c, new VerificationCodeSync(c).getVerificationCodeModel(PHONE, 1));
        send(c, new RegsiterSync(c).getRegsiterModel(PHONE, "abc123", "wrong"));
        assertEquals(HttpEldevikCode.getCodeInfo("13"), c.info);
    }

    @Test
    public void userInfoAndPlanProgressSetComeBackFromGet() throws Exception {
        SqliteIniter.initWecoachData(MyApp.get()); // the plan files, as at the app's start
        Calls c = registerAndLogIn(PHONE, "abc123");
        EditUserInfo info = Storage.getUserinfo();
        info.setNickName("Li");
        info.setHeight(180);
        info.setIsUserinfoUpload(0);
        Storage.commit(info);
        EditCursor cursor = new EditCursor(prefs("CursorPref"));
        cursor.setCursorPlanId(2105);
        cursor.setCursorPlanPackageOrder(3);
        cursor.store(prefs("CursorPref"));
        assertEquals(0, send(c, new SetUserinfoSync(c).getSetUserinfoSync(MyApp.get())).code);
        assertEquals(0, send(c, new SetCursorSync(c).setSetCursorSync(MyApp.get())).code);

        // as on a new phone: nothing local but the session
        prefs("UserinfoPref").edit().clear().commit();
        prefs("CursorPref").edit().clear().commit();
        prefs("SyncPref").edit().clear().commit();
        Storage.clearStorage();
        assertEquals(0, send(c, new GetUserinfoSync(c).getGetUserinfoSync(MyApp.get())).code);
        assertEquals(0, send(c, new GetCursorSync(c).getGetCursorSync(MyApp.get())).code);
        assertEquals("Li", Storage.getUserinfo().getNickName());
        assertEquals(180, Storage.getUserinfo().getHeight());
        assertEquals(2105, new EditCursor(prefs("CursorPref")).getCursorPlanId());
        assertEquals(3, new EditCursor(prefs("CursorPref")).getCursorPlanPackageOrder());
    }

    @Test
    public void recordSyncUploadsUnuploadedRowsAndMarksThem() {
        Calls c = registerAndLogIn(PHONE, "abc123");
        for (int time = 1500000000; time < 1500000002; time++) {
            RecordPackage record = new RecordPackage();
            record.setRecordPackageId(time);
            record.setRecordPackageTime(time);
            record.setRecordPackageName("r" + time);
            record.insert();
        }
        assertEquals(0, send(c, new RecordPackageSync(c).getRecordPackageSync(MyApp.get())).code);
        assertTrue(RecordPackage.selectByIsupload(0).isEmpty());

        // the server kept them: a fresh sync brings both back
        new Delete().from(RecordPackage.class).execute();
        prefs("SyncPref").edit().clear().commit();
        send(c, new RecordPackageSync(c).getRecordPackageSync(MyApp.get()));
        assertEquals(2, RecordPackage.selectByIsupload(1).size());
    }
}
