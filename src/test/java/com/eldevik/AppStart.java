/*
 * Runs the app end to end under Robolectric and prints the visible text of each screen. An account
 * is first registered on the server side and the printer is installed as AccountsFlow.shown. The
 * app is then started and logged in, and each of the four main tabs is clicked and opened in turn.
 */
package com.eldevik;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevik.strength.R;
import com.eldevik.testenv.AccountsFlow;
import com.eldevik.testenv.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): the app from its launcher under Robolectric, with the server stand-in up,
 *  printing each screen as it opens: welcome, guide, log in, the main screen and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view ends the walk for its whole subtree, so hidden text is never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup runs
        // zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void start() throws Exception {
        TestEnv.start();
        AccountsFlow.registerElsewhere("13800000000", "abc123", "Li");
        System.out.println("(account 13800000000 / abc123 registered on the server stand-in)");
        AccountsFlow.shown = AppStart::print;
        TabActivity main = (TabActivity) AccountsFlow.startAndLogIn("13800000000", "abc123");
        for (int tab : new int[] {R.id.main_sport, R.id.main_plan, R.id.main_history, R.id.main_set}) {
            main.findViewById(tab).performClick();
            AccountsFlow.openTab(main);
        }
    }
}
