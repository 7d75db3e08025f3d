/*
 * Exercises DatabaseUpdateManager's two asynchronous calls, the update check and the download, by
 * turning each listener callback into a CompletableFuture result the test can block on. Each test
 * starts a fresh process with AppHost.startProcess and builds a new manager on the Robolectric
 * application. The first test runs check, update and check in that order. It then edits the stored
 * version number and deletes the downloaded file, to show which of these makes the check report an
 * update again. The second test removes or rewrites files on the server side and expects each call
 * to reach onError.
 */
package com.garmedor.turkey_arb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garmedor.turkey_arb.data.DatabaseUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Checking for and downloading a newer database. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseUpdateManager manager;

    @Before
    public void setUp() {
        AppHost.startProcess();
        manager = new DatabaseUpdateManager(app);
    }

    /** The check's answer, or the exception it reported. */
    private Object check() throws Exception {
        // Typed as Object because it completes with either a Boolean from onUpdateCheckCompleted
        // or the Exception from onError; callers tell them apart with assertEquals(true, ...) or
        // instanceof Exception.
        CompletableFuture<Object> answer = new CompletableFuture<>();
        manager.checkForDatabaseUpdate(new DatabaseUpdateManager.OnUpdateCheckListener() {
            @Override
            public void onUpdateCheckCompleted(boolean isUpdateAvailable) {
                answer.complete(isUpdateAvailable);
            }

            @Override
            public void onError(Exception e) {
                answer.complete(e);
            }
        });
        // Blocks the test thread for at most 15 seconds; if neither callback fires in time, get
        // throws TimeoutException and the test fails instead of hanging.
        return answer.get(15, TimeUnit.SECONDS);
    }

    /** Null once the database is ready, or the exception that the update reported. */
    private Exception update() throws Exception {
        CompletableFuture<Exception> answer = new CompletableFuture<>();
        manager.updateDatabase(new DatabaseUpdateManager.OnDatabaseReadyListener() {
            @Override
            public void onDatabaseReady() {
                // Completing with null is the success signal, so assertEquals(null, update())
                // passes only when onDatabaseReady ran.
                answer.complete(null);
            }

            @Override
            public void onError(Exception e) {
                answer.complete(e);
            }
        });
        return answer.get(15, TimeUnit.SECONDS);
    }

    @Test
    public void updateDownloadsTheDatabaseAndStoresItsVersion() throws Exception {
        assertEquals(true, check());
        assertEquals(null, update());
        assertTrue(app.getDatabasePath("gernotokufie.ttf").exists());
        // The version is read with default 0, so a missing key fails this assertion rather than
        // passing by accident.
        assertEquals(2, app.getSharedPreferences("DBPrefs", 0).getInt("db_version", 0));
        // With the file present and version 2 stored, the check finds nothing newer.
        assertEquals(false, check());

        // commit writes synchronously, so the lowered version 1 is in place before the next check
        // reads it, and that alone makes the check report an update again.
        app.getSharedPreferences("DBPrefs", 0).edit().putInt("db_version", 1).commit();
        assertEquals(true, check());
        app.getSharedPreferences("DBPrefs", 0).edit().putInt("db_version", 2).commit();
        // The version is back at 2 but the file is gone, and a missing file also makes the check
        // report an update.
        assertTrue(app.getDatabasePath("gernotokufie.ttf").delete());
        assertEquals(true, check());
    }

    @Test
    public void missingOrBadFilesOnTheServerReachOnError() throws Exception {
        // withoutServerFile hides the named file only while the lambda runs; without the database
        // file the update errors, and without the version file the check errors.
        AppHost.withoutServerFile("appdata-host.example/appdata/german/gernotokufie.ttf", () -> assertTrue(update() instanceof Exception));
        AppHost.withoutServerFile("appdata-host.example/appdata/german/version.txt", () -> assertTrue(check() instanceof Exception));
        // A failed download leaves no database file behind.
        assertFalse(app.getDatabasePath("gernotokufie.ttf").exists());

        // A version file that is empty or not a number is an error too.
        Path version = Paths.get("stubs/server/data/appdata-host.example/appdata/german/version.txt");
        // The original bytes are kept so the finally block restores the version file even when an
        // assertion fails, leaving it intact for later tests.
        byte[] kept = Files.readAllBytes(version);
        try {
            for (String body : new String[]{"", "new\n"}) {
                Files.write(version, body.getBytes(StandardCharsets.UTF_8));
                assertTrue(check() instanceof Exception);
            }
        } finally {
            Files.write(version, kept);
        }
    }
}
