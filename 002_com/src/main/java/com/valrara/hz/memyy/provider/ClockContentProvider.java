/*
 * Exposes a table of alarm rows in a SQLite database through a content provider. A static
 * UriMatcher maps three URI shapes under one authority (the whole table, one row by numeric id,
 * and a text match on the reminder-time column) to codes that query, getType, insert and update
 * switch on. The helper is built in onCreate, which the platform calls before the other methods,
 * and the table is created when the database file is first opened. Query cursors watch their own
 * URI, and update signals that URI after writing.
 */
package com.valrara.hz.memyy.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class ClockContentProvider extends ContentProvider {

    private DatabaseHelper helper;

    /**
     * NO_MATCH makes any URI outside the three patterns return -1, which falls to the default
     * branch of each switch and throws.
     */
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int USER_ALARMS = 1;
    private static final int USER_ALARM_ID = 2;
    private static final int USER_ALARM_TIME = 3;
    private static final String TABLE_NAME = "NaozhongDB";
    private static final String COLUMN_SHIJIAN = "tixingShijian";

    static {
        matcher.addURI("com.hz.provider", TABLE_NAME, USER_ALARMS);
        // "#" matches digits only, so NaozhongDB/5 gives code 2 with "5" at path segment index 1.
        matcher.addURI("com.hz.provider", TABLE_NAME+"/#", USER_ALARM_ID);
        // "*" matches any single segment, so NaozhongDB/tixingShijian/08:30 gives code 3 with
        // "08:30" at segment index 2.
        matcher.addURI("com.hz.provider", TABLE_NAME+"/"+COLUMN_SHIJIAN+"/*", USER_ALARM_TIME);

    }

    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    public Cursor query(Uri url, String[] projectionIn, String selection,
                        String[] selectionArgs, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (matcher.match(url)) {

            case USER_ALARMS:
                qb.setTables(TABLE_NAME);
                break;

            case USER_ALARM_ID:
                qb.setTables(TABLE_NAME);
                // The "#" pattern guarantees segment 1 is digits, giving a clause such as autoID=5
                // that the builder ANDs with any caller selection.
                qb.appendWhere("autoID=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;

            case USER_ALARM_TIME:
                qb.setTables(TABLE_NAME);
                // The segment is wrapped in % on both sides, so a row matches when its time
                // contains it anywhere; for example "08" matches both "08:30" and "18:08".
                qb.appendWhere(COLUMN_SHIJIAN+" like ");
                // Quoted and escaped so the path segment cannot alter the SQL
                qb.appendWhereEscapeString("%" + url.getPathSegments().get(2) + "%");
                Log.v("TAG", url.getPathSegments().get(1)+"Alarms.query: failed" + url.getPathSegments().get(2)+"::::'%" + url.getPathSegments().get(2)+ "%'");
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
        Log.v("TAGHH", "" + selection);
        // Get the database and run the query
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor ret = qb.query(db, projectionIn, selection, selectionArgs, null,
                null, sort);
        if (ret == null) {
            Log.v("TAG", "Alarms.query: failed");
        } else {
            // Ties the cursor to the request URI, so a notifyChange on that same URI, as update
            // sends, tells observers to requery.
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }

        return ret;
    }

    /**
     * Only the table and single-row shapes have a MIME type; the time-match shape reaches the
     * default and throws, although query accepts it.
     */
    public String getType(Uri url) {
        int match = matcher.match(url);
        switch (match) {
            case USER_ALARMS:
                return "vnd.android.cursor.dir/NaozhongDB";
            case USER_ALARM_ID:
                return "vnd.android.cursor.item/NaozhongDB";
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    public Uri insert(Uri url, ContentValues v) {
        long rowId = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (matcher.match(url)) {
            case USER_ALARMS:
                // "name" is the null-column argument used only when v is empty; db.insert returns
                // -1 on failure, and that value is appended to the URI unchanged.
                rowId = db.insert(TABLE_NAME, "name", v);
                return ContentUris.withAppendedId(url, rowId);
            default:
                throw new IllegalArgumentException("URI" + url + "connot parse");
        }
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns 0 for every URI without touching the database.
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int count = 0;
        int match = matcher.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();

        switch (match) {
            case USER_ALARM_ID:
                String segment = uri.getPathSegments().get(1);
                // The digits-only segment is parsed and built into the where clause, so no
                // whereArgs are needed.
                long rowId = Long.parseLong(segment);
                count = db.update(TABLE_NAME, values, "autoID=" + rowId, null);
                Log.v(getClass().toString(), "*** notifyChange() rowId: " + rowId + " url " + uri);
                // Notifies the item URI, the same URI a cursor from query on that row is
                // registered against.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "note.db";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade below, which only writes a log
         * line.
         */
        private static final int DATABASE_VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // autoID is the autoincrement key the id URIs address, and tixingShijian is the column
            // the time-match URI searches with LIKE.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (autoID INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "yonghuAutoID INTEGER,yonghuMing Text,tixingFangshi Text,"
                    + "yaopinID Text,shi INTEGER,fen INTEGER,isZhengdong INTEGER,"
                    + "isXiangling INTEGER,tixingYinyuePath Text,tixingPinlv INTEGER,"
                    + "tixingCishu INTEGER,startRiqi Text,endRiqi Text,zhuangtai INTEGER,"
                    + "naozhongID INTEGER,xiaoxi Text,tixingShijian Text,daysofweek Text," +
                    "createTime Text,naozhongZhuangtai Text"+
                    ",pv Text,pvWeek Text,gengxinShijian Text" + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.v(getClass().toString(), "Upgrading " + TABLE_NAME + " database from version " +
                    oldVersion + " to " + newVersion + ", which will destroy all old data");
        }
    }
}
