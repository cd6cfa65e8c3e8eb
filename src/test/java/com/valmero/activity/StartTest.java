package com.valmero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmero.AppTest;
import com.valmero.utils.SPUtils;
import com.valmero.volley.RequestManager;

public class StartTest extends AppTest {

    @Test
    public void firstRunChoosesAHotSchoolAndOpensTheMainShell() {
        WelcomeAty welcome = Robolectric.buildActivity(WelcomeAty.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SelectSchoolAty.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFirstIn", false));

        SelectSchoolAty select = open(SelectSchoolAty.class, next).get();
        ListView hot = (ListView) select.findViewById(R.id.lvHotSchool);
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2);
        View second = hot.getAdapter().getView(1, null, hot);
        assertEquals("南方大学", ((TextView) second.findViewById(R.id.tvHotSchool)).getText().toString());
        hot.performItemClick(second, 1, 1);

        assertEquals("2", SPUtils.get(select, "schoolId", ""));
        assertEquals("南方大学", SPUtils.get(select, "schoolName", ""));
        assertEquals(MainActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    @Test
    public void aSavedSchoolGoesStraightToTheMainShell() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "schoolId", "1");
        WelcomeAty welcome = Robolectric.buildActivity(WelcomeAty.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutTheMemberButtonsOpenTheLoginScreen() {
        launch("1", "北方大学");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.iBtnFind).isSelected());

        main.findViewById(R.id.iBtnBuy).performClick();
        assertEquals(1, main.getTabHost().getCurrentTab());
        assertTrue(main.findViewById(R.id.iBtnBuy).isSelected());

        main.findViewById(R.id.iBtnMyInfo).performClick();
        assertEquals(MainLoginAty.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iBtnDynamic).performClick();
        assertEquals(MainLoginAty.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("logged out, the dynamic tab stays closed", 1, main.getTabHost().getCurrentTab());
    }

    @Test
    public void loggedInMyInfoOpensTheProfileAndReturnsToFind() {
        launch("1", "北方大学");
        SPUtils.put(RuntimeEnvironment.getApplication(), "memberId", "7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iBtnBuy).performClick();
        main.findViewById(R.id.iBtnMyInfo).performClick();
        assertEquals(MineAty.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, main.getTabHost().getCurrentTab());
    }

    @Test
    public void backOnATabAsksBeforeLeaving() {
        launch("1", "北方大学");
        FindAty find = Robolectric.buildActivity(FindAty.class).setup().get();
        find.onBackPressed();
        Dialog dialog = shownDialog();
        assertEquals("确认退出？", ((TextView) dialog.findViewById(R.id.titileTv_sureDialog)).getText().toString());
        dialog.findViewById(R.id.leftBut_sureDialog).performClick();
        assertFalse(find.isFinishing());

        find.onBackPressed();
        shownDialog().findViewById(R.id.rightBut_sureDiaLog).performClick();
        assertTrue(find.isFinishing());
    }

    @Test
    public void everyScreenOpensFirstInAFreshProcess() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Field queue = RequestManager.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // a new process: nothing set up until the system creates the application
            if (queue.get(null) != null) ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
            if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
            app.onCreate();
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("from", "home").putExtra("id", "1")).setup();
            waitFor(() -> !requestsUnderWay());
        }
    }

    static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
