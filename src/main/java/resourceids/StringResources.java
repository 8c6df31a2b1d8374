/*
 * Four int resource id constants, named for labels and a layout mode, fixed once in the static
 * initializer.
 */
package resourceids;

public abstract class StringResources {
    public static final int cancelLabel;
    public static final int confirmLabel;
    public static final int dismissLabel;
    public static final int layoutMode;

    static {
        cancelLabel = 2131886147;
        confirmLabel = 2131886177;
        dismissLabel = 2131886206;
        layoutMode = 2131886368;
    }
}
