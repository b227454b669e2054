/*
 * Resolves a Package through Package.getPackage, using the name TraceSupport.getPackageName
 * returns for the given string.
 */
package stacktrace;

import trace.PackageFinder;
import trace.TraceSupport;

public class PackageResolver implements PackageFinder {
   
    @Override
    public Package findPackage(ClassLoader classLoader, String packageName) {
        return Package.getPackage(TraceSupport.getPackageName(packageName));
    }
}
