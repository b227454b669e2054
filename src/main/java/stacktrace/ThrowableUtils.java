/*
 * Static facade over TraceSupport for inspecting throwables and rendering their stack traces.
 * Every method forwards its arguments, in the same order, to the TraceSupport method of matching
 * purpose and returns its result, so cause lookup, filtering and the enabled flags are all decided
 * there. The formatting methods first wrap the throwable in a new ThrowableWrapper. Initializing
 * the class installs a StackTraceFormatter as TraceSupport's formatter and publishes the package
 * and class finders that this formatter reads.
 */
package stacktrace;

import java.util.Set;

import trace.ClassFinder;
import trace.ElementFormatter;
import trace.PackageFinder;
import trace.ThrowableWrapper;
import trace.TraceSupport;

public class ThrowableUtils {

    /**
     * StackTraceFormatter.formatPackageVersion reads both fields; they are public and mutable, so
     * reassigning either one changes how later package-version lookups find classes and packages.
     */
    public static PackageFinder packageResolver = new PackageResolver();
    public static ClassFinder classFinder = new ClassResolver();

    static {
        // Runs once, when ThrowableUtils is first initialized and after both finder fields above
        // are set; until then this line has not installed the formatter, so direct TraceSupport
        // use before that point does not get it from here.
        TraceSupport.setFormatter(new StackTraceFormatter());
    }

    // ========== 核心工具方法 ==========

    public static void printMessage(String message) {
        TraceSupport.printMessage(message);
    }

    /**
     * The four findCause variants differ only in which of type, regex and depth they pass on; each
     * forwards them unchanged to the TraceSupport method of the same name.
     */
    public static Throwable findCause(Throwable throwable, Class<?> type) {
        return TraceSupport.findCause(throwable, type);
    }

    public static Throwable findCauseAtDepth(Throwable throwable, Class<?> type, int i) {
        return TraceSupport.findCauseAtDepth(throwable, type, i);
    }

    public static Throwable findCauseWithMessage(Throwable throwable, Class<?> type, String regex) {
        return TraceSupport.findCauseWithMessage(throwable, type, regex);
    }

    public static Throwable findCauseWithMessageAtDepth(Throwable throwable, Class<?> type, String regex, int i) {
        return TraceSupport.findCauseWithMessageAtDepth(throwable, type, regex, i);
    }

    // ========== 配置工具方法 ==========

    public static void setDebug(boolean debugMode) {
        TraceSupport.setDebug(debugMode);
    }

    public static void setTraceEnabled(boolean enabled) {
        TraceSupport.setTraceEnabled(enabled);
    }

    public static void setLogEnabled(boolean enabled) {
        TraceSupport.setLogEnabled(enabled);
    }

    /**
     * Overrides the StackTraceFormatter set in the static block; the finder fields above are read
     * only through StackTraceFormatter.formatPackageVersion, so a formatter of another type need
     * not use them.
     */
    public static void setStackTraceFormatter(ElementFormatter formatter) {
        TraceSupport.setFormatter(formatter);
    }

    public static void reset() {
        TraceSupport.reset();
    }

    public static void flush() {
        TraceSupport.flush();
    }

    public static void resetFormatter() {
        // Nothing here reinstalls StackTraceFormatter, so whether the formatter left by this call
        // is the one from the static block is decided by TraceSupport.
        TraceSupport.resetFormatter();
    }

    // ========== 验证工具方法 ==========

    public static boolean isCausedBy(Throwable throwable, Class<?> type) {
        // Boolean counterpart of findCause; isCausedByMessage below likewise pairs with
        // findCauseWithMessage.
        return TraceSupport.isCausedBy(throwable, type);
    }

    public static boolean isCausedByMessage(Throwable throwable, Class<?> type, String regex) {
        return TraceSupport.isCausedByMessage(throwable, type, regex);
    }

    // ========== 转换工具方法 ==========

    public static String toTraceString(Throwable throwable) {
        return TraceSupport.toTraceString(throwable);
    }

    public static Throwable getRootCause(Throwable throwable) {
        return TraceSupport.getRootCause(throwable);
    }

    public static Throwable getCauseAt(Throwable throwable, int i) {
        return TraceSupport.getCauseAt(throwable, i);
    }

    // ========== 状态工具方法 ==========

    public static boolean isInitialized() {
        return TraceSupport.isInitialized();
    }

    public static boolean isTraceEnabled() {
        return TraceSupport.isTraceEnabled();
    }

    public static ElementFormatter getFormatter() {
        return TraceSupport.getFormatter();
    }

    // ========== 格式化工具方法 ==========

    public static String formatTrace(Throwable throwable) {
        // Each formatting method builds a fresh ThrowableWrapper for its call, so no wrapper is
        // shared between calls.
        return TraceSupport.formatTrace(new ThrowableWrapper(throwable));
    }

    public static String formatTraceWithDepth(Throwable throwable, int depth) {
        return TraceSupport.formatTraceWithDepth(new ThrowableWrapper(throwable), depth);
    }

    public static String formatTraceFiltered(Throwable throwable, int depth, boolean filterStandard) {
        return TraceSupport.formatTraceFiltered(new ThrowableWrapper(throwable), depth, filterStandard);
    }

    public static String formatTraceWithPackages(Throwable throwable, int depth, boolean filterStandard, boolean filterBootstrap) {
        return TraceSupport.formatTraceWithPackages(new ThrowableWrapper(throwable), depth, filterStandard, filterBootstrap);
    }

    /**
     * Argument order matters: filterAppRoot sits between filterStandard and filterBootstrap here,
     * while formatTraceWithPackages takes only those two, so swapping the boolean arguments still
     * compiles but changes the filtering.
     */
    public static String formatTraceWithOptions(Throwable throwable, int depth, boolean filterStandard, boolean filterAppRoot, boolean filterBootstrap) {
        return TraceSupport.formatTraceWithOptions(new ThrowableWrapper(throwable), depth, filterStandard, filterAppRoot, filterBootstrap);
    }

    public static String formatTraceForPackage(Throwable throwable, String packagePrefix) {
        return TraceSupport.formatTraceForPackage(new ThrowableWrapper(throwable), packagePrefix);
    }

    public static String formatTraceForRange(Throwable throwable, String startPackage, String endPackage) {
        return TraceSupport.formatTraceForRange(new ThrowableWrapper(throwable), startPackage, endPackage);
    }

    /**
     * The three sets are passed by reference, without copying here, in the order prefixes, exact
     * prefixes, exact classes; the ...With, ...All and ...Fully variants below keep that order and
     * add flags after the sets.
     */
    public static String formatTraceFilteredBy(Throwable throwable, Set<String> filterPrefixes,
                                               Set<String> filterExactPrefixes, Set<String> filterExactClasses) {
        return TraceSupport.formatTraceFilteredBy(new ThrowableWrapper(throwable), filterPrefixes, filterExactPrefixes, filterExactClasses);
    }

    public static String formatTraceFilteredWith(Throwable throwable, Set<String> filterPrefixes,
                                                 Set<String> filterExactPrefixes, Set<String> filterExactClasses,
                                                 boolean showLibraryVersions) {
        return TraceSupport.formatTraceFilteredWith(new ThrowableWrapper(throwable), filterPrefixes, filterExactPrefixes, filterExactClasses, showLibraryVersions);
    }

    public static String formatTraceFilteredAll(Throwable throwable, Set<String> filterPrefixes,
                                                Set<String> filterExactPrefixes, Set<String> filterExactClasses,
                                                boolean filterStandard, boolean keepLibraryPackage) {
        return TraceSupport.formatTraceFilteredAll(new ThrowableWrapper(throwable), filterPrefixes, filterExactPrefixes, filterExactClasses,
                filterStandard, keepLibraryPackage);
    }

    public static String formatTraceFilteredFully(Throwable throwable, Set<String> filterPrefixes,
                                                  Set<String> filterExactPrefixes, Set<String> filterExactClasses,
                                                  boolean filterStandard, boolean keepLibraryPackage,
                                                  boolean showLibraryVersions) {
        return TraceSupport.formatTraceFilteredFully(new ThrowableWrapper(throwable), filterPrefixes, filterExactPrefixes, filterExactClasses,
                filterStandard, keepLibraryPackage, showLibraryVersions);
    }

    public static String formatTraceSimple(Throwable throwable, boolean filterStandard) {
        return TraceSupport.formatTraceSimple(new ThrowableWrapper(throwable), filterStandard);
    }

    /**
     * Pairs with setLogEnabled above, although it asks TraceSupport.isLoggingEnabled.
     */
    public static boolean isLoggingEnabled() {
        return TraceSupport.isLoggingEnabled();
    }

    /**
     * Like the setters above, this and setPackagePrefix return nothing and only forward their
     * arguments to TraceSupport's configuration.
     */
    public static void ignorePackage(String packageName) {
        TraceSupport.ignorePackage(packageName);
    }

    public static void setPackagePrefix(String prefix, boolean prioritize) {
        TraceSupport.setPackagePrefix(prefix, prioritize);
    }
}
