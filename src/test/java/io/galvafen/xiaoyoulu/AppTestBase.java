/*
 * Base for the app's Robolectric tests. Each test gets a freshly started stub server in @Before;
 * in @After every screen it launched is paused, stopped and destroyed in reverse order, and then
 * the server stops. launch records each controller so controllerOf, next and the cleanup can find
 * it, while next, pickOnAlbum and back carry intents and results between screens as the system
 * would. waitFor is the way tests wait, pumping the main looper where answers are delivered.
 */
package io.galvafen.xiaoyoulu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.util.crypto.CyptoUtils;
import io.galvafen.xiaoyoulu.dto.UserInfoDTO;
import io.galvafen.xiaoyoulu.module.UserModule;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs each test against a fresh stub API server (the JVM proxy settings of the build send the app's hosts to it)
 * and starts screens as Android does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Controllers in launch order; cleanup walks the list backwards so screens opened later are
     * torn down first.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

    @Before
    public void startServer() throws Exception {
        // Stopped first in case an earlier run left a server holding the port.
        StubServer.stop();
        StubServer.start(Integer.getInteger("stub.port", 18080));
    }

    @After
    public void destroyScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            // Screens the test already destroyed are skipped so their lifecycle is not driven
            // twice.
            if (!activity.isDestroyed()) {
                controllers.get(i).pause().stop().destroy();
            }
        }
        StubServer.stop();
    }

    /** Creates the screen; one that finishes in onCreate is neither started nor resumed, as on Android. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        controllers.add(controller);
        // A screen that finished in onCreate, such as a redirecting launcher, is still recorded,
        // so next and controllerOf work on it.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** The controller of a screen started with launch, to drive its lifecycle. */
    protected ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not launched: " + activity);
    }

    /** Opens the screen that the activity asked for last. */
    protected Activity next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Fails if the screen opened nothing; getNextStartedActivity consumes the intent, so each
        // call sees the following one.
        assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), intent);
        try {
            // The class is loaded by name and the same intent is passed on, so its extras reach
            // the new screen.
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A PNG of that size in the shared Pictures folder, where the album picker lists it. */
    protected static File picture(String name, int width, int height) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        return image(new File(folder, name), width, height);
    }

    /** Writes a PNG of that size to the file, as a camera or a crop would leave it. */
    protected static File image(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks the files on the album picker that the screen opened (in multi mode: ticks them, then done) and hands its answer back. */
    protected void pickOnAlbum(Activity screen, File... files) {
        Activity picker = next(screen);
        GridView grid = picker.findViewById(android.R.id.list);
        for (File file : files) {
            for (int i = 0; i < grid.getCount(); i++) {
                // Matches by path because the picker's items are path strings; a file the picker
                // does not list is silently skipped.
                if (file.getPath().equals(grid.getItemAtPosition(i))) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        // In multi mode the ticks leave the picker open, so the done button (button1) is pressed;
        // in single mode a click has already finished it.
        if (!picker.isFinishing()) {
            picker.findViewById(android.R.id.button1).performClick();
        }
        assertTrue(picker.isFinishing());
        // The picker's own start intent identifies the request, so the screen receives the result
        // under the matching request code.
        Shadows.shadowOf(screen).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    }

    /** Logs in as a seeded user (password 123456) the way LoginActivity does, without the screens. */
    protected UserInfoDTO loginAs(String phone) throws Exception {
        // Posts the login with the MD5 of 123456, the password all seeded users share, and turns
        // the response into a UserInfoDTO stored as the current user.
        UserInfoDTO user = call(listener -> UserModule.postLogin(phone, CyptoUtils.md5("123456"), listener)).convert(UserInfoDTO.class);
        AppContext.getInstance().setUser(user);
        return user;
    }

    /** Sends a request (e.g. through UserModule) and waits for it to end; answers the response, or null on failure. */
    protected HttpResponse call(Consumer<HttpResponseListener> request) throws Exception {
        // One-element arrays serve as holders the anonymous listener can write to.
        final HttpResponse[] answer = new HttpResponse[1];
        final boolean[] done = {false};
        request.accept(new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Only a success stores a response; otherwise the answer stays null.
                answer[0] = response;
            }

            @Override
            public void onFinish() {
                // The wait ends on onFinish rather than onSuccess.
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return answer[0];
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on it from other threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline, polling every 10 ms; each round idles the main looper first so
        // queued callbacks run before the check.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // Fails after the deadline rather than letting the test hang.
        fail("timed out waiting");
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void click(ListView list, int position) {
        // Clicks with a null view and the adapter's own id for that position, the values item
        // click listeners receive.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /** Hands the result of the finished screen back to the one that opened it, as Android does. */
    protected static void back(Activity opener, Activity screen) {
        assertTrue(screen.isFinishing());
        // Same hand-off as pickOnAlbum for any screen; fails if the screen has not finished.
        Shadows.shadowOf(opener).receiveResult(screen.getIntent(), Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
    }
}
