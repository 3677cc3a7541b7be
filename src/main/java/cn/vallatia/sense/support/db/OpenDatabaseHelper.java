/*
 * OrmLite open helper for the app's SQLite file. The framework calls onCreate when the file is
 * first made, and onUpgrade when DATABASE_VERSION is raised above the version stored on the
 * device. Both build the schema from the Favorites class.
 */
package cn.vallatia.sense.support.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.vallatia.sense.model.bean.Favorites;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The local database; it holds the Favorites table.
 */
public class OpenDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "sense.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the Favorites
     * table and recreates it empty.
     */
    private static final int DATABASE_VERSION = 1;

    public OpenDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Favorites.class);
        } catch (SQLException e) {
            // The override cannot throw the checked SQLException, so the failure is rethrown
            // unchecked and the database open fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Passing true ignores errors, such as the table not existing, so the recreate still
            // runs.
            TableUtils.dropTable(connectionSource, Favorites.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
