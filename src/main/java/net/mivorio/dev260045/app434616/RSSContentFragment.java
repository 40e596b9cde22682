/*
 * Builds one entry page from the arguments that newInstance packs. onCreateView renders the title
 * as HTML and shows the relative time. It loads the content into a WebView, using the entry link
 * as base URL, and wires the link text. Clicking the link either loads it into that same WebView
 * and sets linkShown, or hands it to BrowserLauncher. onOptionsItemSelected reloads the WebView
 * for refresh only once linkShown is set.
 */
package net.mivorio.dev260045.app434616;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One entry's page: its title, how long ago it was published, its content and its link. The link
 * opens in the browser, or in the page when openLinkInApp is set.
 */
public class RSSContentFragment extends Fragment {
    private WebView webView;
    /**
     * Stays false while the WebView holds the inline content, so refresh is not consumed here
     * until the link itself has been loaded.
     */
    private boolean linkShown = false;

    /**
     * The values travel in the arguments Bundle, which the fragment keeps when the system
     * recreates it.
     */
    public static RSSContentFragment newInstance(String title, String link, String content, String timeAgo,
                                                 boolean openLinkInApp) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("link", link);
        args.putString("content", content);
        args.putString("timeAgo", timeAgo);
        args.putBoolean("openLinkInApp", openLinkInApp);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onOptionsItemSelected to be called for this fragment's menu items.
        setHasOptionsMenu(true);
        final Bundle args = getArguments();
        View view = inflater.inflate(R.layout.rss_content_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(Html.fromHtml(args.getString("title"), FeedEntryCardAdapter.imageGetter, null));
        ((TextView) view.findViewById(R.id.date)).setText(args.getString("timeAgo"));
        webView = (WebView) view.findViewById(R.id.content);
        webView.setWebViewClient(new WebViewClient());
        // With the link as base URL, relative paths inside the content resolve against the entry's
        // own address.
        webView.loadDataWithBaseURL(args.getString("link"), args.getString("content"), "text/html", "UTF-8", null);
        TextView link = (TextView) view.findViewById(R.id.link);
        link.setText(args.getString("link"));
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (args.getBoolean("openLinkInApp")) {
                    // Loading in place replaces the inline content; setting the flag is what lets
                    // refresh reload this page from then on.
                    webView.loadUrl(args.getString("link"));
                    linkShown = true;
                } else {
                    try {
                        BrowserLauncher.openUrl(getActivity(), args.getString("link"));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In every other case the item goes back to the default handling, so the activity or
        // another fragment may still process it.
        if (item.getItemId() == R.id.refresh && linkShown) {
            webView.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
