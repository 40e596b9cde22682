package net.mivorio.dev260045.app434616;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: opens one feed screen as the launcher would, with the stand-in feed server
 * running, prints its title and cards, and saves a picture of it under target/ once the cards'
 * images have arrived.
 * Run it with: mvn -q test -Dtest=Launch -Dscreen=Rss64389
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "Rss64389");
        Class<? extends Activity> screenClass = Class.forName(getClass().getPackage().getName() + "." + screen)
                .asSubclass(Activity.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(screenClass, launcher).setup().get();
        Host.refresh();

        System.out.println("Screen: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Card: " + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
            Object imageLoad = list.getChildAt(i).findViewById(R.id.image).getTag();
            while (imageLoad instanceof Request && ((Request) imageLoad).isRunning()) {
                Host.settle();
            }
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The first drawing starts the images' cross-fades; the picture is drawn again once they are over.
        decor.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/" + screen + ".png");
    }
}
