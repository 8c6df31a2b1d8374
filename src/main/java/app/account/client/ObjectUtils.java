/*
 * Null-tolerant equality and hashing helpers, plus a builder for toString output in the form
 * SimpleName{a=1, b=x}.
 */
package app.account.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ObjectUtils {
    public static boolean equal(Object first, Object second) {
        // The same reference, including both null, counts as equal. Otherwise a null first
        // argument is unequal, and a non-null one decides through its equals.
        if (first != second) {
            return first != null && first.equals(second);
        }
        return true;
    }

    public static int hashCode(Object... values) {
        // Combines the values in order, so the same values in another order usually hash
        // differently; a null element contributes 0.
        return Arrays.hashCode(values);
    }

    public static ToStringHelper toStringHelper(Object target) {
        return new ToStringHelper(target, null);
    }

    public static final class ToStringHelper {
        private final List entries;
        private final Object target;

        ToStringHelper(Object target, Object marker) {
            Checks.checkNotNull(target);
            this.target = target;
            this.entries = new ArrayList();
        }

        public ToStringHelper addField(String name, Object value) {
            Checks.checkNotNull(name);
            // A null value is written as the text null.
            String entry = name + "=" + value;
            this.entries.add(entry);
            return this;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(100);
            sb.append(this.target.getClass().getSimpleName());
            sb.append('{');
            int size = this.entries.size();
            for (int i = 0; i < size; i++) {
                sb.append((String) this.entries.get(i));
                // Example: entries a=1 and b=2 on a Point give Point{a=1, b=2}, and with no
                // entries the result is Point{}.
                if (i < size - 1) {
                    sb.append(", ");
                }
            }
            sb.append('}');
            return sb.toString();
        }
    }
}
