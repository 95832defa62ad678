package com.eldevik.process7newsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.eldevik.bleservice.StrengthBleService;
import com.eldevik.process1sport.page00start.StartActivityModel;
import com.eldevik.strength.R;
import com.eldevik.testenv.TestEnv;
import com.eldevik.wecoachDataInit.SqliteIniter;
import com.eldevik.wecoachSDK.Storage;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SportSessionTest.ShadowSportTimer.class)
public class SportSessionTest {

    /** SportTimer ticks from a java.util.Timer on real time; here the same ticks come on the main looper's clock. */
    @Implements(SportTimer.class)
    public static class ShadowSportTimer {
        private final Handler clock = new Handler(Looper.getMainLooper());
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.<Handler>getStaticField(SportTimer.class, "appHandler").sendEmptyMessage(11116);
                clock.postDelayed(this, 1000);
            }
        };

        @Implementation
        protected void startTimer() {
            clock.removeCallbacks(tick);
            clock.postDelayed(tick, 1000);
        }

        @Implementation
        protected void stopTime() {
            clock.removeCallbacks(tick);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        TestEnv.APP_DIR.mkdirs();
        Storage.clearStorage();
        SqliteIniter.initWecoachData(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), StrengthBleService.class),
                Robolectric.setupService(StrengthBleService.class).onBind(null));
    }

    /** SportActivity as the countdown starts it for today's plan package (StartActivity's extras). */
    private static SportActivity startSession() {
        StartActivityModel model = new StartActivityModel(RuntimeEnvironment.getApplication());
        Bundle bundle = new Bundle();
        bundle.putSerializable("plan_id", model.planMo.planId);
        bundle.putSerializable("plan_data_mo", model.planMo);
        bundle.putSerializable("plan_package_mo", model.getaPlanPackage());
        bundle.putSerializable("plan_package_order", model.getaPlanPackage().planPackageOrder);
        bundle.putInt("aPlanPackageActionOrder", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(SportActivity.class, intent).setup().get();
    }

    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Clicks a view of the activity and then "yes" in the dialog it opens. */
    private static void clickAndConfirm(SportActivity sport, int id) {
        idleSeconds(2);
        sport.findViewById(id).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.eldevik.library.sdk.R.id.okButton).performClick();
    }

    @Test
    public void closingWithNoRepCountedOpensNoResultPage() {
        SportActivity sport = startSession();
        assertEquals("热身", ((TextView) sport.findViewById(R.id.PlansportTextTitle)).getText().toString());
        clickAndConfirm(sport, R.id.btn_next_action);
        assertEquals("哑铃推举", ((TextView) sport.findViewById(R.id.PlansportTextTitle)).getText().toString());
        clickAndConfirm(sport, R.id.btn_close);
        assertTrue(sport.isFinishing());
        assertNull(shadowOf(sport).getNextStartedActivity());
    }
}
