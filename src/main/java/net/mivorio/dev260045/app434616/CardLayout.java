package net.mivorio.dev260045.app434616;

/**
 * The layout a card is inflated from, and the colour set for it.
 */
public final class CardLayout {
    final int layoutId;
    int color;

    public CardLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
