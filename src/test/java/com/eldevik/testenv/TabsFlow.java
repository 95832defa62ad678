package com.eldevik.testenv;

import com.eldevik.process0login.page3login.LoginActivity;
import com.eldevik.stubserver.StubServer;
import com.eldevik.syncmodel.LoginSync;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.RegsiterSync;
import com.eldevik.syncmodel.VerificationCodeSync;

/** The history and settings tabs' set-up: a user registered through the app's own syncs and marked logged in. */
public final class TabsFlow {

    private TabsFlow() {
    }

    /** What one sync round reported back through its callback. */
    public static class Reply implements VerificationCodeSync.VerificationCodeInterface,
            RegsiterSync.RegsiterlInterface, LoginSync.LoginModelInterface {
        public String info;
        public boolean done;

        @Override
        public void showWarnInfo(String warnInfo) {
            info = warnInfo;
        }

        @Override
        public void dismissDialog() {
            done = true;
        }

        @Override
        public void resetCountdown() {
        }

        @Override
        public void dataRegsiter(String username) {
            LoginActivity.initUserData(username, MyApp.get());
        }

        @Override
        public void regsiterToMain() {
        }

        @Override
        public void loginToMain() {
        }

        @Override
        public void dataLogin(String username) {
        }
    }

    public static void register(String username, String password) {
        Reply reply = new Reply();
        MyApp.get().getRequestQueue().add(new VerificationCodeSync(reply).getVerificationCodeModel(username, 1));
        TestEnv.idleUntil(() -> reply.done);
        reply.done = false;
        MyApp.get().getRequestQueue().add(new RegsiterSync(reply)
                .getRegsiterModel(username, password, StubServer.lastCode(username)));
        TestEnv.idleUntil(() -> reply.done);
        MyApp.get().getSharedPreferences("AccountPref", 0).edit().putInt("isLogin", 1).commit();
    }

    /** Logs in through LoginSync and returns the server's word on it ("成功" when it took). */
    public static String login(String username, String password) {
        Reply reply = new Reply();
        MyApp.get().getRequestQueue().add(new LoginSync(reply).getLoginModel(username, password));
        TestEnv.idleUntil(() -> reply.done);
        return reply.info;
    }
}
