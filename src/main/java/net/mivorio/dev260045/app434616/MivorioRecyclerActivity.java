/*
 * Sets up a card grid for a screen. onCreate takes a span count from the screen width in dp and
 * from the maximum for the current orientation, both supplied by the subclass. It converts the
 * decoration size from dp to pixels, insets every card by it, and installs the adapter that
 * createAdapter returns. swapCursor later passes a loader's cursor to that adapter, so it must
 * come after onCreate, and createAdapter must return a CardCursorAdapter.
 */
package net.mivorio.dev260045.app434616;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A screen whose list is a grid of cards: the layout hooks size the grid, and the loader's cursor
 * goes to the adapter from createAdapter.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    /**
     * Null until onCreate assigns it, so swapCursor called before onCreate fails.
     */
    protected RecyclerView.Adapter adapter;

    /**
     * As many spans of at least minSpanSize as the width holds, kept between minSpans and maxSpans.
     */
    static int spanCount(float widthDp, float minSpanSize, int minSpans, int maxSpans) {
        // The cast floors the quotient, e.g. 900 dp / 180 gives 5 spans. A zero or negative
        // minimum span size skips the division and takes maxSpans.
        int spans = minSpanSize > 0 ? (int) (widthDp / minSpanSize) : maxSpans;
        // minSpans is applied last, so it wins when it exceeds maxSpans: with minSpans 3 and
        // maxSpans 2 the result is 3.
        return Math.max(minSpans, Math.min(maxSpans, spans));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        // Only the maximum depends on orientation; screenWidthDp already reports the width for the
        // current rotation.
        int maxSpans = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
        int spans = spanCount(config.screenWidthDp, getLayoutMinSpanSize(), getLayoutMinSpans(), maxSpans);
        // Multiplying by density turns dp into pixels, truncated: 4 dp at density 2.0 gives 8 px.
        final int spacing = (int) (getDecorationSize() * getResources().getDisplayMetrics().density);

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(this, spans));
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every side of every card gets the same inset. Neighbouring cards are therefore
                // two insets apart, while the grid's outer edge gets one.
                outRect.set(spacing, spacing, spacing, spacing);
            }
        });
        adapter = createAdapter();
        list.setAdapter(adapter);
    }

    /**
     * The cast throws ClassCastException unless createAdapter returned a CardCursorAdapter.
     */
    public void swapCursor(Cursor cursor) {
        ((CardCursorAdapter) adapter).swapCursor(cursor);
    }

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract float getDecorationSize();

    protected abstract int getDecorationType();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract int getLayoutColumns();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract float getLayoutMinSpanSize();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutStyle();
}
