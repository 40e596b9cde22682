/*
 * Pages through one channel's entries. onCreate reads extras such as POSITION and CHANNELID from
 * the launch intent, builds the pager and adapter from the subclass hooks and starts loader 1.
 * onLoadFinished hands the cursor to the adapter, jumps once to the requested position and
 * rebuilds the menu. The share item and a subclass's getMenuResId read the cursor row under the
 * current item, so page changes also invalidate the menu.
 */
package net.mivorio.dev260045.app434616;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

public abstract class RSSContentActivity extends MivorioActivity
		implements
			LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener {
	protected CursorPagerAdapter pagerAdapter;
	protected ViewPager pager;
	String activityTitle = "";
	boolean openLinkInApp = false;
	int pageIndex = -1;
	/**
	 * 0 without extras, and -1 when the extras lack CHANNELID.
	 */
	private long channelId = 0;
	/**
	 * Stays -1 when the intent has no extras; with extras a missing POSITION gives 0. The first load
	 * moves there and sets it back to -1.
	 */
	private int initialPosition = -1;
	private boolean suppressAdmob;
	private boolean suppressAds;
	private Intent upIntent;
	private boolean onlyShowItemsInFeed = false;

	// Falls back from content to description to summary
	protected static String getItemContent(Cursor cursor) {
		// For example, empty content, null description and summary S give S; if all three are null
		// the result is an empty string, never null.
		int colIndex = cursor
				.getColumnIndexOrThrow("content");
		String content = cursor.getString(colIndex);
		if (content == null || content.equals("")) {
			colIndex = cursor
					.getColumnIndexOrThrow("description");
			content = cursor.getString(colIndex);
		}
		if (content == null || content.equals("")) {
			colIndex = cursor
					.getColumnIndexOrThrow("summary");
			content = cursor.getString(colIndex);
			if (content == null) {
				content = "";
			}
		}
		return content;
	}

	protected abstract CursorPagerAdapter createAdapter();

	protected abstract ViewPager createPager();

	protected abstract int getMenuResId();

	@Override
	protected String getActivityTitleForAnalytics() {
		return activityTitle;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			initialPosition = extras.getInt("POSITION", 0);
			channelId = extras.getLong("CHANNELID", -1);
			activityTitle = extras.getString("FEED_LIST_ACTIVITY_TITLE");
			openLinkInApp = extras.getBoolean("OPEN_LINK_IN_APP", false);
			suppressAdmob = extras.getBoolean("SUPPRESS_ADMOB", false);
			suppressAds = extras.getBoolean("SUPPRESS_ADS", false);
			upIntent = extras.getParcelable("UP_INTENT");
			onlyShowItemsInFeed = extras
					.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
		}
		if (activityTitle == null) {
			activityTitle = "";
		}
		setToolbarTitle(activityTitle);

		// The pager must exist before the adapter is set on it, and the loader starts last so
		// onLoadFinished finds pagerAdapter; two offscreen pages are kept on each side.
		pager = createPager();
		pager.setOffscreenPageLimit(2);
		pagerAdapter = createAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		getSupportLoaderManager().initLoader(1, null, this);

		// suppressAds skips the ad altogether; otherwise suppressAdmob is passed on to AdLoader.
		if (!suppressAds) {
			AdLoader.load(this,
					(LinearLayout) findViewById(R.id.contentAdLayout),
					AdConfig.AdUnits.AD_UNIT, suppressAdmob);
		}
	}

	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] entryProjection = {"_id",
				"title",
				"summary",
				"description",
				"content",
				"link",
				"media_link",
				"pubdate",
				"_data",
				"thumb"};
		String selection = "channel_id = ?";
		String channelIdString = Long.toString(channelId);
		String[] selectionArgs = {channelIdString};
		// With ONLY_SHOW_ITEMS_IN_FEED, entries are further limited to last_update at or after the
		// date stored in RssRefreshDates under this channel id; without a stored date only the
		// channel filter applies.
		if (onlyShowItemsInFeed) {
			SharedPreferences refreshDateStorage = getSharedPreferences(
					"net.mivorio.dev260045.app434616.RssRefreshDates", Context.MODE_PRIVATE);
			String startDate = null;
			if (refreshDateStorage != null) {
				startDate = refreshDateStorage.getString(channelIdString, null);
			}
			if (startDate != null) {
				selection += " AND last_update >= ?";
				selectionArgs = new String[]{channelIdString, startDate};
			}
		}

		return new android.support.v4.content.CursorLoader(this,
				FeedContract.EntriesContract.CONTENT_URI, entryProjection, selection,
				selectionArgs, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(getMenuResId(), menu);
		// Share is added after the subclass menu is inflated and is always shown as an action with
		// its icon.
		MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (share != null){
			share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			share.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		if (!suppressAds) {
			AdLoader.load(this,
					(LinearLayout) findViewById(R.id.contentAdLayout),
					AdConfig.AdUnits.AD_UNIT, suppressAdmob);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		switch (loader.getId()) {
			case 1: {
				if (pagerAdapter != null) {
					pagerAdapter.swapCursor(cursor);
				}
				// Resetting initialPosition makes this a one-time jump, so later reloads do not
				// pull the pager back to the launch position.
				if (pager != null && initialPosition >= 0) {
					pager.setCurrentItem(initialPosition, false);
					initialPosition = -1;
				}
				// The menu depends on the current entry's link.
				invalidateOptionsMenu();
				break;
			}
			default:
				// Query not recognized.
				return;
		}
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		pagerAdapter.swapCursor(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Up goes to UP_INTENT when one was supplied and otherwise to the default handling;
			// share breaks out of the switch into the code below.
			case android.R.id.home:
				if (upIntent != null) {
					IntentLauncher.launch(this, upIntent);
					return true;
				}
				return super.onOptionsItemSelected(item);
			case R.id.share:
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		String title, link;
		Intent shareIntent = null;
		// Shares "title: link" for the current page, or just the link when the title is empty;
		// with no rows nothing is sent, but the item still counts as handled.
		int currentIndex = pager.getCurrentItem();
		Cursor cursor = pagerAdapter.getCursor();
		if (currentIndex >= 0 && cursor != null && cursor.getCount() > 0) {
			cursor.moveToPosition(currentIndex);
			int colIndex = cursor.getColumnIndexOrThrow("title");
			title = cursor.getString(colIndex);
			colIndex = cursor.getColumnIndexOrThrow("link");
			link = cursor.getString(colIndex);
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			if (!title.equals("")) {
				title = title + ": ";
			}
			shareIntent.putExtra(Intent.EXTRA_TEXT, title + link);
		}
		if (shareIntent != null) {
			startActivity(shareIntent);
		}
		return true;
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		invalidateOptionsMenu();
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
