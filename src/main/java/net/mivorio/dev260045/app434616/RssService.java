/*
 * Downloads one feed per intent on the service's worker thread and writes its entries through a
 * FeedWriter. onHandleIntent reads the channel id, URL and flags from the extras, broadcasts
 * FEED_STARTING and stores the refresh time in shared preferences. It then fetches over HTTP,
 * unwraps gzip and parses the stream with an XmlParser built from FeedRuleFactory rules. Ordinary
 * feeds are sniffed from their first bytes to choose RDF, RSS or Atom rules, while the
 * FLICKR_ACTIVITY path uses only RSS rules. The static parser is shared with onDestroy, which
 * clears its running flag, and FEED_PROCESSED is broadcast once activeFeedCount is back at zero.
 */
package net.mivorio.dev260045.app434616;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.xml.parser.ParseException;
import com.xml.parser.XmlParser;
import com.xml.parser.rules.Rule;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService {

    /**
     * One static slot shared by the current run and onDestroy. It is set just before parsing and
     * cleared at the end of each run that had extras.
     */
    private static XmlParser<FeedWriter> parser;
    /**
     * Raised after the start broadcast and lowered after writer.finish. IntentService handles
     * intents one at a time, so within one service it goes 0, 1, 0 for each intent and
     * FEED_PROCESSED follows each run.
     */
    private static int activeFeedCount = 0;
    private long channelId;
    private Handler handler;
    private FeedWriter writer;
    private FeedRuleFactory parserFactory;
    private String url;

    public RssService() {
        // IntentService uses this name for its worker thread.
        super("RssService");
        channelId = -1L;
        url = "";
        handler = null;
        writer = null;
        parserFactory = new FeedRuleFactory();
    }

    private void showMessage(String message) {
        // Messages are dropped when onCreate has not run yet.
        if (handler != null) {
            // The handler was built in onCreate on the main thread, so posting runs the Toast
            // there and not on the worker thread.
            handler.post(new ToastMessage(message));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Clearing running makes the fetched check after parse come out false, so a run stopped by
        // destruction deletes no rows.
        if (parser != null) {
            parser.running = false;
            parser = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // An intent without extras does nothing at all: no broadcasts, no count change and no
        // download.
        Bundle extras = intent.getExtras();
        url = "";
        if (extras != null) {
            // getLong gives 0 when the key is missing.
            channelId = extras.getLong("CHANNEL_ID");
            url = extras.getString("URL", "");
            boolean mediaSupport = extras.getBoolean("MEDIA_SUPPORT");
            boolean flickrActivity = extras.getBoolean("FLICKR_ACTIVITY", false);

            Intent startingIntent = new Intent();
            startingIntent.setAction("net.mivorio.dev260045.app434616.intent.action.FEED_STARTING");
            startingIntent.addCategory(Intent.CATEGORY_DEFAULT);
            startingIntent.putExtra("URL", url);
            startingIntent.putExtra("STARTING", true);
            sendBroadcast(startingIntent);
            activeFeedCount++;
            // Taken before the download. It is saved as this channel's refresh date and later used
            // as the cutoff for deleting rows.
            String lastUpdate = DateParser.now();
            // Set once the whole feed was read, so a failed or stopped fetch removes nothing.
            boolean fetched = false;
            String channelKey = String.valueOf(extras.getLong("CHANNEL_ID"));
            SharedPreferences sharedPreferences = getSharedPreferences("net.mivorio.dev260045.app434616.RssRefreshDates", MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putString(channelKey, lastUpdate);
                    // commit writes to storage synchronously before the download starts.
                    editor.commit();
                }
            }
            if (!flickrActivity) {
                boolean isPinterest = false;
                if (url != null && !url.equals("")) {
                    // Detected only by the host appearing in the URL; the result goes to
                    // FeedWriter.
                    if (url.contains("www.pinterest.com")) {
                        isPinterest = true;
                    }
                }
                writer = new FeedWriter(getContentResolver(), channelId, mediaSupport, isPinterest);
                writer.start();
                // The user agent is set both as a system property and as a client parameter.
                System.setProperty("httpclient.useragent", "Mozilla/5.0 (net.mivorio.dev260045.app434616)");
                HttpClient httpclient = new DefaultHttpClient();
                HttpParams httpParams = httpclient.getParams();
                try {

                    HttpGet httpGet = new HttpGet(url);
                    // The socket timeout of 10000 ms is 10 seconds. Redirects are turned off, so a
                    // moved feed's own response is read as-is.
                    httpParams.setParameter("http.socket.timeout", 10000);
                    httpParams.setParameter("http.useragent", "Mozilla/5.0 (net.mivorio.dev260045.app434616)");
                    HttpClientParams.setRedirecting(httpParams, false);
                    HttpResponse httpResponse = httpclient.execute(httpGet);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream contentStream = httpEntity.getContent();
                    Header header = httpResponse.getFirstHeader("Content-Encoding");
                    boolean gzipped = false;
                    if (header != null) {
                        String encoding = header.getValue();
                        // The body is unwrapped only when Content-Encoding equals gzip, ignoring
                        // case.
                        gzipped = encoding.equalsIgnoreCase("gzip");
                    }
                    if (gzipped) {
                        contentStream = new GZIPInputStream(contentStream);
                    }
                    // The pushback capacity of 1024 matches the sniff buffer, so every byte read
                    // for sniffing can be pushed back.
                    PushbackInputStream pushbackStream = new PushbackInputStream(new SkippingInputStream(contentStream), 1024);
                    try {
                        byte[] buffer = new byte[1024];
                        int bytesRead = pushbackStream.read(buffer);
                        String head = new String(buffer);
                        boolean isRdf = head.contains("<rdf:RDF");
                        boolean isAtom = head.contains("<feed");
                        boolean isRss = head.contains("<rss");
                        if (bytesRead > 0) {
                            // Returns the sniffed bytes to the stream, so the parser reads from
                            // byte 0. Example: a 300-byte read puts back exactly those 300 bytes.
                            // An empty stream gives -1 and nothing is unread.
                            pushbackStream.unread(buffer, 0, bytesRead);
                        }
                        // format not recognised from the first bytes: try both RSS and Atom
                        if (!isRdf && !isAtom && !isRss) {
                            isRss = true;
                            isAtom = true;
                        }
                        // RDF adds two rule sets. Example: a head that contains only "<rss" gets
                        // RssRules alone.
                        ArrayList<Rule> rules = new ArrayList<>();
                        if (isRdf) {
                            parserFactory.addRules(rules, new FeedRuleFactory.RdfRules(), mediaSupport, true);
                            parserFactory.addRules(rules, new FeedRuleFactory.RdfItemRules(), mediaSupport, true);
                        }
                        if (isRss) {
                            parserFactory.addRules(rules, new FeedRuleFactory.RssRules(mediaSupport), mediaSupport, true);
                        }
                        if (isAtom) {
                            parserFactory.addRules(rules, new FeedRuleFactory.AtomRules(), mediaSupport, true);
                        }
                        Rule[] ruleArray = rules.toArray(new Rule[rules.size()]);
                        parser = new XmlParser<>(ruleArray);
                        parser.parse(pushbackStream, writer);
                        // parser is read again here because onDestroy may have nulled it or
                        // cleared its flag during parsing.
                        fetched = parser != null && parser.running;

                    } catch (ParseException e) {
                        showMessage(getString(R.string.error_parsing_xml));
                    } catch (Exception e) {
                        // other read or parse failures end the refresh silently
                    } finally {
                        if (pushbackStream != null) {
                            pushbackStream.close();
                        }
                        contentStream.close();
                    }
                } catch (UnknownHostException e) {
                    showMessage(getString(R.string.unable_to_resolve_host));
                } catch (IOException e) {
                    showMessage(e.getMessage());
                } catch (IllegalArgumentException e) {
                    showMessage(e.getMessage());
                } catch (IllegalStateException e) {
                    showMessage(getString(R.string.invalid_url_unable_to_process_data));
                }
                // Shuts the connection manager down after success and after each caught failure.
                httpclient.getConnectionManager().shutdown();
            } else {
                // Flickr path: media support is forced on, the Pinterest flag is off, the format
                // is not sniffed and the stream is not wrapped in SkippingInputStream. Here the
                // user agent is set only as a system property.
                writer = new FeedWriter(getContentResolver(), channelId, true, false);
                writer.start();
                System.setProperty("httpclient.useragent", "net.mivorio.dev260045.app434616");
                HttpClient httpclient = new DefaultHttpClient();
                HttpParams httpParams = httpclient.getParams();
                try {

                    HttpGet httpGet = new HttpGet(url);
                    httpParams.setParameter("http.socket.timeout", 10000);
                    HttpClientParams.setRedirecting(httpParams, false);
                    HttpResponse httpResponse = httpclient.execute(httpGet);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream contentStream = httpEntity.getContent();
                    Header header = httpResponse.getFirstHeader("Content-Encoding");
                    boolean gzipped = false;
                    if (header != null) {
                        String encoding = header.getValue();
                        gzipped = encoding.equalsIgnoreCase("gzip");
                    }
                    if (gzipped) {
                        contentStream = new GZIPInputStream(contentStream);
                    }
                    PushbackInputStream pushbackStream = new PushbackInputStream(contentStream, 1024);
                    try {
                        ArrayList<Rule> rules = new ArrayList<>();
                        // Only RSS rules are added, and the last addRules argument is false,
                        // unlike every call in the other path.
                        parserFactory.addRules(rules, new FeedRuleFactory.RssRules(true), true, false);
                        Rule[] ruleArray = rules.toArray(new Rule[rules.size()]);
                        parser = new XmlParser<>(ruleArray);
                        parser.parse(pushbackStream, writer);
                        fetched = parser != null && parser.running;

                    } catch (ParseException e) {
                        showMessage(getString(R.string.error_parsing_xml));
                    } catch (Exception e) {
                        // other read or parse failures end the refresh silently
                    } finally {
                        if (pushbackStream != null)
                            pushbackStream.close();
                        contentStream.close();
                    }
                } catch (UnknownHostException e) {
                    showMessage(getString(R.string.unable_to_resolve_host));
                } catch (IOException e) {
                    showMessage(e.getMessage());
                } catch (IllegalArgumentException e) {
                    showMessage(e.getMessage());
                } catch (IllegalStateException e) {
                    showMessage(getString(R.string.invalid_url_unable_to_process_data));
                }
                httpclient.getConnectionManager().shutdown();
            }
            // Runs after either branch, whatever the fetch outcome.
            writer.finish();
            activeFeedCount--;
            // After a whole fetch, rows of this channel whose last_update is earlier than the time
            // taken before the download are deleted.
            if (fetched && extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false)) {
                String[] selectionArgs = {
                        String.valueOf(extras.getLong("CHANNEL_ID")), lastUpdate
                };
                getContentResolver().delete(FeedContract.EntriesContract.CONTENT_URI, "channel_id= ? AND last_update < ?", selectionArgs);
            }
            // The broadcast carries this run's URL with STARTING false, matching the start
            // broadcast's keys.
            if (activeFeedCount == 0) {
                Intent processedIntent = new Intent();
                processedIntent.setAction("net.mivorio.dev260045.app434616.intent.action.FEED_PROCESSED");
                processedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                processedIntent.putExtra("URL", url);
                processedIntent.putExtra("STARTING", false);
                sendBroadcast(processedIntent);
            }
            // Cleared so that a later onDestroy finds no parser from a finished run.
            parser = null;
        }

    }

    private final class ToastMessage implements Runnable {

        String text;

        public ToastMessage(String text) {
            this.text = text;
        }

        @Override
        public final void run() {
            // The service itself is the Toast's context, and the text shows for the short
            // duration.
            Toast.makeText(RssService.this, text, Toast.LENGTH_SHORT).show();
        }
    }


    // skip() that falls back to read() when the wrapped stream skips nothing
    static final class SkippingInputStream extends FilterInputStream {

        public SkippingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public final long skip(long totalBytesToSkip) throws IOException {
            // Example: for skip(10), if in.skip returns 4 and then 0, the zero pass reads one
            // byte, making 5, and the loop goes on. The result is short of the request only when
            // read hits end of stream. A request of 0 or less returns 0.
            long totalBytesSkipped = 0L;
            while(totalBytesSkipped < totalBytesToSkip) {
                long bytesSkipped = in.skip(totalBytesToSkip - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    // This read() is FilterInputStream's and reads one byte from the wrapped
                    // stream.
                    int currentByte = read();
                    if (currentByte != -1)
                        bytesSkipped = 1L;
                    else
                        break;
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

}
