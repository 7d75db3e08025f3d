/*
 * Posts one database-sourced reminder in the user's chosen language, but only while the current
 * hour is inside NotificationTimeHelper's window. NotificationReceiver constructs the helper and
 * calls checkNotificationTimingAndSend. That call opens the database, reads the first row of
 * getItemNotify, and picks a description column by the language saved in FragmentSettings. It then
 * hands that description, the row's column 9 text and its id to
 * NotificationScheduler.showNotification. The database is opened and closed within each send.
 */
package com.garmedor.turkey_arb.notification;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.garmedor.turkey_arb.data.DatabaseHelper;
import com.garmedor.turkey_arb.fragment.FragmentSettings;

public class NotificationSchedulerHelper {

    private static final String TAG = "NotificationSchedulerHelper";
    /**
     * Created unopened in the constructor; sendNotificationFromDatabase opens it and closes it
     * again on each call.
     */
    private DatabaseHelper db;

    /**
     * Constructing the helper sends nothing; checkNotificationTimingAndSend does.
     */
    public NotificationSchedulerHelper(Context context) {
        db = new DatabaseHelper(context);
    }

    /**
     * Outside 8:00–22:00 nothing is posted and nothing is rescheduled here; rescheduling is left
     * to the caller.
     */
    public void checkNotificationTimingAndSend(Context context) {
        // Second time-window check, after the receiver's own.
        if (NotificationTimeHelper.isWithinAllowedTime()) {
            sendNotificationFromDatabase(context);
        } else {
            Log.d(TAG, "Outside allowed time range. Skipping notification.");
        }
    }

    private void sendNotificationFromDatabase(Context context) {
        db.openDataBase();
        // Only the first row is used, so which reminder appears depends on the row order
        // getItemNotify returns.
        Cursor cursor = db.getItemNotify();

        // With an empty cursor nothing is shown, but the cursor and database are still closed
        // below.
        if (cursor.moveToFirst()) {
            // Extract all fields
            String itemId = cursor.getString(0);
            // Columns are read by position, with 1 to 3 skipped; a change to the query's column
            // order shifts every language.
            String itemNotifySv = cursor.getString(4);
            String itemNotifyFr = cursor.getString(5);
            String itemNotifySp = cursor.getString(6);
            String itemNotifyGm = cursor.getString(7);
            String itemNotifyIt = cursor.getString(8);
            // Column 9 is the notification text for every language; only the description, passed
            // on as the "Body" extra of ActivityNotify, varies with the language.
            String itemNotifyEn = cursor.getString(9);
            String itemNotifyRu = cursor.getString(10);
            String itemNotifyAr = cursor.getString(11);
            String itemNotifyUa = cursor.getString(12);
            String itemNotifyAen = cursor.getString(13);
            String itemNotifyFa = cursor.getString(14);
            String itemNotifyDu = cursor.getString(15);
            String itemNotifyPt = cursor.getString(16);
            String itemNotifyCh = cursor.getString(17);

            // Fetch the selected language from FragmentSettings
            String selectedLanguage = FragmentSettings.GetSaveChoice(context);

            // Send the appropriate notification based on the selected language
            switch (selectedLanguage) {
                // Labels match exactly, so "arabic" in lower case falls through to the English
                // default.
                case "Arabic":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifyAr, itemId);
                    break;
                case "French":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifyFr, itemId);
                    break;
                case "Spanish":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifySp, itemId);
                    break;
                case "German":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifyGm, itemId);
                    break;
                case "Italian":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifyIt, itemId);
                    break;
                case "Swedish":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifySv, itemId);
                    break;
                case "English":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifyAen, itemId);
                    break;
                case "Russian":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifyRu, itemId);
                    break;
                case "Ukrainian":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifyUa, itemId);
                    break;
                case "Persian":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifyFa, itemId);
                    break;
                case "Dutch":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifyDu, itemId);
                    break;
                case "Portuguese":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifyPt, itemId);
                    break;
                case "Chinese":
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifyCh, itemId);
                    break;
                // Unknown languages get the same pair as "English": column 9 text with the column
                // 13 description.
                default:
                    // Fallback or default notification in English
                    NotificationScheduler.showNotification(context, itemNotifyEn, itemNotifyAen, itemId);
                    break;
            }
        }
        // The cursor is closed before the database that produced it.
        cursor.close();
        db.close();
    }
}
