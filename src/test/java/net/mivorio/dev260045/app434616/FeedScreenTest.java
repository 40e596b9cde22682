/*
 * Tests the feed list screen under Robolectric. Helpers insert channels and entries through the
 * content provider, start the screen and let loaders settle, then read card views, the toolbar
 * menu, and the activities and services the app started. Refreshes run the feed service against
 * Host's local HTTP server, so the tests observe its broadcasts, the rows it stores and its error
 * toasts. Card colour is a static shared across tests, so it is reset after each test.
 */
package net.mivorio.dev260045.app434616;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(AppTestRunner.class)
public class FeedScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final String feedUrl = app.getString(R.string.Rss64388_rss_feed_url);

    @After
    public void resetCardColor() {
        // CardStyle.color is static, so a test that changes it would otherwise colour the cards of
        // later tests; this restores the value the other tests start from.
        CardStyle.color = 0;
    }

    /**
     * Returns the new channel's row id. The tests pass an empty string, null or a recent time for
     * lastUpdate, which decides whether starting the screen triggers a refresh.
     */
    private long channel(String lastUpdate) {
        ContentValues values = new ContentValues();
        values.put("link", feedUrl);
        values.put("last_update", lastUpdate);
        return ContentUris.parseId(resolver.insert(FeedContract.ChannelsContract.CONTENT_URI, values));
    }

    private void entry(long channelId, String title, String summary, String pubdate) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("title", title);
        values.put("summary", summary);
        // Building the link from the pubdate makes each entry's link unique and predictable for
        // the share and browser assertions.
        values.put("link", "http://localhost:8080/" + pubdate);
        values.put("pubdate", pubdate);
        resolver.insert(FeedContract.EntriesContract.CONTENT_URI, values);
    }

    private Rss64388 start() throws Exception {
        Rss64388 screen = Robolectric.buildActivity(Rss64388.class).setup().get();
        Host.settle();
        return screen;
    }

    private static RecyclerView list(Rss64388 screen) {
        return (RecyclerView) screen.findViewById(R.id.list);
    }

    private static List<String> cardTitles(Rss64388 screen) {
        List<String> titles = new ArrayList<>();
        // Reads only attached children, meaning the cards laid out on screen, in display order.
        for (int i = 0; i < list(screen).getChildCount(); i++) {
            titles.add(((TextView) list(screen).getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static MenuItem refreshItem(Rss64388 screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
    }

    /**
     * Progress counts as shown when either the menu item's action view is expanded or the swipe
     * layout is spinning.
     */
    private static boolean refreshing(Rss64388 screen) {
        return refreshItem(screen).isActionViewExpanded()
                || ((SwipeRefreshLayout) screen.findViewById(R.id.swipe_container)).isRefreshing();
    }

    @Test
    public void aFeedScreenStartsWithItsTitleThemeStoredCardsAndAnAutomaticRefresh() throws Exception {
        // An empty last update lets the screen refresh as soon as it starts, as the started
        // service below shows.
        long id = channel("");
        entry(id, "Older", "", "2026-12-01 10:00:00.000");
        entry(id, "Newer", "", "2026-12-02 10:00:00.000");
        Rss64388 screen = start();

        assertEquals("Headlines", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        assertEquals(0xFF1565C0, ThemeUtils.resolveColor(screen, R.attr.colorPrimary));
        // Cards appear newest publication date first, whatever the order of insertion.
        assertEquals(List.of("Newer", "Older"), cardTitles(screen));
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(feedUrl, refresh.getStringExtra("URL"));
        // The refresh service receives both the feed URL and the channel id its results belong to.
        assertEquals(id, refresh.getLongExtra("CHANNEL_ID", -1));
    }

    @Test
    public void theAutomaticRefreshWaitsFiveMinutesAfterTheLastUpdate() throws Exception {
        // Four minutes ago is inside the five-minute window, so starting the screen starts no
        // service.
        long id = channel(DateParser.format(new Date(System.currentTimeMillis() - 4 * 60_000)));
        Rss64388 screen = start();
        assertNull(shadowOf(app).getNextStartedService());

        ContentValues values = new ContentValues();
        values.put("last_update", DateParser.format(new Date(System.currentTimeMillis() - 6 * 60_000)));
        resolver.update(FeedContract.ChannelsContract.CONTENT_URI, values, "_id = ?", new String[]{"" + id});
        // With the last update moved to six minutes ago, the same call now starts a service and
        // shows the swipe progress.
        screen.refreshFeed(false);
        assertNotNull(shadowOf(app).getNextStartedService());
        assertTrue(((SwipeRefreshLayout) screen.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void aFeedScreenResumedAfterAnotherOneRefreshesItsOwnFeed() throws Exception {
        // Pausing this screen, then starting and pausing a second feed screen, imitates switching
        // between feeds.
        ActivityController<Rss64388> first = Robolectric.buildActivity(Rss64388.class).setup().pause();
        Robolectric.buildActivity(Rss64389.class).setup().pause();
        // Clearing the queue leaves only the service that the resume starts.
        shadowOf(app).clearStartedServices();
        first.resume();
        // The service started on resume carries the first screen's own feed URL.
        assertEquals(feedUrl, shadowOf(app).getNextStartedService().getStringExtra("URL"));
    }

    @Test
    public void aRefreshShowsProgressUntilTheFeedIsStoredAndTheMenuItemStartsAnother() throws Exception {
        long id = channel(null);
        final Rss64388 screen = start();
        final List<Boolean> progressWhileRunning = new ArrayList<>();
        // The filter also lists the default category, so a starting broadcast that carries it
        // still matches.
        IntentFilter starting = new IntentFilter("net.mivorio.dev260045.app434616.intent.action.FEED_STARTING");
        starting.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progressWhileRunning.add(refreshing(screen));
            }
        }, starting);
        // Serves the sample feed locally and runs the refresh service against it; settle then
        // delivers the broadcasts and loader results on the main looper.
        Host.refreshFrom(screen, Host.serve("/screen.xml", Host.sample("rss.xml")));
        Host.settle();

        // Exactly one starting broadcast arrived, and progress was already visible at that moment.
        assertEquals(List.of(true), progressWhileRunning);

        assertFalse(refreshing(screen));
        // Once the refresh finishes, progress is gone and the cards show the items parsed from the
        // sample feed.
        assertEquals(List.of("Snow expected this weekend", "Library opens on Sundays", "Harbour lights switched on"),
                cardTitles(screen));
        try (android.database.Cursor channel = resolver.query(
                ContentUris.withAppendedId(FeedContract.ChannelsContract.CONTENT_URI, id), null, null, null, null)) {
            channel.moveToFirst();
            // A successful refresh stamps the channel with an update time that DateParser can read
            // back.
            assertNotNull(DateParser.parse(channel.getString(channel.getColumnIndexOrThrow("last_update"))));
        }
        // The refresh menu item is consumed by the screen and starts another service.
        assertTrue(screen.onOptionsItemSelected(refreshItem(screen)));
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aFailedRefreshShowsItsToastStopsTheProgressAndKeepsTheCards() throws Exception {
        entry(channel(null), "Kept", "", "2026-12-01 10:00:00.000");
        Rss64388 screen = start();
        // The unclosed item tag makes the feed fail to parse.
        Host.refreshFrom(screen, Host.serve("/broken-screen.xml", "<rss><channel><item></channel>"));
        Host.settle();

        // The parse error reaches the user as a toast, progress stops, and the previously stored
        // card remains.
        assertEquals(app.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
        assertFalse(refreshing(screen));
        assertEquals(List.of("Kept"), cardTitles(screen));
    }

    @Test
    public void aCardShowsItsTitleSummaryDateAndColour() throws Exception {
        long id = channel(null);
        // The title carries bold markup and an inline image; the summary has two leading spaces
        // and one trailing space.
        entry(id, "<b>Bold</b> news<img src=\"http://localhost:8080/i.png\">", "  Plain text ", "2026-12-02 10:00:00.000");
        entry(id, "Same", "Same", "2026-12-01 10:00:00.000");
        ContentValues thumb = new ContentValues();
        thumb.put("thumb", "http://127.0.0.1:1/unreachable.png");
        // Every entry gets a thumbnail URL on a local port with no server, so the card keeps its
        // default feed icon.
        resolver.update(FeedContract.EntriesContract.CONTENT_URI, thumb, null, null);
        Rss64388 screen = start();

        View first = list(screen).getChildAt(0);
        TextView title = (TextView) first.findViewById(R.id.title);
        // Markup is stripped and the image occupies one U+FFFC object replacement character, the
        // spot an ImageSpan covers.
        assertEquals("Bold news\uFFFC", title.getText().toString());
        ImageSpan image = ((Spanned) title.getText()).getSpans(0, title.length(), ImageSpan.class)[0];
        // The inline image is shown as a fully transparent colour drawable, not a downloaded
        // picture.
        assertEquals(0, ((ColorDrawable) image.getDrawable()).getAlpha());
        // Leading spaces are trimmed but the trailing one stays: the summary shows as the text
        // followed by a single space.
        assertEquals("Plain text ", ((TextView) first.findViewById(R.id.description)).getText().toString());
        assertEquals("Dec 2, 2026", ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertEquals(0xFF1565C0, ((ColorDrawable) first.getBackground()).getColor());
        // A summary equal to the title hides the description view.
        assertEquals(View.GONE, list(screen).getChildAt(1).findViewById(R.id.description).getVisibility());
        ImageView feedIcon = (ImageView) first.findViewById(R.id.image);
        assertEquals(R.drawable.ic_rss_feed_black_48dp, shadowOf(feedIcon.getDrawable()).getCreatedFromResId());

        // Setting the static colour before starting a new screen recolours that screen's cards;
        // the @After method resets it.
        CardStyle.color = 0xFF00796B;
        View recoloured = list(start()).getChildAt(0);
        assertEquals(0xFF00796B, ((ColorDrawable) recoloured.getBackground()).getColor());
    }

    @Test
    public void aLongClickSharesTitleAndLinkOrTheLinkAlone() throws Exception {
        long id = channel(null);
        entry(id, "News", "", "2026-12-02 10:00:00.000");
        Rss64388 screen = start();
        // The fed item has an empty title and is published a day earlier than the stored entry, so
        // it becomes the second card.
        Host.refreshFrom(screen, Host.serve("/untitled.xml", "<rss><channel><item><title></title><link>http://localhost:8080/untitled</link>"
                + "<pubDate>Tue, 01 Dec 2026 10:00:00 GMT</pubDate></item></channel></rss>"));
        Host.settle();

        list(screen).getChildAt(0).performLongClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A long click opens a chooser titled Share using that wraps the share intent.
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("News: http://localhost:8080/2026-12-02 10:00:00.000", share.getStringExtra(Intent.EXTRA_TEXT));

        list(screen).getChildAt(1).performLongClick();
        share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With an empty title, only the link is shared, with no colon prefix.
        assertEquals("http://localhost:8080/untitled", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void eachClickModeOpensTheEntryItsWay() throws Exception {
        long id = channel(null);
        entry(id, "News", "", "2026-12-02 10:00:00.000");
        Rss64388 screen = start();

        list(screen).getChildAt(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), detail.getComponent().getClassName());
        // The default click mode opens the pager without in-app links. Its intent carries the
        // position, channel, screen title and theme, so the pager shows the same entry under the
        // same look.
        assertFalse(detail.getBooleanExtra("OPEN_LINK_IN_APP", true));
        assertEquals(0, detail.getIntExtra("POSITION", -1));
        assertEquals(id, detail.getLongExtra("CHANNELID", -1));
        assertEquals("Headlines", detail.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
        assertEquals(R.style.ActivityTheme_Rss64388, detail.getIntExtra("ThemeResourceId", 0));

        screen.activityMode = RSSActivityBase.ActivityMode.WEB_VIEW;
        list(screen).getChildAt(0).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("OPEN_LINK_IN_APP", false));

        screen.activityMode = RSSActivityBase.ActivityMode.EXTERNAL;
        list(screen).getChildAt(0).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8080/2026-12-02 10:00:00.000", browser.getDataString());

        // From here only resolvable activities can start, and nothing handles the link, so the
        // click must end in the load-error toast.
        shadowOf(app).checkActivities(true);
        list(screen).getChildAt(0).performClick();
        assertEquals(app.getString(R.string.error_loading_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGridHasMoreSpansInLandscape() throws Exception {
        // Default qualifiers give 4 spans; a 900 dp landscape width gives 5 through spanCount's
        // width division and the landscape maximum.
        assertEquals(4, ((GridLayoutManager) list(start()).getLayoutManager()).getSpanCount());
        RuntimeEnvironment.setQualifiers("w900dp-h400dp-land");
        assertEquals(5, ((GridLayoutManager) list(start()).getLayoutManager()).getSpanCount());
    }
}
