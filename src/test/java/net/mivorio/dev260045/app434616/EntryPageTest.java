/*
 * Tests the entry pager that opens from the feed screen. Each test stores a channel and entries
 * through the content provider, opens the feed screen, clicks a card in a chosen click mode and
 * starts the activity that click requested. Assertions read the pager, the visible fragment's
 * views and the WebView shadow's last loaded data, with Host.settle letting loaders deliver
 * between steps. The tests cover which stored text becomes the page content, the link and refresh
 * behaviour of each mode, sharing, up navigation and filtering to the last refresh.
 */
package net.mivorio.dev260045.app434616;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(AppTestRunner.class)
public class EntryPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by store and reused to build intents for the same channel.
     */
    private long channelId;

    /** Stores entries (title, link, content, description, summary, last_update), newest first. */
    private void store(String[]... entries) {
        ContentValues channel = new ContentValues();
        channel.put("link", app.getString(R.string.Rss64388_rss_feed_url));
        channel.put("last_update", DateParser.now());
        // The new channel's id is parsed from the row URI the provider returns.
        channelId = ContentUris.parseId(app.getContentResolver().insert(FeedContract.ChannelsContract.CONTENT_URI, channel));
        for (int i = 0; i < entries.length; i++) {
            String[] columns = {"title", "link", "content", "description", "summary", "last_update"};
            ContentValues values = new ContentValues();
            values.put("channel_id", channelId);
            // Entry i is dated i+2 hours back, so the first entry is newest and entry 1 reads as 3
            // hours ago.
            values.put("pubdate", DateParser.format(new Date(System.currentTimeMillis() - (i + 2) * 3_600_000L)));
            // A shorter array leaves the trailing columns unset, and a null element stores a null
            // value; the tests use both to reach the content fallbacks.
            for (int c = 0; c < entries[i].length; c++) {
                values.put(columns[c], entries[i][c]);
            }
            app.getContentResolver().insert(FeedContract.EntriesContract.CONTENT_URI, values);
        }
    }

    /** Clicks the card at the position on the feed screen, in the click mode, and opens what it started. */
    private RSSClassicContentActivity open(int mode, int position) throws Exception {
        // setup runs the lifecycle through resume; settle then lets the loader fill the list
        // before a child exists to click.
        Rss64388 screen = Robolectric.buildActivity(Rss64388.class).setup().get();
        Host.settle();
        // Assigned after startup so that this mode is the one in force when the card is clicked.
        screen.activityMode = mode;
        ((RecyclerView) screen.findViewById(R.id.list)).getChildAt(position).performClick();
        // Launches the intent the click recorded as a real activity.
        return open(shadowOf(app).getNextStartedActivity());
    }

    private RSSClassicContentActivity open(Intent intent) throws Exception {
        RSSClassicContentActivity page = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
        Host.settle();
        return page;
    }

    /**
     * Only the page the pager currently shows has its menu visible, so this finds the current
     * fragment; it returns null if none qualifies.
     */
    private static Fragment currentPage(RSSClassicContentActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static String content(Fragment fragment) {
        // Reads the HTML last passed to loadDataWithBaseURL rather than anything rendered.
        return shadowOf((WebView) fragment.getView().findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aCardOpensItsEntryPageWithTheFeedScreensTitleAndTheme() throws Exception {
        store(new String[]{"First", "http://localhost:8080/1", "<p>Full</p>", "Description 1"},
                new String[]{"<b>Second</b>", "http://localhost:8080/2", "", "Description 2", "Summary 2"},
                new String[]{"Third", "http://localhost:8080/3", null, null, "Summary 3"});
        // Clicking position 1 opens the second entry, so the pager must start on item 1.
        RSSClassicContentActivity page = open(RSSActivityBase.ActivityMode.DETAIL, 1);

        assertEquals("Headlines", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        assertEquals(0xFF1565C0, ThemeUtils.resolveColor(page, R.attr.colorPrimary));
        assertEquals(3, page.pagerAdapter.getCount());
        assertEquals(1, page.pager.getCurrentItem());
        Fragment second = currentPage(page);
        // The bold tags in the stored title are rendered, leaving only the text.
        assertEquals("Second", ((TextView) second.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("3 hours ago", ((TextView) second.getView().findViewById(R.id.date)).getText().toString());
        // Empty content falls back to the description even though a summary exists; below, with
        // content and description both null, the summary is used.
        assertEquals("Description 2", content(second));

        page.pager.setCurrentItem(2, false);
        assertEquals("Summary 3", content(currentPage(page)));
        page.pager.setCurrentItem(0, false);
        assertEquals("<p>Full</p>", content(currentPage(page)));
        currentPage(page).getView().findViewById(R.id.link).performClick();
        // In detail mode the link goes out as a started activity whose data is the link.
        assertEquals("http://localhost:8080/1", shadowOf(app).getNextStartedActivity().getDataString());

        page.pager.setCurrentItem(2, false);
        ContentValues changed = new ContentValues();
        changed.put("summary", "Summary 3, changed");
        // Updating the stored row must reach the open pager through its loader without changing
        // the current page.
        app.getContentResolver().update(FeedContract.EntriesContract.CONTENT_URI, changed, "title = ?", new String[]{"Third"});
        Host.settle();
        assertEquals(2, page.pager.getCurrentItem());
        assertEquals("Summary 3, changed", content(currentPage(page)));
    }

    @Test
    public void inTheWebViewModeTheLinkOpensInThePageAndTheRefreshItemReloadsIt() throws Exception {
        // The second entry has an empty link; its page is the one later shown without a refresh
        // item.
        store(new String[]{"First", "http://localhost:8080/1", "<p>Full</p>"}, new String[]{"No link", ""});
        RSSClassicContentActivity page = open(RSSActivityBase.ActivityMode.WEB_VIEW, 0);
        Toolbar toolbar = (Toolbar) page.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.refresh));

        currentPage(page).getView().findViewById(R.id.link).performClick();
        WebView webView = (WebView) currentPage(page).getView().findViewById(R.id.content);
        assertEquals("http://localhost:8080/1", shadowOf(webView).getLastLoadedUrl());
        // Nothing was launched, because the link loaded inside the page.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(page).clickMenuItem(R.id.refresh);
        // Refresh reloads exactly once, now that the click has shown the link.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        page.pager.setCurrentItem(1, false);
        Host.settle();
        assertNull(toolbar.getMenu().findItem(R.id.refresh));
    }

    @Test
    public void theDetailModeHasNoRefreshItemAndShareSendsTitleAndLink() throws Exception {
        store(new String[]{"First", "http://localhost:8080/1", "<p>Full</p>"});
        RSSClassicContentActivity page = open(RSSActivityBase.ActivityMode.DETAIL, 0);
        // Detail-mode pages offer no refresh item.
        assertNull(((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh));

        shadowOf(page).clickMenuItem(R.id.share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the title, a colon and a space, then the link.
        assertEquals("First: http://localhost:8080/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upGoesBackToTheFeedScreen() throws Exception {
        store(new String[]{"First", "http://localhost:8080/1"});
        RSSClassicContentActivity page = open(RSSActivityBase.ActivityMode.DETAIL, 0);
        assertTrue((page.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(page).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(app).getNextStartedActivity();
        assertEquals(Rss64388.class.getName(), up.getComponent().getClassName());
        // Clear-top plus single-top makes up return to an existing feed screen rather than
        // stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, up.getFlags());

        // Opened from an intent holding only the channel id, up starts no activity.
        shadowOf(open(new Intent(app, RSSClassicContentActivity.class).putExtra("CHANNELID", channelId))).clickMenuItem(android.R.id.home);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Without a channel id, the pager has no pages.
        assertEquals(0, open(new Intent(app, RSSClassicContentActivity.class)).pagerAdapter.getCount());
    }

    @Test
    public void onlyShowItemsInFeedShowsTheEntriesOfTheLastRefresh() throws Exception {
        store(new String[]{"Fetched", "http://localhost:8080/1", null, null, null, "2026-12-16 10:00:00.000"},
                new String[]{"Older", "http://localhost:8080/2", null, null, null, "2026-12-15 10:00:00.000"});
        // The refresh time saved for this channel id falls between the two entries' last_update
        // values, so only the first counts as fetched by that refresh.
        app.getSharedPreferences("net.mivorio.dev260045.app434616.RssRefreshDates", 0).edit()
                .putString(String.valueOf(channelId), "2026-12-16 09:59:00.000").commit();
        Intent intent = new Intent(app, RSSClassicContentActivity.class).putExtra("CHANNELID", channelId);

        assertEquals(2, open(intent).pagerAdapter.getCount());
        // With the flag set, only the entry updated after the saved refresh time remains.
        assertEquals(1, open(intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", true)).pagerAdapter.getCount());
    }
}
