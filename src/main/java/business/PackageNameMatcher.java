/*
 * Raw Predicate that matches AppRegistry entries by exact package name; test casts its argument to
 * AppInfo, so any other object throws ClassCastException.
 */
package business;

import java.util.function.Predicate;

public final class PackageNameMatcher implements Predicate {
    public final String packageName;

    public PackageNameMatcher(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final boolean test(Object o) {
        return ((AppRegistry.AppInfo) o).packageName.equals(this.packageName);
    }
}
