// The start: Robolectric stands in for the phone that hosts the screen. It starts the stand-in
// game server, puts the session of stubs/session.properties in the store as the sign-in would,
// opens the app's launcher activity, runs its main looper in real time and reads the console:
//   {...}            the game server sends this JSON message to the app
//   type <id> <text> sets the text of that view (a tap into it first)
//   tap <id>         taps that view of the screen or of its open dialog, or picks that menu item
//   pause, resume    leave the screen and come back to it
//   screen           prints what the screen shows, and the toasts since the last screen
// End of input ends the run. Run it with mvn exec:java after mvn test-compile.
package com.app.live.game.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.g;
import com.app.live.game.model.Profile;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final String END = "\u0000end";

    private ActivityController<? extends Activity> controller;
    private Resources resources;
    private int toastsShown;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Properties session = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/session.properties"), StandardCharsets.UTF_8)) {
            session.load(in);
        }
        GameServer server = GameServer.start(Integer.parseInt(session.getProperty("SERVER_PORT")));
        Profile profile = new Profile();
        profile.username = session.getProperty("USERNAME");
        profile.imageUrl = session.getProperty("IMAGE_URL");
        g.put("BASE_URL", "localhost:" + server.getPort());
        g.put("VIDEO_URL", session.getProperty("VIDEO_URL"));
        g.put("MOBILE", session.getProperty("MOBILE"));
        g.put("UCLAIM", session.getProperty("UCLAIM"));
        g.put("PROFILE", profile);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launcher, launch).setup();
        resources = controller.get().getResources();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(END);
        });
        console.setDaemon(true);
        console.start();

        for (String line; !END.equals(line = lines.poll()); ) {
            if (line == null) {
                runFor(10);
                continue;
            }
            try {
                if (line.startsWith("{")) {
                    server.broadcast(line);
                } else if (!line.isEmpty()) {
                    command(line.split(" ", 3));
                }
            } catch (RuntimeException e) {
                System.out.println("? " + line + ": " + e);
            }
            // half a second for the app and the server to answer, also in a pasted session
            runFor(500);
        }
        server.stop();
    }

    /** Runs the main looper in real time for this long. */
    private static void runFor(long millis) throws InterruptedException {
        long last = System.nanoTime();
        long end = last + millis * 1_000_000;
        while (last < end) {
            Thread.sleep(10);
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
        }
    }

    private void command(String[] words) {
        switch (words[0]) {
            case "type":
                View field = find(words[1]);
                shadowOf(controller.get()).setCurrentFocus(field);
                ((TextView) field).setText(words.length > 2 ? words[2] : "");
                break;
            case "tap":
                PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
                int item = id(words[1]);
                if (menu != null && shadowOf(menu).isShowing() && menu.getMenu().findItem(item) != null) {
                    menu.getMenu().performIdentifierAction(item, 0);
                    menu.dismiss();
                } else {
                    find(words[1]).performClick();
                }
                break;
            case "pause":
                controller.pause();
                break;
            case "resume":
                controller.resume();
                break;
            case "screen":
                texts(controller.get().getWindow().getDecorView()).forEach(System.out::println);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("-- dialog");
                    texts(dialog.getWindow().getDecorView()).forEach(System.out::println);
                }
                List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
                for (Toast toast : toasts.subList(toastsShown, toasts.size())) {
                    System.out.println("-- toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
                }
                toastsShown = toasts.size();
                break;
            default:
                System.out.println("? type <id> <text> | tap <id> | pause | resume | screen | {json}");
        }
    }

    private int id(String name) {
        int id = resources.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        return id != 0 ? id : resources.getIdentifier(name, "id", "android");
    }

    /** The view with this id in the open dialog, else in the screen. */
    private View find(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id(name)) : null;
        return view != null ? view : controller.get().findViewById(id(name));
    }

    /** Each shown text, or an image's word, with its view's id; a list's rows one a line. */
    private List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        String name = view.getId() > 0 ? resources.getResourceEntryName(view.getId()) : "-";
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                List<String> child = texts(group.getChildAt(i));
                if (view instanceof AdapterView) {
                    out.add(name + " row: " + String.join(", ", child));
                } else {
                    out.addAll(child);
                }
            }
        } else {
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (text != null && text.length() > 0) {
                out.add(name + ": " + text + (view.isEnabled() ? "" : " (off)"));
            }
        }
        return out;
    }
}
