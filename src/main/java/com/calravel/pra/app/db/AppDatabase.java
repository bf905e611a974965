/*
 * Declares the Room database's schema version and file name, plus a migration from version 37 to
 * 38. The migration reads a SQL script from the app assets, splits it on line breaks and runs each
 * line as its own statement. A failed read is rethrown as an error, so the upgrade does not go on.
 */
package com.calravel.pra.app.db;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.annimon.stream.Stream;
import com.calravel.App;
import com.calravel.commons.ktx.android.content.Assets;
import com.calravel.commons.lang.LangUtils;

import java.io.IOException;
import java.util.regex.Pattern;

public abstract class AppDatabase extends RoomDatabase {
    public static final int VERSION = 38;
    public static final String NAME = "radio.db";
    static final Pattern STMT_SEPARATOR = Pattern.compile("\\r?\\n");
    private static final Migration MIGRATION_37_38 = new Migration(37, 38) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                String script = Assets.readTextFromAsset(App.ctx(), "app/db/migrate_37_38.sql");
                // Each line of the script must hold one complete statement, because a statement
                // spread over several lines would be run in fragments.
                Stream.of(STMT_SEPARATOR.split(script)).forEach(database::execSQL);
            } catch (IOException e) {
                throw LangUtils.error("Can't read migration sql script", e);
            }
        }
    };
}
