/*
 * Passes the name, cursor factory and version straight to SQLiteOpenHelper. Because onCreate and
 * onUpgrade do nothing, a new database starts without tables, and on a version bump the platform
 * records the new version with no schema change.
 */
package app.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite open helper whose create and upgrade steps do nothing
 */
public final class OmidDatabaseHelper extends SQLiteOpenHelper {

    public OmidDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
