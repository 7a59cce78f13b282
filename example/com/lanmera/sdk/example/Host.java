/*
 * Runs as a JUnit test under Robolectric. It aligns the Android clock with real time, sets up
 * ExampleActivity, and then executes one command per line from standard input until end of input.
 * Each command is echoed with "> " and followed by draining the main looper, so work the SDK posts
 * through runOnUiThread finishes before the next line is read. Any other first word is resolved by
 * reflection against HelperInterface's public methods in call(). exitWith turns a JUnit result
 * into the process exit status and is shared with CampaignCacheExample.
 */
package com.lanmera.sdk.example;

import android.os.SystemClock;

import com.lanmera.sdk.cocos.helper.HelperInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Instant;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The engine's part: starts the example app under Robolectric, then reads lines from standard
 * input. "method arg..." calls HelperInterface's static method of that name, as the JS bridge does;
 * "wait seconds" lets that much time pass; "background" and "front" stop and restart the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
    public static void main(String[] args) {
        exitWith(JUnitCore.runClasses(Host.class));
    }

    /** Prints the trace of each failure, which JUnitCore keeps to itself, then exits 1 if there was one. */
    static void exitWith(Result result) {
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // SDK code that reads SystemClock then sees the same time as System.currentTimeMillis.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // setup() drives the activity through create, start and resume, so XASdk receives those
        // callbacks here.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        // Runs whatever the SDK posted to the main looper during startup.
        ShadowLooper.idleMainLooper();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            // A blank or all-space line splits into a single empty word and is skipped without an
            // echo.
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("wait")) {
                // Seconds may be fractional: "wait 1.5" advances the looper by 1500 ms and runs
                // every delayed task that comes due in that span.
                ShadowLooper.idleMainLooper((long) (Double.parseDouble(words[1]) * 1000), TimeUnit.MILLISECONDS);
            } else if (words[0].equals("background")) {
                // Pause comes before stop, the same order Android uses when the app moves to the
                // background.
                controller.pause().stop();
            } else if (words[0].equals("front")) {
                controller.restart().resume();
            } else {
                call(words[0], Arrays.copyOfRange(words, 1, words.length));
            }
            // Drained after every command, so a result posted by the command is printed before the
            // next command's echo.
            ShadowLooper.idleMainLooper();
        }
    }

    private static void call(String name, String[] args) throws Exception {
        // Matches on name and argument count only. The first matching method in getMethods order
        // is used.
        for (Method m : HelperInterface.class.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                boolean isInt = m.getParameterTypes()[i] == int.class;
                // An int parameter is parsed as a decimal, so "3" becomes 3. The two-character
                // token "" becomes an empty string, because whitespace splitting can never produce
                // one; every other argument is passed as text.
                values[i] = isInt ? (Object) Integer.parseInt(args[i]) : args[i].equals("\"\"") ? "" : args[i];
            }
            // The receiver is null, so only static methods can be invoked.
            Object ret = m.invoke(null, values);
            if (m.getReturnType() != void.class) {
                System.out.println("= " + ret);
            }
            return;
        }
        // Reached when no public method has both this name and this number of parameters.
        System.out.println("no such call: " + name + " with " + args.length + " argument(s)");
    }
}
