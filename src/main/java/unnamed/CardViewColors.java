/*
 * Holds four int constants, one per card view color name; as compile-time constants they are
 * inlined wherever used.
 */
package unnamed;

public final class CardViewColors {
    public static final int cardview_dark_background = 2131099701;

    public static final int cardview_light_background = 2131099702;

    public static final int cardview_shadow_end_color = 2131099703;

    public static final int cardview_shadow_start_color = 2131099704;
}
