/*
 * Shows one RSS feed by handing RSSActivityBase a fixed set of answers through overridden hooks:
 * the feed URL and title from string resources, a theme, a layout resource, grid span limits, an
 * item binder and a card adapter. The base class calls these getters and runs the feed itself. The
 * only live wiring here is the swipe container: a pull calls refreshFeed(true), and the
 * onFeedStarting and onFeedStopped callbacks turn its spinner on and off.
 */
package net.mivorio.dev260045.app434616;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss64394 extends RSSActivityBase {
  private SwipeRefreshLayout swipeRefresh;

  /**
   * Never reassigned in this class; isMediaSupported and createAdapter both read it, so the media
   * flag and the adapter's thumbnail setting stay in step.
   */
  private boolean thumbnailsEnabled = true;
  /**
   * Package-private and not final, so code in this package can change what the final getMode
   * returns; it starts at DETAIL.
   */
  int activityMode = RSSActivityBase.ActivityMode.DETAIL;
  @Override protected final int getMode() {
    return activityMode;
  }

  @Override protected float getDecorationSize() {
    return 4f;
  }

  @Override protected int getDecorationType() {
    return 1;
  }

  @Override protected final String getActivityTitle() {
    return getString(R.string.Rss64394_activity_title);
  }

  @Override public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override protected final Intent getUpIntent() {
    return IntentFactory.createIntent(this, Rss64394.class);
  }

  @Override protected final String getFeedUrl() {
    return getString(R.string.Rss64394_rss_feed_url);
  }

  @Override protected boolean isParentReachable() {
    return reachabilityChecker.isReachable(this, "material");
  }
  /**
   * Static, so every instance shares one checker; isParentReachable queries it with the fixed key
   * "material".
   */
  private static MivorioActivity.ReachabilityChecker reachabilityChecker = new MivorioActivity.ReachabilityChecker();
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Rss64394_activity_title);
    // If the layout has no view with this id, findViewById returns null and the cast keeps it
    // null; each use of swipeRefresh checks for null, so the refresh gesture and the spinner are
    // then skipped.
    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
    if (swipeRefresh != null) {
      swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override public final void onRefresh() {
          refreshFeed(true);
        }
      });
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Items are added before super runs, so the base implementation already sees them, and its
    // return value decides whether the menu is shown.
    getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override protected void onRestoreInstanceState(Bundle aSavedInstance) {
    super.onRestoreInstanceState(aSavedInstance);
  }

  @Override protected final void onFeedStarting() {
    if (swipeRefresh != null) {
      swipeRefresh.setRefreshing(true);
    }
  }

  @Override protected final void onFeedStopped() {
    if (swipeRefresh != null) {
      swipeRefresh.setRefreshing(false);
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  private static DefaultItemBindingUtils itemBindingUtils;
  @Override public ItemBindingUtils getItemBindingUtils() {
    // Created on the first call only; because the field is static, that one binder is then shared
    // by every instance of this class.
    if (itemBindingUtils == null) {
      itemBindingUtils = new DefaultItemBindingUtils();
    }
    return itemBindingUtils;
  }

  @Override protected int getLayoutStyle() {
    return 0;
  }

  @Override protected int getLayoutColumns() {
    return 4;
  }

  @Override protected float getLayoutMaxSpanSize() {
    return 0f;
  }

  @Override protected float getLayoutMinSpanSize() {
    return 180f;
  }

  @Override protected int getLayoutMinSpans() {
    return 4;
  }

  @Override protected int getLayoutMaxSpansLandscape() {
    return 5;
  }

  @Override protected int getLayoutMaxSpansPortrait() {
    return 4;
  }

  @Override protected boolean getLayoutMatchNaturalSpanSize() {
    return true;
  }

  @Override protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override protected final boolean isMediaSupported() {
    return thumbnailsEnabled;
  }

  @Override protected final boolean isAdmobSuppressed() {
    return true;
  }

  @Override protected final String getAnalyticsType() {
    return "RSS";
  }

  @Override protected void setContentView() {
    setContentView(R.layout.rss_main);
  }

  @Override protected final int getThemeResourceId() {
    return R.style.ActivityTheme_Rss64394;
  }

  @Override protected final Class<?> getListClass() {
    return RSSClassicContentActivity.class;
  }

  @Override protected RecyclerView.Adapter createAdapter() {
    // The activity fills three constructor parameters; thumbnails follow thumbnailsEnabled and the
    // aspect string is fixed at "16:9".
    return new FeedEntryCardAdapter(this, this, this, thumbnailsEnabled, "16:9");
  }

}
