/*
 * Serves two SQLite tables, channels and entries, through content URIs. Each call maps its URI to
 * a table and runs the query, insert, update or delete there, and the writing calls notify the URI
 * so cursors returned by query reload. The database is opened lazily through the helper made in
 * onCreate, and a single channel is read by the id at the end of its URI.
 */
package net.mivorio.dev260045.app434616;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The feeds' channels and entries, in SQLite, under the authority of FeedContract.
 */
public class FeedProvider extends ContentProvider {
    private static final String AUTHORITY = "net.mivorio.dev260045.app434616.provider.RSSFeed";
    private static final int CHANNELS = 1;
    private static final int CHANNEL = 2;
    private static final int ENTRIES = 3;
    /**
     * Matches "channels", "channels/<number>" and "entries"; anything else yields NO_MATCH, which
     * table rejects.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
        MATCHER.addURI(AUTHORITY, "channels/#", CHANNEL);
        MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
    }

    private SQLiteOpenHelper helper;

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Version 1 is the only schema, so onUpgrade is not reached until this number rises.
            super(context, "rssfeed.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT, last_update TEXT)");
            // An entry's title and link are never null: the screens read a missing one as "".
            db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT NOT NULL DEFAULT '', "
                    + "summary TEXT, description TEXT, content TEXT, link TEXT NOT NULL DEFAULT '', media_link TEXT, pubdate TEXT, "
                    + "_data TEXT, thumb TEXT, last_update TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CHANNELS:
            case CHANNEL:
                return "channels";
            case ENTRIES:
                return "entries";
            default:
                // Each operation calls this, so an unknown URI throws instead of reaching a table.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (MATCHER.match(uri) == CHANNEL) {
            // For channels/5, any selection passed in is replaced, and the query reads the row
            // with _id 5.
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        } else if (sortOrder == null && table.equals("entries")) {
            // Stored dates sort as text, so the newest entries come first, the later-added row
            // leads among equal dates, and entries without a pubdate come last.
            sortOrder = "pubdate DESC, _id DESC";
        }
        Cursor cursor = helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the URI, so notifyChange in insert, update and delete makes it report
        // a change.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** A channel whose link is stored already is not added again: its own URI comes back. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(uri);
        if (table.equals("channels")) {
            Cursor existing = db.query(table, new String[]{"_id"}, "link = ?",
                    new String[]{values.getAsString("link")}, null, null, null);
            try {
                if (existing.moveToFirst()) {
                    return ContentUris.withAppendedId(uri, existing.getLong(0));
                }
            } finally {
                existing.close();
            }
        }
        // db.insert returns -1 when the row can't be added, and that -1 is appended to the URI as
        // it stands.
        long id = db.insert(table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
