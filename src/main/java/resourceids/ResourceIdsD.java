package resourceids;

/**
 * Holds four int resource ids as compile-time constants, kept in ascending order.
 */
public abstract class ResourceIdsD {
    public static final int firstId;
    public static final int secondId;
    public static final int thirdId;
    public static final int fourthId;

    static {
        firstId = 2131886147;
        secondId = 2131886177;
        thirdId = 2131886206;
        fourthId = 2131886368;
    }
}
