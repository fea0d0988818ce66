/*
 * Turns a text file into static method calls on a class loaded by name. Each line is split into
 * words: the first word picks a public static method by name and argument count, and the remaining
 * words are converted to its parameter types. The call's result, or the exception it threw, is
 * then printed. After each call the main looper runs 100 ms of posted work, and at the end the
 * Activity is paused, stopped and destroyed so that shutdown work runs before the test returns.
 */
package com.android.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part (what the LayaAir engine does): starts the app's Application and
 * launcher Activity under Robolectric, then reads a calls file (-Dcalls=FILE), one
 * SdkBridge call per line: the method name, then its arguments separated by spaces
 * ('single quotes' keep spaces in one argument). Each call is made by reflection, as
 * the engine makes it, and what it returns is printed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    /**
     * The bridge is looked up by name, not imported, so this class compiles and runs even when the
     * bridge is absent, in which case it makes no calls.
     */
    static final String BRIDGE = "ads.session.SdkBridge";

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out; // the SDK's event log (EventLog) and other log lines
        // The Activity is set up before any call, so the bridge is called while a created, resumed
        // Activity exists.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Class<?> bridge;
        try {
            bridge = Class.forName(BRIDGE);
        } catch (ClassNotFoundException e) {
            System.out.println(BRIDGE + " is not in the build yet: no call is made");
            return;
        }
        // The calls property must name a readable file; without it, Paths.get receives null and
        // the run fails before any call is made.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            List<String> words = split(line.trim());
            // Blank lines and lines whose first word starts with # are skipped, which lets the
            // calls file hold comments.
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            String name = words.get(0);
            List<String> args = words.subList(1, words.size());
            // Overloads are told apart only by argument count; if two static methods share both
            // name and count, the first one getMethods returns is used, and that order is
            // unspecified.
            Method method = find(bridge, name, args.size());
            if (method == null) {
                System.out.println(name + args + " -> no such method");
                continue;
            }
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                // A word that does not parse as the parameter's number type throws
                // NumberFormatException here, outside the try block, and ends the run.
                values[i] = convert(args.get(i), method.getParameterTypes()[i]);
            }
            Object result;
            try {
                // The receiver is null because find returns only static methods.
                result = method.invoke(null, values);
            } catch (Exception e) {
                // Reflection wraps an exception thrown by the method in InvocationTargetException,
                // so its cause is printed; other failures, such as an argument mismatch, print the
                // exception itself.
                result = "threw " + (e.getCause() != null ? e.getCause() : e);
            }
            // A void method prints "done" instead of its null result, which separates it from a
            // method that returned null.
            System.out.println(name + args + " -> " + (method.getReturnType() == void.class ? "done" : result));
            try {
                // Failures in tasks that the call posted surface while idling, so they are printed
                // against that call and the next line still runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // what the call posted
            } catch (RuntimeException e) {
                System.out.println(name + " (posted work) threw " + e);
            }
        }
        screen.pause().stop().destroy(); // the game closes: session end and what the log still holds
        // Runs the work the teardown posted that is due now, such as the session end and the log's
        // remaining lines.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getMethods sees only public methods, inherited ones included, and instance methods are
     * skipped because invoke is given no receiver.
     */
    static Method find(Class<?> type, String name, int count) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == count && Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    /**
     * Only the five primitive types are converted; any other parameter type, boxed numbers
     * included, receives the raw String. Boolean.parseBoolean gives false for any word except
     * "true" in any letter case, so "yes" becomes false.
     */
    static Object convert(String word, Class<?> type) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        return word;
    }

    /**
     * Quotes switch a mode in which whitespace stays inside the word, and the quotes themselves
     * are dropped; for example, setName 'a b' c gives [setName, a b, c]. Runs of whitespace give
     * no empty words, and an unclosed quote runs to the end of the line.
     */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
                // Starting a word at the quote lets an empty pair '' yield an empty-string
                // argument.
                if (word == null) word = new StringBuilder();
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) words.add(word.toString());
                word = null;
            } else {
                if (word == null) word = new StringBuilder();
                word.append(c);
            }
        }
        if (word != null) words.add(word.toString());
        return words;
    }
}
