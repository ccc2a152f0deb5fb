/*
 * Drives the DappBrowser plugin under Robolectric as a Tauri host would, then replays a command
 * script against it. It gives one WebView inside a FrameLayout to load, then calls attach with an
 * Invoke whose channel events print. Each script line is either a lifecycle word passed with one
 * shared owner, or the name of a @Command method called reflectively with the line's JSON as its
 * arguments.
 */
package com.welvelix.wallet;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.tauri.annotation.Command;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.HostLifecycle;

/**
 * The example host, not a test: it does Tauri's part under Robolectric and runs the command file
 * named by -Dcommands, one "name {json args}" a line, printing each answer and event.
 * Run: mvn -q test -Dtest=ExampleHost -Dcommands=FILE
 */
@RunWith(RobolectricTestRunner.class)
public final class ExampleHost {
    @Test
    public void run() throws Exception {
        // Without -Dcommands the run returns at once, so an ordinary test pass does nothing.
        String file = System.getProperty("commands");
        if (file == null) {
            return;
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        WebView hostWebView = new WebView(activity);
        layout.addView(hostWebView);
        activity.setContentView(layout);
        DappBrowser browser = new DappBrowser(activity);
        browser.load(hostWebView);
        browser.attach(new Invoke(new JSObject().put("channel", "__CHANNEL__:1"), event -> System.out.println("event " + event)));
        HostLifecycle owner = new HostLifecycle() {
        };
        for (String line : Files.readAllLines(Paths.get(file))) {
            // Splitting at most once keeps spaces inside the JSON: "open {"a": 1}" gives "open"
            // and "{"a": 1}".
            String[] parts = line.trim().split("\\s+", 2);
            String name = parts[0];
            if (name.isEmpty() || name.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (name.equals("pause")) {
                browser.onPause(owner);
            } else if (name.equals("resume")) {
                browser.onResume(owner);
            } else if (name.equals("destroy")) {
                browser.onDestroy(owner);
            } else {
                // A bare name with no JSON is called with "{}".
                Invoke invoke = new Invoke(new JSObject(parts.length > 1 ? parts[1] : "{}"), event -> System.out.println("event " + event));
                // Only public methods taking exactly one Invoke are found; an unknown name throws
                // and ends the run.
                Method command = DappBrowser.class.getMethod(name, Invoke.class);
                if (!command.isAnnotationPresent(Command.class)) {
                    throw new NoSuchMethodException(name + " is not a command");
                }
                try {
                    command.invoke(browser, invoke);
                } catch (InvocationTargetException e) {
                    // As in Tauri, a command that throws is rejected with the exception's message.
                    invoke.reject(String.valueOf(e.getCause().getMessage()));
                }
                // A rejection wins; a command that does neither prints "resolved: null".
                System.out.println(invoke.rejected != null ? "rejected: " + invoke.rejected : "resolved: " + invoke.resolved);
            }
        }
    }
}
