package android.support.v7.c;

/**
 * Style resource ids for the card view themes. Each value must match the packaged resource.
 */
public final class d
{
    public static final int Base_CardView;
    public static final int CardView;
    public static final int CardView_Dark;
    public static final int CardView_Light;

    static
    {
        Base_CardView = 2131361948;
        CardView = 2131361932;
        CardView_Dark = 2131361990;
        CardView_Light = 2131361991;
    }
}
