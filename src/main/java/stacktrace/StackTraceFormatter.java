package stacktrace;

import trace.ElementFormatter;
import trace.TraceSupport;

/**
 * <p>
 * Formats a StackTraceElement as a String.
 * </p>
 */
public class StackTraceFormatter implements ElementFormatter {

    /**
     * return the string that will be used if no file name or line number is
     * available.
     *
     * @return a String of text.
     */
    @Override
    public String getUnknownSource() {
        return "(Unknown Source)";
    }

    /**
     * returns the text to show for a native method.
     *
     * @return The text.
     */
    @Override
    public String getNativeMethod() {
        return "(Native Method)";
    }

    /**
     * Always empty, so no separate location text is produced through this method.
     */
    @Override
    public String formatLocation(StackTraceElement ste) {
        return "";
    }

    /**
     * Formats the stacktrace element as a String.
     *
     * @param ste The stacktrace element to format.
     * @return The formatted Element.
     */
    @Override
    public String formatElement(StackTraceElement ste, boolean appendJarName, boolean appendPackageVersion) {
        // Result looks like "a.B.run(B.java:12)", or "a.B.run(Unknown Source)" when the file name
        // is null or empty.
        StringBuilder result = new StringBuilder();
        // No indent
        result.append(ste.getClassName());
        result.append(".");
        result.append(ste.getMethodName());
        // is it native or the file name is not known?
        if (ste.isNativeMethod()) {
            result.append(getNativeMethod());
        } else if (ste.getFileName() != null && ste.getFileName().length() > 0) {
            result.append("(");
            result.append(ste.getFileName());
            // A negative line number omits the ":n" part but keeps the file name.
            if (ste.getLineNumber() >= 0) {
                result.append(":");
                result.append(ste.getLineNumber());
            }
            result.append(")");
        } else {
            // The least informative location line
            result.append(getUnknownSource());
        }
        // Optionally also display the package version
        if (appendPackageVersion) {
            result.append(formatPackageVersion(ste));
        }
        return result.toString();
    }

    /**
     * Formats package name and version
     *
     * @param ste The stacktrace element to format.
     * @return The formatted Element.
     */
    @Override
    public String formatPackageVersion(StackTraceElement ste) {
        StringBuilder result = new StringBuilder();
        String className = ste.getClassName();
        Class<?> clazz = ThrowableUtils.classFinder.findClass(className);
        // A class that cannot be found adds nothing, giving an empty suffix.
        if (clazz != null) {
            result.append(TraceSupport.formatVersionInfo(TraceSupport.getClassLocation(clazz),
                    TraceSupport.findPackage(ThrowableUtils.packageResolver, clazz, TraceSupport.getPackageName(className))));
        }
        return result.toString();
    }

}
