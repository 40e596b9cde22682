package net.mivorio.dev260045.app434616;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * The host's part that Robolectric leaves out: running started services, and letting the main
 * looper deliver broadcasts and the loaders' results from their threads. Also a feed server on an
 * ephemeral port of this machine.
 */
final class Host {
    private static final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private static HttpServer server;

    static String sample(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/feeds", name)), StandardCharsets.UTF_8);
    }

    /** Serves the body at the path, gzip-encoded when the path ends in .gz; returns its URL. */
    static String serve(String path, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (path.endsWith(".gz")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(bytes);
            }
            bytes = zipped.toByteArray();
        }
        bodies.put(path, bytes);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String requested = exchange.getRequestURI().getPath();
                byte[] reply = bodies.get(requested);
                if (requested.endsWith(".gz")) {
                    exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                }
                exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (reply != null) {
                        out.write(reply);
                    }
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the services that the app started, with their feed URL replaced when url is given. */
    static void runStartedServices(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (url != null) {
                intent.putExtra("URL", url);
            }
            Robolectric.buildIntentService(RssService.class, intent).create().handleIntent().destroy();
        }
    }

    /**
     * Points the running feed screen and the refreshes it started at another feed URL, such as one
     * of serve(), and runs them; their broadcasts wait for the main looper.
     */
    static void refreshFrom(RSSActivityBase screen, String url) throws Exception {
        Field feedUrl = RSSActivityBase.class.getDeclaredField("feedUrl");
        feedUrl.setAccessible(true);
        feedUrl.set(screen, url);
        settle();
        runStartedServices(url);
    }

    static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, i = 0; quiet < 10 && i < 300; i++) {
            looper.idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            quiet = looper.isIdle() ? quiet + 1 : 0;
        }
    }

    /** Runs the refreshes that the screen started, and lets their results arrive. */
    static void refresh() throws InterruptedException {
        settle();
        runStartedServices(null);
        settle();
    }
}
