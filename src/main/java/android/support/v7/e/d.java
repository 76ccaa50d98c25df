package android.support.v7.e;

/**
 * Styleable attribute array for RecyclerView. Each index constant is a position in this array, so
 * the two must change together.
 */
public final class d
{
    public static final int RecyclerView_android_orientation;
    public static final int RecyclerView_layoutManager;
    public static final int RecyclerView_reverseLayout;
    public static final int RecyclerView_spanCount;
    public static final int RecyclerView_stackFromEnd;
    public static final int[] RecyclerView;

    static
    {
        RecyclerView_android_orientation = 0;
        RecyclerView_layoutManager = 1;
        // Five entries, matching the index constants 0 to 4. Their values do not follow
        // declaration order.
        int[] attrs = new int[5];
        attrs[0] = 16842948;
        attrs[1] = 2130772199;
        attrs[2] = 2130772200;
        attrs[3] = 2130772201;
        attrs[4] = 2130772202;
        RecyclerView = attrs;
        RecyclerView_reverseLayout = 3;
        RecyclerView_spanCount = 2;
        RecyclerView_stackFromEnd = 4;
    }
}
