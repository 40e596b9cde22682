/*
 * Drives the feed refresh service end to end under Robolectric. Each test inserts a channel row
 * through the content resolver and serves a feed from the local test host. It runs the intent
 * service once per refresh, then reads back entries, channel rows, toasts, broadcasts and stored
 * dates. Toast counts and broadcast positions build up across the refreshes within one test, so
 * the order of steps matters.
 */
package net.mivorio.dev260045.app434616;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class RssServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Inserts a channel whose title and link are both the URL, then returns the id parsed from the
     * row URI that insert returns; inserting the same link twice gives the same id.
     */
    private long channel(String url) {
        ContentValues values = new ContentValues();
        values.put("title", url);
        values.put("link", url);
        return ContentUris.parseId(resolver.insert(FeedContract.ChannelsContract.CONTENT_URI, values));
    }

    /**
     * Only the feed URL, channel id and media flag are set here; tests add
     * REMOVE_ITEMS_NOT_IN_FEED themselves where needed.
     */
    private Intent refresh(String url, long channelId) {
        return new Intent(app, RssService.class).putExtra("URL", url).putExtra("CHANNEL_ID", channelId)
                .putExtra("MEDIA_SUPPORT", true);
    }

    /**
     * Runs one whole service lifecycle synchronously, then idles the main looper so that work the
     * service posted there, such as toasts, has run before the checks.
     */
    private void run(Intent intent) {
        Robolectric.buildIntentService(RssService.class, intent).create().handleIntent().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each entry of the channel, newest first, as "column=value" for the columns asked. */
    private List<String> entries(long channelId, String... columns) {
        List<String> rows = new ArrayList<>();
        // A null sort order leaves the row order to the provider.
        try (Cursor cursor = resolver.query(FeedContract.EntriesContract.CONTENT_URI, columns, "channel_id = ?",
                new String[]{String.valueOf(channelId)}, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    // Appending a null String writes the text null, so a NULL column shows as, for
                    // example, "thumb=null".
                    row.append(i == 0 ? "" : " | ").append(columns[i]).append('=').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    @Test
    public void refreshStoresAGzippedRssFeedOnceAndBroadcastsItsProgress() throws Exception {
        // The sample is altered so one item has no link, and an item with only a description is
        // appended; that item is expected with an empty title and a null pubdate.
        String feed = Host.sample("rss.xml").replace("<link>http://localhost:8080/entries/snow.html</link>", "")
                .replace("</channel>", "<item><description>Ferry times change in March.</description></item></channel>");
        // The first fetch carries a changed harbour title and the second carries the original, yet
        // only one harbour row with the original title is expected, so a refetch updates the entry
        // rather than adding one.
        String url = Host.serve("/rss.xml.gz", feed.replace("Harbour lights switched on", "Harbour lights go on"));
        long id = channel(url);
        run(refresh(url, id));
        Host.serve("/rss.xml.gz", feed);
        run(refresh(url, id));

        assertEquals(List.of(
                "title=Snow expected this weekend | summary=Snow expected this weekend | thumb=null | media_link=null"
                        + " | pubdate=2026-12-16 07:15:00.000",
                "title=Library opens on Sundays | summary=From January the library opens on Sundays too."
                        + " | thumb=http://localhost:8080/images/library.png | media_link=http://localhost:8080/images/library.png"
                        + " | pubdate=2026-12-15 09:00:00.000",
                "title=Harbour lights switched on | summary=The harbour's new lights were switched on last night."
                        + " | thumb=http://localhost:8080/images/harbour.png | media_link=null | pubdate=2026-12-14 18:30:00.000",
                "title= | summary=Ferry times change in March. | thumb=null | media_link=null | pubdate=null"),
                entries(id, "title", "summary", "thumb", "media_link", "pubdate"));
        // Appending the id reads just that channel row; its title is now the feed's own rather
        // than the URL that channel() stored.
        try (Cursor cursor = resolver.query(Uri.withAppendedPath(FeedContract.ChannelsContract.CONTENT_URI, "" + id),
                null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("Sample RSS feed", cursor.getString(cursor.getColumnIndexOrThrow("title")));
        }
        // Broadcasts are checked by position: FEED_STARTING first, then FEED_PROCESSED carrying
        // the refreshed URL.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("net.mivorio.dev260045.app434616.intent.action.FEED_STARTING", broadcasts.get(0).getAction());
        assertEquals("net.mivorio.dev260045.app434616.intent.action.FEED_PROCESSED", broadcasts.get(1).getAction());
        assertEquals(url, broadcasts.get(1).getStringExtra("URL"));
    }

    @Test
    public void atomAndRdfFeedsAreToldApartAndStored() throws Exception {
        // The refresh intent names no feed type, so the service must tell Atom from RDF by the
        // document itself.
        long atom = channel(Host.serve("/atom.xml", Host.sample("atom.xml")));
        long rdf = channel(Host.serve("/rdf.xml", Host.sample("rdf.xml")));
        run(refresh(Host.serve("/atom.xml", Host.sample("atom.xml")), atom));
        run(refresh(Host.serve("/rdf.xml", Host.sample("rdf.xml")), rdf));

        assertEquals(List.of(
                "title=Marathon route announced | link=http://localhost:8080/entries/marathon.html"
                        + " | content=<p>The route runs along the river and ends in the park.</p> | pubdate=2026-12-16 05:45:00.000",
                "title=New bridge design chosen | link=http://localhost:8080/entries/bridge.html"
                        + " | content=null | pubdate=2026-12-15 12:00:00.000"),
                entries(atom, "title", "link", "content", "pubdate"));
        assertEquals(List.of("title=Winter concert tickets | pubdate=2026-12-15 16:20:00.000",
                "title=Community garden grows | pubdate=2026-12-14 10:00:00.000"), entries(rdf, "title", "pubdate"));
    }

    @Test
    public void aFeedWithNoMarkerInItsFirstBytesIsReadWithTheRssAndAtomRules() throws Exception {
        // With 120 eight-character words, the comment runs 960 characters, so the root element
        // starts about 990 characters into the file.
        StringBuilder padding = new StringBuilder("<?xml version=\"1.0\"?><!--");
        for (int i = 0; i < 120; i++) {
            padding.append(" padding");
        }
        // The Atom sample's own XML declaration is removed, because a declaration after the
        // comment would not be well-formed XML.
        String url = Host.serve("/late-marker.xml", padding + " -->" + Host.sample("atom.xml").replaceFirst("<\\?xml.*?\\?>", ""));
        long id = channel(url);
        run(refresh(url, id));
        assertEquals(List.of("title=Marathon route announced", "title=New bridge design chosen"), entries(id, "title"));
    }

    @Test
    public void refreshErrorsShowTheirToastAndKeepTheEntries() throws Exception {
        String url = Host.serve("/broken.xml", Host.sample("rdf.xml"));
        long id = channel(url);
        run(refresh(url, id));
        // The unclosed title makes this fetch fail to parse, but the two entries from the first
        // fetch must remain.
        Host.serve("/broken.xml", "<rss><channel><item><title>Unclosed</channel></rss>");
        run(refresh(url, id));
        assertEquals(app.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
        assertEquals(2, entries(id, "title").size());

        // The reserved .invalid domain never resolves, so this gives the host-lookup toast.
        run(refresh("http://nonexistent.invalid/feed.xml", id));
        assertEquals(app.getString(R.string.unable_to_resolve_host), ShadowToast.getTextOfLatestToast());

        // A space in the host is rejected before any connection is made; only part of the message
        // is checked.
        run(refresh("http://exa mple/feed", id));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Illegal character"));

        // The same host on port 1 is expected to refuse the connection.
        run(refresh(url.replaceFirst(":\\d+/", ":1/"), id));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
        assertEquals(2, entries(id, "title").size());

        run(new Intent(app, RssService.class).putExtra("CHANNEL_ID", id));
        assertEquals(app.getString(R.string.invalid_url_unable_to_process_data), ShadowToast.getTextOfLatestToast());
        // That makes five toasts, one for each failing refresh; the first, successful refresh
        // shows none.
        assertEquals(5, ShadowToast.shownToastCount());
    }

    @Test
    public void removeItemsNotInFeedDeletesWhatTheLastFetchDidNotBringAndDatesTheRefresh() throws Exception {
        String url = Host.serve("/changing.xml", Host.sample("rss.xml"));
        long id = channel(url);
        run(refresh(url, id));
        // The lazy, dot-matches-newline pattern removes two adjacent items in one match, so the
        // second fetch brings only one item.
        Host.serve("/changing.xml", Host.sample("rss.xml").replaceAll("(?s)<item>.*?</item>\\s*<item>.*?</item>", ""));
        run(refresh(url, id).putExtra("REMOVE_ITEMS_NOT_IN_FEED", true));

        assertEquals(List.of("title=Snow expected this weekend"), entries(id, "title"));
        // The refresh date is stored in a preferences file under the channel id as text.
        String refreshed = app.getSharedPreferences("net.mivorio.dev260045.app434616.RssRefreshDates", 0)
                .getString(String.valueOf(id), null);
        assertNotNull(DateParser.parse(refreshed));
        try (Cursor cursor = resolver.query(FeedContract.EntriesContract.CONTENT_URI, new String[]{"last_update"},
                "channel_id = ?", new String[]{String.valueOf(id)}, null)) {
            cursor.moveToFirst();
            // Comparing as strings orders dates correctly here because the stored format is fixed
            // width with the year first.
            assertTrue(cursor.getString(0).compareTo(refreshed) >= 0);
        }
        // A refused fetch with the removal flag set must not delete the entry that is left.
        run(refresh(url.replaceFirst(":\\d+/", ":1/"), id).putExtra("REMOVE_ITEMS_NOT_IN_FEED", true));
        assertEquals(List.of("title=Snow expected this weekend"), entries(id, "title"));
    }

    @Test
    public void aChannelIsStoredOncePerLink() {
        assertEquals(channel("http://localhost:8080/one.xml"), channel("http://localhost:8080/one.xml"));
        assertTrue(channel("http://localhost:8080/two.xml") != channel("http://localhost:8080/one.xml"));
    }

    @Test
    public void datesAreReadFromRfc822Iso8601AndTheStoredFormat() {
        // Every accepted form names the same instant. For example, 09:15 at +0200 and 08:15 at
        // +01:00 both equal 07:15 GMT, so the stored format is read as UTC.
        long expected = DateParser.parse("2026-12-16 07:15:00.000").getTime();
        assertEquals(expected, DateParser.parse("Wed, 16 Dec 2026 07:15:00 GMT").getTime());
        assertEquals(expected, DateParser.parse("16 Dec 2026 09:15:00 +0200").getTime());
        assertEquals(expected, DateParser.parse("2026-12-16T07:15:00Z").getTime());
        assertEquals(expected, DateParser.parse("2026-12-16T08:15:00.000+01:00").getTime());
        // now() returns the stored form, which is 23 characters long.
        assertEquals(DateParser.now().length(), "2026-12-16 07:15:00.000".length());
        assertNull(DateParser.parse("yesterday"));
    }
}
