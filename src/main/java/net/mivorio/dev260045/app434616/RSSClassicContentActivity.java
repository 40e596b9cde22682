/*
 * Shows feed entries as swipeable pages. ContentPagerAdapter turns the cursor row at each position
 * into an RSSContentFragment with its title, link, getItemContent text and a relative publish
 * time. getMenuResId picks the menu from the entry under the pager.
 */
package net.mivorio.dev260045.app434616;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity {
	public final class ContentPagerAdapter extends CursorPagerAdapter {

		public ContentPagerAdapter(Context context, FragmentManager fm) {
			super(context, fm);
		}

		/**
		 * timeAgo stays empty when pubdate is blank or does not parse, so the fragment gets no age
		 * text.
		 */
		@Override
		public final Fragment createFragment(Cursor cursor) {
			int colIndex = cursor.getColumnIndexOrThrow("title");
			String title = cursor.getString(colIndex);

			colIndex = cursor.getColumnIndexOrThrow("link");
			String link = cursor.getString(colIndex);

			String content = getItemContent(cursor);

			colIndex = cursor.getColumnIndexOrThrow("pubdate");
			String timeAgo = "";
			String pubDate = cursor.getString(colIndex);
			if (pubDate != null && !pubDate.equals("")) {
				Date publishedDate = DateParser.parse(pubDate);
				Date currentDate = new Date();
				if (publishedDate != null) {
					timeAgo = DateParser.timeAgo(publishedDate, currentDate);
				}
			}
			return RSSContentFragment.newInstance(title, link, content, timeAgo,
					openLinkInApp);
		}
	}

	@Override
	protected final CursorPagerAdapter createAdapter() {
		return new ContentPagerAdapter(this, getSupportFragmentManager());
	}

	@Override
	protected final ViewPager createPager() {
		return (WebViewPager) findViewById(R.id.pager);
	}

	/**
	 * link stays "" when there is no cursor or pager or the current item is out of range; the
	 * fuller menu is chosen only when links open in the app and the current entry has a link.
	 */
	@Override
	protected final int getMenuResId() {
		String link = "";
		Cursor cursor = pagerAdapter.getCursor();
		if (cursor != null && pager != null && cursor.moveToPosition(pager.getCurrentItem())) {
			int colIndex = cursor.getColumnIndexOrThrow("link");
			link = cursor.getString(colIndex);
		}
		int menuId = R.menu.rss_content_options_menu_no_refresh;
		if (openLinkInApp && !link.equals("")) {
			menuId = R.menu.rss_content_options_menu;
		}
		return menuId;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "RSS Content";
	}

	@Override
	public String[] getParentClassNamesArray() {
		return new String[]{};
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.rss_details_main);
	}
}
