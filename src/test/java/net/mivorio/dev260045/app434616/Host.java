package net.mivorio.dev260045.app434616;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The host's part that Robolectric leaves out: running started services, and letting the main
 * looper deliver broadcasts and the loaders' results from their threads.
 */
final class Host {

    static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(RssService.class, intent).create().handleIntent().destroy();
        }
    }

    static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, i = 0; quiet < 5 && i < 300; i++) {
            looper.idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            quiet = looper.isIdle() ? quiet + 1 : 0;
        }
    }

    /** Runs the refreshes that the screen started, and lets their results arrive. */
    static void refresh() throws InterruptedException {
        settle();
        runStartedServices();
        settle();
    }
}
