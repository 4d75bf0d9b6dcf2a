/*
 * Records what the engine is told and opens the game for tests. A static initializer wraps
 * System.out so that every println starting with "engine: " is also stored, without that prefix,
 * in lines. await polls that list while it runs the main looper. start builds the activity, clears
 * lines and opens the game view. reply writes the files that the tests' HTTP requests are answered
 * from, and call invokes a declared method by name through reflection.
 */
package com.lanmerix.ew6;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;

import gameserver.GameServer;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Test helper: keeps the engine stand-in's lines and starts the game behind the update check.
public class Game {
    /**
     * Synchronized because background threads, such as Bluetooth readers, can add lines while the
     * test thread calls contains.
     */
    static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    static {
        // The wrapper still prints to the old stream, with autoflush on; only println(String) is
        // overridden, so the other print overloads are not recorded.
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("engine: ")) {
                    // The prefix is eight characters long, so "engine: nativePause()" is stored as
                    // nativePause().
                    lines.add(line.substring(8));
                }
                super.println(line);
            }
        });
    }

    // Builds EW6Activity and opens the game view as the check's listener does.
    static EW6Activity start() throws Exception {
        EW6Activity activity = Robolectric.buildActivity(EW6Activity.class).setup().get();
        // gameViewShowed is static and not tied to this activity, so it is reset before
        // Show_Game_View is called for the new one.
        Field showed = EW6Activity.class.getDeclaredField("gameViewShowed");
        showed.setAccessible(true);
        showed.set(null, false);
        // Lines from creating the activity are dropped, so an await sees only what the game view
        // and later calls produce.
        lines.clear();
        // The game view is reported as 470 by 320; LaunchTest derives the view's expected height
        // from the 320.
        call(activity, "Show_Game_View", 470, 320, 0, 0);
        return activity;
    }

    // Puts the game server stand-in's reply for the path, or removes it when reply is null.
    static void reply(String path, String reply) throws Exception {
        File file = new File("target/gameserver", path);
        GameServer.start(new File("target/gameserver"));
        file.getParentFile().mkdirs();
        // The old file is always deleted first, so a null reply leaves no file at that path.
        file.delete();
        if (reply != null) {
            Files.write(file.toPath(), reply.getBytes("UTF-8"));
        }
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        // Looks only at the runtime class's own declared methods and takes the first with a
        // matching name and argument count; overloads with the same count are not told apart, and
        // inherited methods are not found.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    // Waits for the engine's line, running the main looper's due tasks meanwhile.
    static void await(String line) throws InterruptedException {
        // Each miss runs 100 ms of main-looper time and sleeps 20 ms so background threads can
        // run; after 100 misses, about two seconds of real time, it fails and lists every line
        // seen.
        for (int i = 0; !lines.contains(line); i++) {
            if (i == 100) {
                fail("engine never got " + line + ", only " + lines);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
