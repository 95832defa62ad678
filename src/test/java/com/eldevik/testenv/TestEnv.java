/*
 * Resets what every test depends on: starts StubServer and empties it, deletes the app's folder
 * and recreates it empty, clears Storage, and rebuilds the object store from a seed folder.
 * idleUntil then drives the main looper until a test's condition holds, failing after ten seconds.
 */
package com.eldevik.testenv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldevik.stubserver.StubServer;
import com.eldevik.wecoachSDK.Storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** What every job test starts from: the server stand-in up and empty, a fresh object store, no app data. */
public final class TestEnv {

    public static final File APP_DIR = new File("/data/data/com.eldevik.strength");

    private TestEnv() {
    }

    public static void start() throws IOException {
        // The port StubServer reports goes into http.proxyPort, which AccountsFlow.serverRecords
        // reads to reach the same server.
        System.setProperty("http.proxyPort", String.valueOf(StubServer.start(0)));
        StubServer.reset();
        delete(APP_DIR.toPath());
        APP_DIR.mkdirs(); // on a device the app's own folder always exists
        Storage.clearStorage();
        // The oss.root and oss.seed system properties must be set; a null path makes new File
        // throw.
        Path oss = new File(System.getProperty("oss.root")).toPath();
        delete(oss);
        Path seed = new File(System.getProperty("oss.seed")).toPath();
        // Files.walk lists a directory before its contents, so each target folder is created
        // before files are copied into it.
        try (Stream<Path> files = Files.walk(seed)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = oss.resolve(seed.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (network and object-store callbacks come through it). */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is checked before each idle, so a condition that already holds returns at
        // once; the 10 ms sleep gives other threads time to post results to the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each folder is empty when its
            // turn comes.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
