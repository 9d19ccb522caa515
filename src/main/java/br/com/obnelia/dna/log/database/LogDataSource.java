package br.com.obnelia.dna.log.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The errors the library logged and has not uploaded yet, in a small SQLite table.
 */
public class LogDataSource {

    public static final String DATABASE_NAME = "uol-dna-logs.db";
    public static final String TABLE = "logs";
    public static final int MAX_LOGS = 200;

    private static LogDataSource sInstance;

    private final SQLiteOpenHelper mHelper;

    private LogDataSource(Context context) {
        mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "timestamp INTEGER NOT NULL, level TEXT, message TEXT, stack_trace TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** One data source per process. */
    public static synchronized LogDataSource buildLogDataSource(Context context) {
        if (sInstance == null) {
            sInstance = new LogDataSource(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Keeps the newest {@link #MAX_LOGS} entries. */
    public Completable insertLog(final LogObject log) {
        return Completable.fromAction(() -> {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("timestamp", log.mTimestamp);
            values.put("level", log.mLevel);
            values.put("message", log.mMessage);
            values.put("stack_trace", log.mStackTrace);
            log.mId = db.insert(TABLE, null, values);
            db.execSQL("DELETE FROM " + TABLE + " WHERE _id NOT IN (SELECT _id FROM " + TABLE
                    + " ORDER BY _id DESC LIMIT ?)", new Object[]{MAX_LOGS});
        });
    }

    /** Oldest first. */
    public Single<List<LogObject>> getUnsentLogs() {
        return Single.fromCallable(() -> {
            List<LogObject> logs = new ArrayList<>();
            try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE,
                    new String[]{"_id", "timestamp", "level", "message", "stack_trace"},
                    null, null, null, null, "_id ASC")) {
                while (cursor.moveToNext()) {
                    LogObject log = new LogObject(cursor.getLong(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                    log.mId = cursor.getLong(0);
                    logs.add(log);
                }
            }
            return logs;
        });
    }

    public Completable deleteLogs(final List<LogObject> logs) {
        return Completable.fromAction(() -> {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            for (LogObject log : logs) {
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(log.mId)});
            }
        });
    }
}
