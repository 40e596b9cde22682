package net.mivorio.dev260045.app434616;

/**
 * Styling shared by every card.
 */
public final class CardStyle {
    /** The cards' colour; 0 leaves them in the theme's colorPrimary. */
    public static int color = 0;
}
