/*
 * Runs the app's account and data syncs against StubServer under Robolectric, each test starting
 * from TestEnv.start with an empty server, app folder and object store. Each test builds its
 * requests with the sync classes and passes them to AccountsFlow.send, which queues them and waits
 * on the shared Calls object for the callback's text, account or result code. The data tests
 * change local values, upload them, wipe the local copies and download again, so a passing test
 * shows the server round trip kept the values.
 */
package com.eldevik.syncmodel;

import static com.eldevik.testenv.AccountsFlow.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.activeandroid.query.Delete;
import com.eldevik.httpcode.HttpEldevikCode;
import com.eldevik.syncmodel.datasync.GetCursorSync;
import com.eldevik.syncmodel.datasync.GetUserinfoSync;
import com.eldevik.syncmodel.datasync.RecordPackageSync;
import com.eldevik.syncmodel.datasync.SetCursorSync;
import com.eldevik.syncmodel.datasync.SetUserinfoSync;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.AccountsFlow.Calls;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachData.EditCursor;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.RecordPackage;
import com.eldevik.wecoachSDK.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private static final String PHONE = "13800000001";

    /**
     * Clearing the default preferences between registering and logging in drops whatever
     * registration left there, so the sessionid checked later can only have come from the login.
     */
    private static Calls registerAndLogIn() {
        AccountsFlow.register(PHONE, "abc123");
        PreferenceManager.getDefaultSharedPreferences(MyApp.get()).edit().clear().commit();
        return AccountsFlow.logIn(PHONE, "abc123");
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
        Calls c = registerAndLogIn();
        assertEquals(HttpEldevikCode.getCodeInfo("0"), c.info);
        assertEquals(PHONE, c.account);
        // The -1 default means the assertion fails if the login never wrote userNameType at all.
        assertEquals(0, prefs("WeCoachPref").getInt("userNameType", -1));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(MyApp.get()).getString("sessionid", "").length() > 0);
    }

    @Test
    public void wrongCodeGivesErrno13() {
        Calls c = new Calls();
        // A code is requested first so the phone has an issued code on the server; registering
        // with a different one then yields errno 13's text through showWarnInfo.
        send(c, new VerificationCodeSync(c).getVerificationCodeModel(PHONE, 1));
        send(c, new RegsiterSync(c).getRegsiterModel(PHONE, "abc123", "wrong"));
        assertEquals(HttpEldevikCode.getCodeInfo("13"), c.info);
    }

    @Test
    public void userInfoAndPlanProgressSetComeBackFromGet() throws Exception {
        AccountsFlow.appData(); // the plan files, as at the app's start
        Calls c = registerAndLogIn();
        EditUserInfo info = Storage.getUserinfo();
        info.setNickName("Li");
        info.setHeight(180);
        Storage.commit(info);
        // EditCursor reads from and stores to CursorPref, so plan 2105 and package order 3 are
        // what SetCursorSync uploads.
        EditCursor cursor = new EditCursor(prefs("CursorPref"));
        cursor.setCursorPlanId(2105);
        cursor.setCursorPlanPackageOrder(3);
        cursor.store(prefs("CursorPref"));
        // Calls.code starts at -1 and only a finished callback sets it, so 0 here means that
        // callback ran and reported 0.
        assertEquals(0, send(c, new SetUserinfoSync(c).getSetUserinfoSync(MyApp.get())).code);
        assertEquals(0, send(c, new SetCursorSync(c).setSetCursorSync(MyApp.get())).code);

        // as on a new phone: nothing local but the session
        prefs("UserinfoPref").edit().clear().commit();
        prefs("CursorPref").edit().clear().commit();
        prefs("SyncPref").edit().clear().commit();
        // With Storage cleared too, the nickname and height checked below can only come from what
        // GetUserinfoSync wrote.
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
        Calls c = registerAndLogIn();
        // Two rows, with times 1500000000 and 1500000001, each also used as its id, named
        // r1500000000 and r1500000001.
        for (int time = 1500000000; time < 1500000002; time++) {
            RecordPackage record = new RecordPackage();
            record.setRecordPackageId(time);
            record.setRecordPackageTime(time);
            record.setRecordPackageName("r" + time);
            record.insert();
        }
        assertEquals(0, send(c, new RecordPackageSync(c).getRecordPackageSync(MyApp.get())).code);
        // No row left with isupload 0 means the sync marked both uploaded rows.
        assertTrue(RecordPackage.selectByIsupload(0).isEmpty());

        // the server kept them: a fresh sync brings both back
        new Delete().from(RecordPackage.class).execute();
        // SyncPref is cleared with the rows, so this sync runs as on a phone that never synced;
        // its result code is not checked, only the two rows it restores, marked uploaded.
        prefs("SyncPref").edit().clear().commit();
        send(c, new RecordPackageSync(c).getRecordPackageSync(MyApp.get()));
        assertEquals(2, RecordPackage.selectByIsupload(1).size());
    }
}
