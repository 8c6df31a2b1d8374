/*
 * Holds one integer constant, assigned once in the static initializer.
 */
package resourceids;

public abstract class ResourceIdsA {
    public static final int id;

    static {
        id = 2131231021;
    }
}
