/*
 * Defines the content URIs of one provider authority: channel rows at /channels, entry rows at
 * /entries, and a separate /entrieslist path. Both nested classes also inherit the BaseColumns _ID
 * and _COUNT column names.
 */
package net.mivorio.dev260045.app434616;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedContract {

    public static final class ChannelsContract implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://net.mivorio.dev260045.app434616.provider.RSSFeed/channels");
    }

    public static final class EntriesContract implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://net.mivorio.dev260045.app434616.provider.RSSFeed/entries");
        public static final Uri ENTRIES_LIST_URI = Uri.parse("content://net.mivorio.dev260045.app434616.provider.RSSFeed/entrieslist");
    }
}
