package com.prilavel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import com.prilavel.sdk.PrilaVelListener;
import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.domain.models.AudioDeviceInfo;
import com.vc.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the example host app under Robolectric against the stand-in server: it drives the SDK through
 * both APIs, prints every listener callback and saves a PNG of each screen it opens under
 * target/example/. Inputs are properties: example.server, example.user, example.password,
 * example.peer, example.message, example.conference, example.pin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
    /**
     * These are read once, when the class initialises; ExampleApp reads example.server again on
     * its own with the same default.
     */
    private static final String SERVER = System.getProperty("example.server", "localhost");
    private static final String USER = System.getProperty("example.user", "alice");
    private static final String PASSWORD = System.getProperty("example.password", "secret");
    private static final String PEER = System.getProperty("example.peer", "bob");
    private static final String MESSAGE = System.getProperty("example.message", "Hello from the example");
    private static final String CONFERENCE = System.getProperty("example.conference", "room");
    private static final String PIN = System.getProperty("example.pin", "1234");

    /**
     * The path is relative to the working directory of the run.
     */
    private final File screens = new File("target/example");
    /**
     * This counts saved screens, not steps: it is only incremented inside save, before its first
     * use, so the first file is numbered 01.
     */
    private int screenCount;
    /**
     * This holds the one activity kept alive. A newly started activity replaces it, and it is set
     * back to null once its activity is finishing.
     */
    private ActivityController<? extends Activity> callScreen;

    @BeforeClass
    public static void runServer() {
        // the stand-in server answers for the example's server
        System.setProperty(StandInServer.HOSTS_PROPERTY, SERVER);
    }

    @Test
    public void run() throws IOException {
        StandInServer server = StandInServer.get();
        // USER logs in with PASSWORD, while PEER's password is its own name.
        server.addAccount(USER, PASSWORD, USER);
        server.addAccount(PEER, PEER, PEER);
        server.addConference(CONFERENCE, PIN);
        // Devices are plugged before any call, and devices.get(0) further down depends on
        // getAudioDevices returning at least one entry.
        plugAudioDevices();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        PrilaVelSDK sdk = PrilaVelSDK.getInstance();
        sdk.addPrilavelListener(printingListener());
        // This is the first step, so it only lets the connection that ExampleApp.onCreate started
        // settle before the state is printed.
        step("connect to " + SERVER);
        System.out.println("connected: " + sdk.isConnectedToServer());

        sdk.loginAs(USER, PASSWORD, false, false);
        step("log in as " + USER);
        System.out.println("logged in: " + PrilaVelSDK.getServerManager().isLoggedIn());

        PrilaVelSDK.getConferenceManager().callTo(PEER);
        step("call " + PEER);
        server.acceptMyCall();
        step(PEER + " accepts");
        System.out.println("in a call: " + sdk.isInConference());
        sdk.muteMicrophone(true);
        PrilaVelSDK.getVideoDeviceController().muteCamera(true);
        List<AudioDeviceInfo> devices = sdk.getAudioDevices();
        // This takes the first combination the SDK lists and throws IndexOutOfBoundsException if
        // the list is empty.
        sdk.setAudioDevice(devices.get(0));
        step("mute and switch devices");
        System.out.println("microphone muted: " + sdk.isMicrophoneMuted() + ", camera muted: "
                + PrilaVelSDK.getVideoDeviceController().isCameraMuted() + ", device: " + sdk.getCurrentAudioDevice());
        sdk.hangup();
        step("hang up");

        // The roles are now reversed: PEER calls USER, the next step delivers the invite, and
        // acceptCall(true) then answers it.
        server.callMe(PEER);
        step(PEER + " calls");
        PrilaVelSDK.getConferenceManager().acceptCall(true);
        step("accept");
        PrilaVelSDK.getConferenceManager().hangup();
        step("hang up");

        sdk.joinConf(CONFERENCE);
        step("join " + CONFERENCE);
        // The PIN is sent only after the join step, and it must match the one the conference was
        // registered with earlier in the run.
        PrilaVelSDK.getConferenceManager().sendPincode(CONFERENCE, PIN);
        step("enter the PIN");
        System.out.println("in the conference: " + PrilaVelSDK.getConferenceManager().isInConference());
        sdk.hangup(false);
        step("leave the conference");

        PrilaVelSDK.getChatManager().sendChatMessage(PEER, MESSAGE);
        // No step runs before reading getMessages; ChatTest reads the server's messages the same
        // way, right after sending.
        for (StandInServer.Message message : server.getMessages()) {
            System.out.println("server got from " + message.from + " to " + message.to + ": " + message.text);
        }
        server.sendMessage(PEER, "Hi " + USER);
        step("chat");

        sdk.logout();
        step("log out");
        // Nothing runs after stop, so no step or screenshot follows it.
        sdk.stop();
    }

    /** The emulated device has a speaker, a microphone and a wired headset. */
    private static void plugAudioDevices() {
        ShadowAudioManager device = shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
        // The true argument has the shadow notify registered audio-device callbacks as each device
        // is added.
        device.addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build(), true);
        device.addInputDevice(AudioDeviceInfoBuilder.newBuilder().setType(android.media.AudioDeviceInfo.TYPE_BUILTIN_MIC).build(), true);
        device.addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET).build(), true);
    }

    /** A listener of every callback of both APIs, printing each one. */
    private static Object printingListener() {
        // getDeclaredClasses returns the nested callback interfaces, so the proxy below implements
        // every callback group of both listener interfaces at once.
        List<Class<?>> callbacks = new ArrayList<>(Arrays.asList(PrilaVelListener.class.getDeclaredClasses()));
        callbacks.addAll(Arrays.asList(com.prilavel.sdk.interfaces.PrilaVelListener.class.getDeclaredClasses()));
        return Proxy.newProxyInstance(ExampleRun.class.getClassLoader(), callbacks.toArray(new Class<?>[0]),
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(proxy, args);
                    // A callback with no parameters prints as "name()"; one with arguments prints
                    // them with Arrays.toString, as in "onLogin[true, alice]".
                    System.out.println("callback " + method.getName() + (args == null ? "()" : Arrays.toString(args)));
                    // Every callback in both listener interfaces returns void, so null is the only
                    // return value needed.
                    return null;
                });
    }

    /**
     * Lets the engine and the server answer, does the host's part (Android starts the activities
     * the SDK asks for) and saves the screen shown.
     */
    private void step(String what) throws IOException {
        System.out.println("== " + what);
        // Running the posted main-thread tasks is what delivers the engine's and the server's
        // answers before any started activities are looked at.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // This loops because a newly created activity can itself start another one; each new
        // activity destroys the previous one, so at most one stays alive.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (callScreen != null) callScreen.pause().stop().destroy();
            callScreen = Robolectric.buildActivity(activityClass(started), started).setup();
            // This idle runs the tasks the new activity posted during setup before the next
            // started intent is checked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the SDK finished the screen during this step, it is torn down here and no screenshot
        // is taken.
        if (callScreen != null && callScreen.get().isFinishing()) {
            callScreen.pause().stop().destroy();
            callScreen = null;
        }
        if (callScreen != null) save(callScreen.get().getWindow().getDecorView(), what);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The activity class is resolved from the intent's explicit component name, and a
            // missing class is turned into an unchecked failure that ends the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save(View screen, String what) throws IOException {
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out at the exact display size before it is drawn, so
        // the bitmap covers the full screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        screens.mkdirs();
        // Each run of characters other than letters and digits becomes a single dash. For example,
        // the third saved screen, for the step "call bob", becomes "03-call-bob.png".
        File file = new File(screens, String.format("%02d-%s.png", ++screenCount, what.replaceAll("[^A-Za-z0-9]+", "-")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file);
    }
}
