/*
 * Tests the entry to the app. A logged-out launch of the main screen must hand over to the home
 * page with its login and register buttons, and a logged-in user needs two back presses to leave,
 * with push stopped only on the second.
 */
package io.galvafen.xiaoyoulu;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;
import io.galvafen.xiaoyoulu.ui.activity.login.HomePageActivity;
import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LauncherTest extends AppTestBase {

    @Test
    public void loggedOutLauncherLandsOnHomePageWithBothButtons() {
        // With no one logged in, the main screen finishes right away and starts the home page in
        // its place.
        Activity main = launch(MainActivitys.class, null);
        assertTrue(main.isFinishing());
        Activity home = next(main);
        assertEquals(HomePageActivity.class, home.getClass());
        View login = home.findViewById(R.id.action_homepage_login);
        View register = home.findViewById(R.id.action_homepage_register);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.VISIBLE, register.getVisibility());
        assertEquals("登录", ((TextView) login).getText().toString());
        assertEquals("注册", ((TextView) register).getText().toString());
    }

    @Test
    public void oneBackPressKeepsTheAppAndItsPushAndTheSecondExitsAndStopsIt() throws Exception {
        loginAs("13800000001");
        Activity main = launch(MainActivitys.class, null);
        // The push alias is set asynchronously after login, so the push state is checked only once
        // it is.
        waitFor(() -> AppContext.getInstance().getUserInfo().isAlias());
        assertFalse(JPushInterface.isPushStopped(main));
        // The two presses are sent back to back, with no time passing. The first keeps the app and
        // push running, and the second, within the window, finishes the screen and stops push.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertFalse(JPushInterface.isPushStopped(main));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(JPushInterface.isPushStopped(main));
    }
}
