package com.elvovo.hbkol.runner;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * Starts the app as a phone would, with Robolectric as the host, and carries out typed steps
 * (one a line, from the file named by the first argument, else from standard input):
 * screen, tap ID, type ID TEXT, check ID, back, wait MS, unity METHOD ARG..., shot FILE.png, quit.
 */
public class AppRunner {

    /** The steps travel as a system property: Robolectric loads this class again in its sandbox. */
    static final String STEPS = "runner.steps";

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.logging", "stderr");
        BufferedReader in = args.length > 0 && !args[0].isEmpty() && !args[0].equals("-")
                ? new BufferedReader(new FileReader(args[0]))
                : new BufferedReader(new InputStreamReader(System.in));
        StringBuilder steps = new StringBuilder();
        for (String line; (line = in.readLine()) != null; ) {
            steps.append(line).append('\n');
        }
        System.setProperty(STEPS, steps.toString());
        Result result = new JUnitCore().run(AppSession.class);
        boolean built = true;
        for (Failure failure : result.getFailures()) {
            Throwable cause = failure.getException();
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            if (cause instanceof ClassNotFoundException) {
                System.out.println("host> not built yet: " + cause.getMessage());
                continue;
            }
            built = false;
            System.out.println("host> run stopped: " + failure.getMessage());
            failure.getException().printStackTrace();
        }
        System.exit(built ? 0 : 1);
    }
}
