package net.mivorio.dev260045.app434616;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores what the feed rules read: each item as an entry of the channel, once per link (a linkless
 * item once per title, or per description when it has no title), stamped with the refresh's time,
 * and the feed's title on the channel.
 */
public class FeedWriter {
    private static final Pattern IMAGE = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private final ContentResolver resolver;
    private final long channelId;
    private final boolean mediaSupport;
    private final boolean isPinterest;
    private String refreshTime;
    private String channelTitle;
    private ContentValues item;
    private String mediaImage;

    public FeedWriter(ContentResolver resolver, long channelId, boolean mediaSupport, boolean isPinterest) {
        this.resolver = resolver;
        this.channelId = channelId;
        this.mediaSupport = mediaSupport;
        this.isPinterest = isPinterest;
    }

    public void start() {
        refreshTime = DateParser.now();
    }

    public void setChannelTitle(String title) {
        channelTitle = title;
    }

    public void startItem() {
        item = new ContentValues();
        mediaImage = null;
    }

    /** The first value an item gives a column is kept; dates are stored in DateParser's format. */
    public void put(String column, String value) {
        if (item == null || item.containsKey(column) || value == null || value.equals("")) {
            return;
        }
        if (column.equals("pubdate")) {
            Date date = DateParser.parse(value);
            value = date == null ? null : DateParser.format(date);
        }
        item.put(column, value);
    }

    /** A media link; an image one stands as the thumbnail when the item has no other. */
    public void media(String url, String type, String medium) {
        put("media_link", url);
        if (mediaImage == null && ("image".equals(medium) || (type != null && type.startsWith("image/")))) {
            mediaImage = url;
        }
    }

    public void endItem() {
        String description = item.getAsString("description");
        if (description != null) {
            item.put("summary", Html.fromHtml(description).toString().replace("\uFFFC", "").trim());
            Matcher image = IMAGE.matcher(description);
            if (isPinterest && mediaSupport && image.find()) {
                put("thumb", image.group(1));
            }
        }
        put("thumb", mediaImage);
        item.put("channel_id", channelId);
        item.put("last_update", refreshTime);
        String link = item.getAsString("link");
        String key = link != null ? "link" : item.containsKey("title") ? "title" : "description";
        Cursor existing = resolver.query(FeedContract.EntriesContract.CONTENT_URI, new String[]{"_id"},
                "channel_id = ? AND link = ? AND " + key + " = ?", new String[]{String.valueOf(channelId),
                        link == null ? "" : link, String.valueOf(item.getAsString(key))}, null);
        try {
            if (existing != null && existing.moveToFirst()) {
                resolver.update(FeedContract.EntriesContract.CONTENT_URI, item, "_id = ?",
                        new String[]{existing.getString(0)});
            } else {
                resolver.insert(FeedContract.EntriesContract.CONTENT_URI, item);
            }
        } finally {
            if (existing != null) {
                existing.close();
            }
        }
        item = null;
    }

    public void finish() {
        if (channelTitle != null) {
            ContentValues values = new ContentValues();
            values.put("title", channelTitle);
            resolver.update(FeedContract.ChannelsContract.CONTENT_URI, values, "_id = ?",
                    new String[]{String.valueOf(channelId)});
        }
    }
}
