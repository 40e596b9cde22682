/*
 * Checks two palette helpers. A PaletteTarget asks for the image's original size and passes a
 * ready palette to the callback it was built with. Creating a PaletteCache leaves its static
 * key-to-swatch map, which the test reads by reflection, holding fourteen entries.
 */
package net.mivorio.dev260045.app434616;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.request.target.Target;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class PaletteTest {

    @Test
    public void paletteTargetAsksForTheOriginalSizeAndHandsThePaletteToItsCallback() {
        List<Palette> received = new ArrayList<>();
        PaletteTarget target = new PaletteTarget(received::add);
        // A two-slot array holds width and height because the lambda cannot assign to the test's
        // local variables.
        int[] size = new int[2];
        target.getSize((width, height) -> {
            size[0] = width;
            size[1] = height;
        });
        assertArrayEquals(new int[]{Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL}, size);

        // One swatch is enough, since only the palette reaching the callback once is checked.
        Palette palette = Palette.from(Collections.singletonList(new Palette.Swatch(Color.RED, 10)));
        target.onResourceReady(palette, null);
        assertEquals(List.of(palette), received);
    }

    @Test
    public void paletteCacheKeysTheSixStandardAndEightCustomTargetsApart() throws Exception {
        // The instance is not kept, and null is passed as its argument.
        new PaletteCache(null);
        Field keys = PaletteCache.class.getDeclaredField("swatchByKey");
        keys.setAccessible(true);
        // Passing null to get works because the field is static.
        Map<?, ?> swatchByKey = (Map<?, ?>) keys.get(null);
        assertEquals(14, swatchByKey.size());
        assertTrue(swatchByKey.containsValue(CustomPaletteTargets.EIGHTH));
    }
}
