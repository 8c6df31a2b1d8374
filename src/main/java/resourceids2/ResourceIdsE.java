/*
 * Holds one integer constant, assigned once in the static initializer.
 */
package resourceids2;

public abstract class ResourceIdsE {

    public static final int id;

    static {
        id = 2131230856;
    }
}
