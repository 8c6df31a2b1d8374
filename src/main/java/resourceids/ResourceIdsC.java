/*
 * Exposes a single integer constant, assigned in the static initializer.
 */
package resourceids;

public abstract class ResourceIdsC {
    public static final int id;

    static {
        id = 2131493012;
    }
}
