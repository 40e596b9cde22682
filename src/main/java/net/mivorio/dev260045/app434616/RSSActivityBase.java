/*
 * Runs a list screen for one feed. onCreate and onResume register a FEED_STARTING receiver and
 * call refreshFeed(false). That call resolves the channel row for feedUrl and checks whether a
 * refresh is due; if so it registers a FEED_PROCESSED receiver, blanks last_update and starts
 * RssService. When a matching broadcast without STARTING arrives, the response receiver stops the
 * indicator and stamps last_update. Loader 1 fills the list using the channelId that refreshFeed
 * sets. Taps open getListClass or a browser, and onPause removes both receivers and stops the
 * service.
 */
package net.mivorio.dev260045.app434616;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public abstract class RSSActivityBase extends MivorioRecyclerActivity
		implements
		LoaderManager.LoaderCallbacks,
		FeedEntryCardAdapter.OnEntryClickListener,
		FeedEntryCardAdapter.OnEntryLongClickListener {

	/**
	 * Null until onCreateOptionsMenu runs; refreshing holds a start request that came before the
	 * menu so it can be replayed.
	 */
	private MenuItem refreshItem = null;
	private boolean refreshing = false;

	public static final class ActivityMode {
		public final static int DETAIL = 1;
		public final static int WEB_VIEW = 2;
		public final static int EXTERNAL = 3;

		protected ActivityMode() {
		}
	}

	/**
	 * Position of this class in R.array.activity_000_classes, found in onCreate; stays -1 if the
	 * class is not listed, and picks the title passed on entry clicks.
	 */
	int activityIndex = -1;
	/**
	 * Set by refreshFeed from the id of the Uri returned by the insert, and -1 until then; it
	 * selects the entries in onCreateLoader and the row whose last_update is written.
	 */
	private long channelId = -1;
	/**
	 * This screen's own feed, set in onCreate. Both receivers compare incoming URLs against it.
	 */
	private String feedUrl;

	/**
	 * Non-null only while a refresh is in flight; refreshFeed returns at once while it is set, so
	 * a second refresh cannot start until it is unregistered.
	 */
	private RSSResponseReceiver responseReceiver;
	private RSSStartReceiver startReceiver;

	/**
	 * The null check stops onCreate and onResume, which both call this, from registering twice;
	 * onPause nulls the field so the next onResume registers again.
	 */
	private void registerStartReceiver() {
		if (startReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"net.mivorio.dev260045.app434616.intent.action.FEED_STARTING");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			startReceiver = new RSSStartReceiver();
			registerReceiver(startReceiver, intentFilter);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getActivityTitle();
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return getAnalyticsType();
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	public class RSSStartReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent
					.getStringExtra("URL");
			if (url != null && url.equals(feedUrl)) {
				startRefreshing();
			}
		}
	}

	public class RSSResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent
					.getStringExtra("URL");
			boolean starting = intent.getBooleanExtra(
					"STARTING", false);
			// A matching broadcast with STARTING true only shows progress. With STARTING false the
			// refresh is done: the indicator stops, the receiver is removed so refreshFeed can run
			// again, and last_update gets DateParser.now(), which the five-minute check later
			// reads.
			if (intent.getAction().equals(
					"net.mivorio.dev260045.app434616.intent.action.FEED_STARTING")
					|| (url != null && url.equals(feedUrl) && starting)) {
				startRefreshing();
			} else if (url != null && url.equals(feedUrl) && !starting) {
				stopRefreshing();
				unregisterResponseReceiver();
				String lastUpdate = DateParser.now();
				ContentResolver cr = getContentResolver();
				ContentValues updateValues = new ContentValues();
				updateValues.put("last_update",
						lastUpdate);
				cr.update(FeedContract.ChannelsContract.CONTENT_URI, updateValues, "_id=?",
						new String[]{channelId + ""});
			}

		}
	}

	protected abstract int getMode();

	/**
	 * DETAIL and WEB_VIEW both start getListClass with CLEAR_TOP and differ only in
	 * OPEN_LINK_IN_APP. EXTERNAL opens the link and leaves intent null, so no extras are added,
	 * and an unknown mode does nothing.
	 */
	@Override
	public final void onEntryClick(Cursor cursor, int position) {
		if (position >= 0) {
			int colIndex = cursor.getColumnIndexOrThrow("link");
			String link = cursor.getString(colIndex);
			Intent intent = null;
			switch (getMode()) {
				case ActivityMode.DETAIL:
					intent = new Intent(this, getListClass());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("OPEN_LINK_IN_APP", false);
					break;
				case ActivityMode.WEB_VIEW: {
					intent = new Intent(this, getListClass());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("OPEN_LINK_IN_APP", true);
				}
				break;
				case ActivityMode.EXTERNAL:
					try {
						BrowserLauncher.openUrl(this, link);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(this, R.string.error_loading_url,
								Toast.LENGTH_SHORT).show();
					}
					break;
			}
			if (intent != null) {
				intent.putExtra("POSITION", position);
				intent.putExtra("CHANNELID", channelId);
				intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityTitles
						.getTitle(this, activityIndex));
				intent.putExtra("SUPPRESS_ADMOB", isAdmobSuppressed());
				intent.putExtra("SUPPRESS_ADS", false);
				intent.putExtra("UP_INTENT", getUpIntent());
				intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
				intent.putExtra("ThemeResourceId", getThemeResourceId());

				try {
					IntentLauncher.launch(this, intent);
				} catch (ActivityNotFoundException e) {
					// Do nothing.
				}
			}
		}
	}

	/**
	 * force true skips the age check and onFeedStarting. For example, a last update at minute 0
	 * gives a next run at minute 5: at minute 7 compareTo is negative and a refresh starts, while
	 * at minute 3 it is positive and nothing starts. Nothing happens while responseReceiver is set
	 * or feedUrl is null or empty.
	 */
	public final void refreshFeed(boolean force) {
		if (responseReceiver == null && feedUrl != null && !feedUrl.equals("")) {
			ContentResolver cr = getContentResolver();
			ContentValues values = new ContentValues();
			values.put("title", feedUrl);
			values.put("link", feedUrl);
			// Inserts a channel row for feedUrl and reads it back through the returned Uri;
			// channelId is taken from that Uri's id.
			Uri channel = cr.insert(FeedContract.ChannelsContract.CONTENT_URI, values);

			String now = DateParser.now();
			Cursor cursor = cr.query(channel, null, null, null, null);
			// Refresh when forced or when the last update is more than five minutes old
			boolean start = false;
			if (cursor != null && cursor.moveToFirst()) {
				channelId = ContentUris.parseId(channel);
				if (!force) {
					int colIndex = cursor
							.getColumnIndexOrThrow("last_update");
					String lastUpdate = cursor.getString(colIndex);
					if (lastUpdate == null || lastUpdate.equals("")) {
						start = true;
					} else {
						Date lastRun = DateParser.parse(lastUpdate);
						if (lastRun == null) {
							start = true;
						} else {
							Calendar cal = Calendar.getInstance();
							cal.setTime(lastRun);
							cal.add(Calendar.MINUTE, 5);
							Date nextRun = cal.getTime();
							Date nowDate = DateParser.parse(now);
							// Stays -1 when either date fails to parse, which counts as due.
							int comparison = -1;
							if (nextRun != null && nowDate != null) {
								comparison = nextRun.compareTo(nowDate);
							}
							if (comparison < 0) {
								start = true;
							}
						}
					}
				} else {
					start = true;
				}
				cursor.close();
			}
			if (start) {
				// A forced refresh does not call onFeedStarting.
				if (!force) {
					onFeedStarting();
				}
				/* Register broadcast receiver */
				IntentFilter intentFilter = new IntentFilter(
						"net.mivorio.dev260045.app434616.intent.action.FEED_PROCESSED");
				intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
				responseReceiver = new RSSResponseReceiver();
				// Registered before startService so a completion broadcast sent after the service
				// starts finds a receiver.
				registerReceiver(responseReceiver, intentFilter);

				// Clear last update time
				ContentValues updateValues = new ContentValues();
				updateValues.put("last_update", "");
				// While the refresh runs, the blank value makes any non-forced check treat the
				// feed as due.
				cr.update(FeedContract.ChannelsContract.CONTENT_URI, updateValues, "_id=?",
						new String[]{channelId + ""});

				Intent intent = new Intent(this, RssService.class);
				intent.putExtra("URL",
						feedUrl);
				intent.putExtra("CHANNEL_ID",
						channelId);
				intent.putExtra("MEDIA_SUPPORT",
						isMediaSupported());
				intent.putExtra(
						"REMOVE_ITEMS_NOT_IN_FEED",
						false);
				startService(intent);
			} else {
				unregisterResponseReceiver();
			}
		}
	}

	protected abstract String getFeedUrl();

	@Override
	public final void onEntryLongClick(Cursor cursor, int position) {
		if (position >= 0) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			int titleIndex = cursor.getColumnIndexOrThrow("title");
			String title = cursor.getString(titleIndex);
			int linkIndex = cursor.getColumnIndexOrThrow("link");
			String link = cursor.getString(linkIndex);
			if (title != null && !title.equals("")) {
				link = title + ": " + link;
			}
			shareIntent.putExtra(Intent.EXTRA_TEXT, link);
			startActivity(Intent.createChooser(shareIntent,
					getString(R.string.share_using)));
		}
	}

	protected abstract boolean isMediaSupported();

	protected abstract boolean isAdmobSuppressed();

	protected abstract String getAnalyticsType();

	protected abstract String getActivityTitle();

	protected abstract void onFeedStarting();

	protected abstract void onFeedStopped();

	protected abstract Class<?> getListClass();

	protected abstract Intent getUpIntent();

	protected abstract int getThemeResourceId();

	/**
	 * The null check lets both the receiver and onPause call this without unregistering twice, and
	 * nulling the field reopens refreshFeed.
	 */
	protected final void unregisterResponseReceiver() {
		if (responseReceiver != null) {
			unregisterReceiver(responseReceiver);
			responseReceiver = null;
		}
	}

	/**
	 * Expands the refresh item's action view and clears any pending request.
	 */
	protected final void startRefreshing() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
			refreshing = false;
		} else {
			// Menu not created yet; start once it is
			refreshing = true;
		}
	}

	/**
	 * onFeedStopped runs on every call, including from onPause when no refresh was running.
	 */
	protected final void stopRefreshing() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
		}
		onFeedStopped();
		refreshing = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		feedUrl = getFeedUrl();
		// Array entries are relative to the package: with package p and entry X the match is p.X,
		// and no match leaves -1.
		if (activityIndex == -1) {
			// Find this activity's position in the configured activity list
			String[] activityClasses = getResources().getStringArray(
					R.array.activity_000_classes);
			String className = getClass().getName();
			String base = this.getPackageName() + ".";
			int index = -1;
			for (int i = 0; i < activityClasses.length; i++) {
				String entryClassName = base + activityClasses[i];
				if (className.equals(entryClassName)) {
					index = i;
					break;
				}
			}
			activityIndex = index;
		}

		// refreshFeed runs before initLoader so channelId is set when onCreateLoader builds its
		// query; with no feed URL the loader is skipped.
		registerStartReceiver();
		refreshFeed(false);
		if (feedUrl != null && !feedUrl.equals("")) {
			getSupportLoaderManager().initLoader(1, null, this);
		}
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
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
		return new android.support.v4.content.CursorLoader(this,
				FeedContract.EntriesContract.CONTENT_URI, entryProjection, selection,
				selectionArgs, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Stores the item and replays a startRefreshing that came before the menu existed.
		refreshItem = menu.findItem(R.id.refresh);
		if (refreshing) {
			startRefreshing();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		switch (loader.getId()) {
			case 1:
				swapCursor(cursor);
				break;
			default:
				// Query not recognized.
				return;
		}
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		swapCursor(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Forced, yet still ignored while a refresh runs, because refreshFeed returns while
			// responseReceiver is set.
			case R.id.refresh:
				refreshFeed(true);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume registers the start receiver again and reruns the non-forced check, so a feed
		// left for more than five minutes refreshes on return.
		if (startReceiver != null) {
			unregisterReceiver(startReceiver);
			startReceiver = null;
		}
		unregisterResponseReceiver();
		stopRefreshing();
		Intent intent = new Intent(this, RssService.class);
		stopService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerStartReceiver();
		refreshFeed(false);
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
