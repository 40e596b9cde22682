/*
 * Sets up one feed screen on top of RSSActivityBase by overriding its hooks. The feed URL, title
 * and theme come from resources named for this class, cards are built by FeedEntryCardAdapter, and
 * the grid sizing values are fixed constants. onCreate finds a SwipeRefreshLayout that links the
 * user to the base: a pull calls refreshFeed(true), and onFeedStarting and onFeedStopped turn its
 * spinner on and off. That layout field is shared between onCreate and the two callbacks. When the
 * screen has no swipe_container view, the field stays null and both callbacks do nothing.
 */
package net.mivorio.dev260045.app434616;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss64388 extends RSSActivityBase
{
    int activityMode = ActivityMode.DETAIL;
    /**
     * Both isMediaSupported and createAdapter read this flag, so they always agree on whether
     * thumbnails are used. No code here changes it after construction.
     */
    private boolean thumbnailsEnabled = true;

    private static MivorioActivity.ReachabilityChecker reachabilityChecker = new MivorioActivity.ReachabilityChecker();
    /**
     * This field is static, so the instance built on the first getItemBindingUtils call is reused
     * by every later instance of this class in the process.
     */
    private static DefaultItemBindingUtils itemBindingUtils = null;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected final int getMode()
    {
        return activityMode;
    }
    @Override
    protected final String getFeedUrl()
    {

        return getString(R.string.Rss64388_rss_feed_url);
    }
    @Override
    protected final boolean isMediaSupported() {
        return thumbnailsEnabled;
    }
    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The activity itself fills the first three constructor arguments, followed by the same
        // thumbnail flag that isMediaSupported reports and a 16:9 ratio string.
        return new FeedEntryCardAdapter(this, this, this, thumbnailsEnabled, "16:9");
    }
    @Override
    protected final boolean isAdmobSuppressed() {
        return true;
    }
    @Override
    protected final String getAnalyticsType() {
        return "RSS";
    }
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Rss64388_activity_title);
    }

    @Override
    protected final void onFeedStopped() {
        // The null check covers a layout without swipe_container, where onCreate never assigned
        // the field.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected float getDecorationSize() {
        return 4.0f;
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
    public ItemBindingUtils getItemBindingUtils()
    {
        if (itemBindingUtils == null) {
            itemBindingUtils = new DefaultItemBindingUtils();
        }
        return itemBindingUtils;
    }

    @Override
    protected int getLayoutColumns()
    {
        // The grid constants are 4 columns and at least 4 spans, capped at 4 spans in portrait and
        // 5 in landscape. The minimum span size is 180 and the maximum span size is 0.
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize()
    {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize()
    {
        return 0.0f;
    }

    @Override
    protected int getLayoutMaxSpansLandscape()
    {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait()
    {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0f;
    }

    @Override
    protected int getLayoutMinSpans()
    {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Every feed screen here reads the same array resource, so the parent class names do not
        // depend on which feed is shown.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final void onFeedStarting() {

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

    }

    @Override
    protected final Class<?> getListClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared static checker, using this activity and the "material" key, whether the
        // parent can be reached.
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected final Intent getUpIntent() {
        // Up navigation builds an intent for this same class through IntentFactory.
        return IntentFactory.createIntent(this, Rss64388.class);
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss64388;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Rss64388_activity_title);

        // This lookup runs after super.onCreate. findViewById returns null when no view with this
        // id exists, and the field then stays null.
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public final void onRefresh() {
                            // Each pull asks the base for a refresh with true. The spinner is
                            // cleared later by onFeedStopped, not here.
                            refreshFeed(true);
                        }
                    }
            );

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        // The items are inflated before the base call, so they are already in the menu when the
        // base handles it. The base's return value decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Always call the super so that it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // This only delegates to the base, and nothing extra is saved or restored here.
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setContentView() {
        // Implements the layout hook with rss_main, the layout that onCreate searches for
        // swipe_container.
        setContentView(R.layout.rss_main);
    }
}
