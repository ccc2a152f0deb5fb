/*
 * Builds an insertion-ordered set that drops repeats. For example, of("a", "b", "a") gives [a, b].
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds sets.
 */
public final class SetUtil {
    @SafeVarargs
    public static <T> Set<T> of(T... elements) {
        return new LinkedHashSet<>(Arrays.asList(elements));
    }
}
