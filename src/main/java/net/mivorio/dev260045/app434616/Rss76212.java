/*
 * Sets up one feed-list screen as a subclass of RSSActivityBase. Its overrides give the base class
 * the feed URL, title, theme, layout, card adapter and grid sizes it needs. A pull-to-refresh view
 * is tied to the feed cycle: a swipe calls refreshFeed(true), and the onFeedStarting and
 * onFeedStopped callbacks show and hide the spinner.
 */
package net.mivorio.dev260045.app434616;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss76212 extends RSSActivityBase {

    /**
     * One checker is held statically and shared by all instances of this class; isParentReachable
     * is its only user.
     */
    private static MivorioActivity.ReachabilityChecker reachabilityChecker = new MivorioActivity.ReachabilityChecker();
    private boolean thumbnailsEnabled = true;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Package-private and never assigned here, so getMode reports DETAIL unless code elsewhere
     * changes the field.
     */
    int activityMode = ActivityMode.DETAIL;

    /**
     * Static, filled on the first getItemBindingUtils call and then reused by every instance.
     */
    private static DefaultItemBindingUtils itemBindingUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Rss76212_activity_title);
        // The view is looked up after super.onCreate. It is found only if the layout is already
        // set; otherwise swipeRefresh stays null and the later null checks skip it.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    Rss76212.this.refreshFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The list menu is inflated first, so super.onCreateOptionsMenu works on a menu that
        // already holds those items.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected float getDecorationSize() {
        return 4.0F;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // thumbnailsEnabled is also what isMediaSupported returns, so the adapter and media support
        // follow one flag.
        return new FeedEntryCardAdapter(this, this, this, thumbnailsEnabled, "16:9");
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Rss76212_activity_title);
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // Lazy creation: the first call builds the shared object and later calls reuse it.
        if (itemBindingUtils == null)
            itemBindingUtils = new DefaultItemBindingUtils();
        return itemBindingUtils;
    }

    @Override
    protected final String getAnalyticsType() {
        return "RSS";
    }

    @Override
    protected final Class<?> getListClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final int getMode() {
        return this.activityMode;
    }

    @Override
    protected final Intent getUpIntent() {
        // Up navigation targets this class itself.
        return IntentFactory.createIntent(this, Rss76212.class);
    }

    @Override
    protected final String getFeedUrl() {
        // The feed address comes from a string resource specific to this class.
        return getString(R.string.Rss76212_rss_feed_url);
    }

    @Override
    protected final boolean isAdmobSuppressed() {
        return false;
    }

    @Override
    protected final boolean isMediaSupported() {
        // thumbnailsEnabled is never reassigned, so this is always true.
        return this.thumbnailsEnabled;
    }

    @Override
    protected final void onFeedStarting() {
        // The spinner is touched only when the layout supplied a swipe_container; onFeedStopped
        // guards the same way.
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(true);
    }

    @Override
    protected final void onFeedStopped() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss76212;
    }

    /**
     * The sizing getters through getLayoutStyle are constants. The minimum span count and the
     * portrait maximum are both 4, and landscape goes up to 5.
     */
    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0F;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0F;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is asked of the shared static checker, passing this activity and
        // "material".
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_main);
    }
}
