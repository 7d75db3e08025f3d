/*
 * Serves a prebuilt SQLite database shipped in the app's assets instead of one built in code.
 * openDataBase copies the asset into the app's databases folder when no file exists yet, and it
 * has to run before the first query: otherwise SQLiteOpenHelper opens a fresh database with no
 * tables, and the queries log an error and return empty lists. Each query method opens the
 * database, maps rows into Category or Item objects by column position, and closes it again. The
 * one exception is getItemNotify, which hands an open cursor to the caller.
 */
package com.garmedor.turkey_arb.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garmedor.turkey_arb.model.Category;
import com.garmedor.turkey_arb.model.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database constants
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Used both as the asset name and as the file name on the device.
     */
    private static final String DATABASE_NAME = "engnotokufiev13.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which copies the asset over the
     * existing file.
     */
    private static final int DATABASE_VERSION = 1;

    // Database path suffix
    private static final String DB_PATH_SUFFIX = "/databases/";
    /**
     * Static, so every instance shares it and each new instance replaces it; the static
     * getDatabasePath reads it.
     */
    private static Context myContext;

    /**
     * Constructor for initializing database helper.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        myContext = context;
    }

    /**
     * Copies the database file from the assets folder to the internal storage.
     */
    public void CopyDataBaseFromAsset() throws IOException {
        // Throws IOException when the asset is missing, before any file is touched.
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
        String outFileName = getDatabasePath();
        File customDir = new File(myContext.getApplicationInfo().dataDir + DB_PATH_SUFFIX);

        if (!customDir.exists()) {
            // Needed on a first run, before SQLiteOpenHelper has made the folder; mkdir makes only
            // this last level, under dataDir.
            customDir.mkdir();
        }

        // FileOutputStream truncates an existing file, so the copy fully replaces the old
        // database.
        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;

        // read returns -1 at the end of the stream, which stops the loop. A 2500-byte asset is
        // written as chunks of 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Returns the full path of the database file.
     */
    private static String getDatabasePath() {
        return myContext.getApplicationInfo().dataDir + DB_PATH_SUFFIX + DATABASE_NAME;
    }

    /**
     * Opens the database. If it doesn't exist, copies it from the assets folder.
     */
    public void openDataBase() throws SQLException {
        File dbFile = myContext.getDatabasePath(DATABASE_NAME);
        // An existing file is kept as it is, even when the asset is newer, so changed content
        // reaches installed apps only through onUpgrade.
        boolean dbExist = dbFile.exists();

        if (!dbExist) {
            try {
                CopyDataBaseFromAsset();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                // A failed copy is rethrown unchecked, not as the declared SQLException, so a
                // caller that catches only SQLException will not catch it.
                throw new RuntimeException("Error creating source database", e);
            }
        }
    }

    /**
     * No tables are created here because they come from the copied file.
     */
    public void onCreate(SQLiteDatabase db) {
        // Database is already created
    }

    /**
     * Handles database upgrade by copying the latest database from assets.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        try {
            CopyDataBaseFromAsset();
        } catch (IOException e) {
            // A failed copy is only printed, and the log line below runs either way.
            e.printStackTrace();
        }
        Log.w(DatabaseHelper.class.getName(), "Data base is upgraded  ");
    }

    /**
     * Returns a list of all categories.
     */
    public List<Category> getCategory() {
        List<Category> categories = new ArrayList<>();
        // Try-with-resources closes the cursor and then the database once the list is built, so
        // the next query opens the database again. Casting _id to REAL sorts it as a number, so
        // "10" comes after "9" and not after "1".
        try (SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT * FROM category ORDER BY cast(_id as REAL) ASC", null)) {

            // moveToFirst is false for an empty table, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.setId(cursor.getString(0));
                    category.setImg(cursor.getString(1));
                    category.setCdef(cursor.getString(2));
                    category.setCfr(cursor.getString(3));
                    category.setCes(cursor.getString(4));
                    category.setCde(cursor.getString(5));
                    category.setCit(cursor.getString(6));
                    category.setCtur(cursor.getString(7));
                    category.setCrus(cursor.getString(8));
                    category.setCar(cursor.getString(9));
                    category.setCukr(cursor.getString(10));
                    category.setCen(cursor.getString(11));
                    category.setCfri(cursor.getString(12));
                    category.setCdu(cursor.getString(13));
                    category.setCpl(cursor.getString(14));
                    category.setCchi(cursor.getString(15));
                    categories.add(category);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Categories added before the failure stay in the list, so a failure part way through
            // returns a partial list.
            Log.e(TAG, "Error fetching categories", e);
        }
        return categories;
    }

    /**
     * Returns a list of items for a specific category ID.
     */
    public List<Item> getItemBy(String categoryId) {
        // The category id is bound as a parameter, so it is never spliced into the SQL text.
        String selectItemByQuery = "SELECT * FROM items where id_cat = ? ORDER BY cast(_id as REAL) ASC";
        try (SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery(selectItemByQuery, new String[]{categoryId})) {
            return getAllFormCursor(cursor);
        } catch (Exception e) {
            Log.e(TAG, "Error fetching items by category", e);
            return new ArrayList<>();
        }
    }

    /**
     * Returns a set of random items with a specified number.
     */
    public List<Item> getRandomItems(int numberOfItems) {
        // Only an int can be concatenated here. A LIMIT of zero returns no rows, and in SQLite a
        // negative LIMIT returns every row.
        String RandomItemQuery = "SELECT * FROM items ORDER BY RANDOM() LIMIT " + numberOfItems;
        try (SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery(RandomItemQuery, null)) {
            return getAllFormCursor(cursor);
        } catch (Exception e) {
            Log.e(TAG, "Error fetching random items", e);
            return new ArrayList<>();
        }
    }

    /**
     * Returns items based on the category ID and search text.
     */
    public List<Item> getItemSearch(String categoryId, String searchText) {
        String searchQuery = "SELECT * FROM items where id_cat = ? AND en LIKE ? ORDER BY cast(_id as REAL) ASC";
        try (SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery(searchQuery, new String[]{categoryId, searchText + "%"})) {
            return getAllFormCursor(cursor);
        } catch (Exception e) {
            Log.e(TAG, "Error searching items", e);
            return new ArrayList<>();
        }
    }

    /**
     * Returns a list of favorite items.
     */
    public List<Item> getFavorite() {
        // fav holds the text '1'. DESC lists the highest _id first.
        String selectFavoriteQuery = "SELECT * FROM items where fav = '1' ORDER BY cast(_id as REAL) DESC";
        try (SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery(selectFavoriteQuery, null)) {
            return getAllFormCursor(cursor);
        } catch (Exception e) {
            Log.e(TAG, "Error fetching favorite items", e);
            return new ArrayList<>();
        }
    }

    /**
     * Updates the favorite status of an item.
     */
    public void UpdateFav(int fav, String id) {
        try (SQLiteDatabase db = this.getWritableDatabase()) {
            String sql = "UPDATE items SET fav = ? WHERE _id = ?";
            // fav is stored as text, so 1 becomes "1", which getFavorite matches; any other value
            // drops the item from the favorites.
            db.execSQL(sql, new Object[]{String.valueOf(fav), id});
        } catch (Exception e) {
            Log.e(TAG, "Error updating favorite item", e);
        }
    }

    /**
     * Returns a cursor over all items in random order; the database stays open for the caller.
     */
    public Cursor getItemNotify() {
        String selectItemByQuery = "SELECT * FROM items ORDER BY RANDOM()";
        Cursor cursor = null;
        try {
            // The database is not closed here, so the cursor stays usable. The caller must close
            // it and must handle a null return when the query fails.
            cursor = this.getReadableDatabase().rawQuery(selectItemByQuery, null);
        } catch (Exception e) {
            Log.e(TAG, "Error fetching notification items", e);
        }
        return cursor;
    }

    /**
     * Helper method to build a list of items from a cursor.
     */
    private List<Item> getAllFormCursor(Cursor cursor) {
        List<Item> items = new ArrayList<>();
        // A null or empty cursor yields an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Item item = new Item();
                // Column index 1 is skipped and not read into the Item, so the indexes below
                // depend on the exact column order of the items table.
                item.setId(cursor.getString(0));
                item.setCat_name(cursor.getString(2));
                item.setFav(cursor.getString(3));
                item.setDef(cursor.getString(4));
                item.setFr(cursor.getString(5));
                item.setEs(cursor.getString(6));
                item.setDe(cursor.getString(7));
                item.setIt(cursor.getString(8));
                item.setTur(cursor.getString(9));
                item.setRus(cursor.getString(10));
                item.setAr(cursor.getString(11));
                item.setUkr(cursor.getString(12));
                item.setEn(cursor.getString(13));
                item.setFri(cursor.getString(14));
                item.setDu(cursor.getString(15));
                item.setPl(cursor.getString(16));
                item.setChi(cursor.getString(17));
                item.setImg(cursor.getString(18));
                items.add(item);
            } while (cursor.moveToNext());
        }
        return items;
    }
}
