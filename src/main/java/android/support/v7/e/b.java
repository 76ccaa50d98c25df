package android.support.v7.e;

/**
 * Dimension resource ids for drag scrolling and swipe escape limits in the item touch helper.
 */
public final class b
{
    public static final int item_touch_helper_max_drag_scroll_per_frame;
    public static final int item_touch_helper_swipe_escape_max_velocity;
    public static final int item_touch_helper_swipe_escape_velocity;

    static
    {
        item_touch_helper_max_drag_scroll_per_frame = 2131296382;
        item_touch_helper_swipe_escape_max_velocity = 2131296383;
        item_touch_helper_swipe_escape_velocity = 2131296384;
    }
}
