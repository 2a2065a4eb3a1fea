/*
 * Runs LaunchScreen through JUnit from a plain main method, passing an optional music folder on as
 * a system property and turning the outcome into the process's exit code.
 */
package com.inqbarna.splyce;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.inqbarna.splyce.LaunchApp [-Dexec.args=<music folder>]}.
 */
public final class LaunchApp {
    private LaunchApp() {
    }

    public static void main(String[] args) {
        // Robolectric is told not to use its preinstrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) System.setProperty(LaunchScreen.MUSIC_FOLDER, args[0]);
        Result result = new JUnitCore().run(LaunchScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits with 1 when any failure was printed, 0 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
