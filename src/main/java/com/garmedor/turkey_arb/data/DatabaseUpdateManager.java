package com.garmedor.turkey_arb.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a database file and records its remote version; all work runs on one background
 * thread, so listener callbacks arrive off the main thread.
 */
public class DatabaseUpdateManager {

    private SQLiteDatabase mDatabase;
    private Context context;

    // Constants for database handling
    private static final String DATABASE_NAME = "gernotokufie.ttf";
    private static final String DB_PATH_SUFFIX = "/databases/";
    private static final String PREFS_NAME = "DBPrefs";
    private static final String PREFS_KEY_VERSION = "db_version";
    private static final String DATABASE_URL = "https://appdata-host.example/appdata/german/gernotokufie.ttf";
    private static final String VERSION_URL = "https://appdata-host.example/appdata/german/version.txt";

    // Executor for background tasks
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public DatabaseUpdateManager(Context context) {
        this.context = context;
    }

    // Listener for update check results
    public interface OnUpdateCheckListener {
        void onUpdateCheckCompleted(boolean isUpdateAvailable);
        void onError(Exception e);
    }

    // Listener for database ready status
    public interface OnDatabaseReadyListener {
        void onDatabaseReady();
        void onError(Exception e);
    }

    // Returns the path to the database file
    private String getDatabasePath() {
        return context.getApplicationInfo().dataDir + DB_PATH_SUFFIX + DATABASE_NAME;
    }

    // Public method to check if a new database update is available
    public void checkForDatabaseUpdate(OnUpdateCheckListener listener) {
        // Tasks run in submit order on a single thread, so a check queued before an update
        // finishes first.
        executorService.submit(() -> {
            try {
                // Get remote version and current local version
                int remoteVersion = getRemoteDatabaseVersion();
                SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // A missing stored version counts as 0, so any positive remote version reports an
                // update.
                int currentVersion = prefs.getInt(PREFS_KEY_VERSION, 0);

                // Check if local database file exists
                File dbFile = context.getDatabasePath(DATABASE_NAME);

                // If local version is outdated or file doesn't exist, notify an update is available
                boolean isUpdateAvailable = currentVersion < remoteVersion || !dbFile.exists();
                listener.onUpdateCheckCompleted(isUpdateAvailable);
            } catch (IOException | NumberFormatException e) {
                // Log and notify error; an empty or non-numeric version body is an error too.
                Log.e("Database", "Error checking database version", e);
                listener.onError(new Exception("Failed to check database version", e));
            }
        });
    }

    // Public method to update the database
    public void updateDatabase(OnDatabaseReadyListener listener) {
        executorService.submit(() -> {
            try {
                // Attempt to download the database
                if (downloadDatabase(DATABASE_URL)) {
                    Log.d("Database", "Database downloaded successfully.");

                    // Open database and update shared preferences with the new version; the
                    // connection of an earlier update is closed first.
                    if (mDatabase != null) {
                        mDatabase.close();
                    }
                    mDatabase = SQLiteDatabase.openDatabase(getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
                    int newVersion = getRemoteDatabaseVersion();
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    // Saved only after download and open succeed, so a failure leaves the old
                    // version and the next check reports an update again.
                    prefs.edit().putInt(PREFS_KEY_VERSION, newVersion).apply();

                    // Notify that the database is ready
                    listener.onDatabaseReady();
                } else {
                    // Handle download failure
                    listener.onError(new Exception("Failed to download or save the database"));
                }
            } catch (Exception e) {
                // Handle general exceptions
                listener.onError(new Exception("Error occurred while updating database", e));
            }
        });
    }

    // Method to download database from the provided URL
    private boolean downloadDatabase(String databaseUrl) {
        try {
            // Connect to the URL and open an input stream
            URL url = new URL(databaseUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // Throws IOException for error HTTP responses, returning false below.
            InputStream inputStream = connection.getInputStream();

            // Get database path and ensure the directory exists
            String dbPath = getDatabasePath();
            File customDir = new File(context.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
            if (!customDir.exists()) {
                customDir.mkdir();
            }

            // Save the database to a temporary file, which replaces the current one only once the
            // whole download is written, so a broken download leaves the old database intact.
            File downloadFile = new File(dbPath + ".download");
            OutputStream outputStream = new FileOutputStream(downloadFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            // Close streams after downloading
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            return downloadFile.renameTo(new File(dbPath));
        } catch (IOException e) {
            // Log any errors during downloading
            Log.e("Database", "Error downloading database", e);
            return false;
        }
    }

    // Method to get the remote version of the database
    private int getRemoteDatabaseVersion() throws IOException {
        // Connect to the version URL and get version info
        URL url = new URL(VERSION_URL);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.connect();
        InputStream inputStream = connection.getInputStream();

        // Read version number from the stream
        byte[] buffer = new byte[1024];
        // Reads a single chunk; a body over 1024 bytes or split across reads is cut short. An
        // empty body reads as -1, which gives an empty string that fails to parse.
        int length = inputStream.read(buffer);
        inputStream.close();
        // trim removes a trailing newline so e.g. "3\n" parses as 3.
        String versionString = new String(buffer, 0, Math.max(length, 0)).trim();
        return Integer.parseInt(versionString);
    }
}
