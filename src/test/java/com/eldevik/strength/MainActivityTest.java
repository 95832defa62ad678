/*
 * Logs an account in through the start screen and checks MainActivity's tabs: the sport tab shows
 * first, and each radio button brings up its own screen.
 */
package com.eldevik.strength;

import static org.junit.Assert.assertEquals;

import com.eldevik.process1sport.page00start.StartActivity;
import com.eldevik.process2plan.page00planselect.PlanSelectActivity;
import com.eldevik.process3history.page00history.HistoryActivity;
import com.eldevik.process4set.page00set.SetActivity;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // Registered with registerElsewhere, then logged in with the same credentials;
        // startAndLogIn returns the MainActivity it ends on.
        AccountsFlow.registerElsewhere("13800000003", "abc123", "Li");
        main = (MainActivity) AccountsFlow.startAndLogIn("13800000003", "abc123");
    }

    @Test
    public void afterLogInTheSportTabShows() {
        // openTab returns the activity the main screen is currently showing as its tab.
        assertEquals(StartActivity.class, AccountsFlow.openTab(main).getClass());
    }

    @Test
    public void eachRadioButtonShowsItsTab() {
        // The two arrays pair by index; main_sport comes last, after the others have been shown,
        // so its click has to switch back from another tab.
        int[] buttons = {R.id.main_plan, R.id.main_history, R.id.main_set, R.id.main_sport};
        Class<?>[] screens = {PlanSelectActivity.class, HistoryActivity.class, SetActivity.class, StartActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], AccountsFlow.openTab(main).getClass());
        }
    }
}
