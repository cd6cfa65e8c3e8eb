/*
 * Follows the welcome screen to whichever activity it started and builds that activity with the
 * same intent. It then lets the main looper run for three seconds so answers from the stub backend
 * reach the views. Finally it walks the window's view tree and prints its visible text.
 */
package com.valmero;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valmero.activity.WelcomeAty;

/**
 * The host's part, for trying the app by hand (README): starts the stub backend, opens the launcher
 * activity and the screen it leads to, and prints what that screen shows.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppLauncher extends AppTest {
    @Test
    public void launch() {
        Activity welcome = Robolectric.buildActivity(WelcomeAty.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Any class name not ending in SelectSchoolAty is opened as MainActivity.
        Class<? extends Activity> type = next.getComponent().getClassName().endsWith("SelectSchoolAty")
                ? com.valmero.activity.SelectSchoolAty.class : com.valmero.activity.MainActivity.class;
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        long end = System.currentTimeMillis() + 3000;
        // The condition turns true only after the three seconds pass, well inside waitFor's
        // ten-second limit, so this idles the looper instead of failing.
        waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) System.out.println(text.getText());
            else if (text.getHint() != null) System.out.println("[" + text.getHint() + "]");
        }
        // List rows are built from the adapter, one fresh view per item, so off-screen rows print
        // too; the else keeps a ListView's own children from printing a second time.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
