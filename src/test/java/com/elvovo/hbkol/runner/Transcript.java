package com.elvovo.hbkol.runner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Keeps what the app, the Unity stand-in and the server print, while still printing it. */
public class Transcript {

    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private final PrintStream original = System.out;

    public Transcript() {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                seen.write(b);
                original.write(b);
            }
        }, true));
    }

    /** The whole lines printed so far: other threads print a line byte by byte. */
    public synchronized String text() {
        String all = seen.toString(StandardCharsets.UTF_8);
        return all.substring(0, all.lastIndexOf('\n') + 1);
    }

    /** Lets the host run until the transcript holds {@code expected}, for at most {@code ms}. */
    public boolean await(Host host, String expected, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!text().contains(expected) && System.currentTimeMillis() < end) {
            host.waitFor(100);
        }
        return text().contains(expected);
    }

    public void close() {
        System.setOut(original);
    }
}
