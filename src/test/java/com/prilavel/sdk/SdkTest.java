/*
 * Base for the SDK tests. Before each test it clears the SDK's registration, sticky EventBus
 * events and the StandInServer's accounts, adds alice and bob, registers and starts the SDK
 * against localhost and attaches a Recorder; after each test it detaches and stops in reverse
 * order. Helpers run the main looper, open activities through Robolectric while keeping their
 * controllers so that lifecycle() and destroyScreens() can reach them, and log alice in.
 */
package com.prilavel.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vc.server.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK as a host app runs it: registered and started against the stand-in server, which knows
 * alice and bob, with a listener of every manager-API callback attached.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected final PrilaVelSDK sdk = PrilaVelSDK.getInstance();
    protected final StandInServer server = StandInServer.get();
    protected final Recorder events = new Recorder();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startSdk() throws ReflectiveOperationException {
        // A process registers its app once; each Robolectric test is a new app in the same JVM.
        Field provider = PrilaVelSDK.class.getDeclaredField("provider");
        provider.setAccessible(true);
        // Clearing the private field lets registerApp run again for this test's application; if
        // the field is renamed, getDeclaredField throws before any test body runs.
        provider.set(sdk, null);
        // Sticky events posted in an earlier test would otherwise be delivered to subscribers
        // registering now.
        EventBus.getDefault().removeAllStickyEvents();
        server.reset();
        server.addAccount("alice", "secret", "Alice");
        server.addAccount("bob", "pass", "Bob");
        sdk.registerApp(RuntimeEnvironment.getApplication());
        sdk.start("localhost", false);
        // Added after start, since a listener added before start gets nothing, as PrilaVelSDKTest
        // shows.
        sdk.addPrilavelListener(events);
        idle();
    }

    @After
    public void stopSdk() {
        // Removed before stop, so the callbacks that stopping causes are not recorded.
        sdk.removePrilavelListener(events);
        sdk.stop();
        idle();
    }

    /** Lets the answers the engine and the server posted arrive. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the intent names, as Android would. */
    protected <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup() runs create, start and resume; idle() then delivers what the screen posted while
        // starting.
        ActivityController<T> screen = Robolectric.buildActivity(activity, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    /** The lifecycle of a screen open() opened, to pause, resume or recreate it as Android does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> lifecycle(T screen) {
        for (ActivityController<?> opened : screens) {
            if (opened.get() == screen) {
                return (ActivityController<T>) opened;
            }
        }
        // Screens built directly with Robolectric are not in the list and end up here.
        throw new IllegalArgumentException("not opened by open()");
    }

    /** Destroys the screens opened so far, as Android does with finished ones. */
    protected void destroyScreens() {
        for (ActivityController<?> screen : screens) {
            // Calling pause() first assumes each screen is still resumed, as setup() leaves it;
            // clearing the list keeps lifecycle() from finding destroyed screens.
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    protected void loginAsAlice() {
        PrilaVelSDK.getServerManager().loginAs("alice", "secret", false, false);
        // Waits for the login answer, so onLogin is already recorded when the caller continues.
        idle();
    }
}
