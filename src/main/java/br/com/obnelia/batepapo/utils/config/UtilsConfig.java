package br.com.obnelia.batepapo.utils.config;

import android.content.Context;
import android.content.pm.PackageManager;

public final class UtilsConfig {

    private UtilsConfig () {
    }

    /**
     * Returns an empty string when context is null, the package name is empty, or the package is
     * not found.
     */
    public static String getApplicationVersionName(final Context context) {

        String version = "";

        if(context != null) {

            final String packageName = context.getPackageName();
            final PackageManager pm = context.getPackageManager();

            if(packageName != null && packageName.length() > 0) {
                try {
                    version = pm.getPackageInfo(packageName, 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // Nothing
                }
            }
        }

        return version;
    }

    /**
     * Compares dot-separated numeric parts as integers, so "1.10" > "1.9" gives 1. Both arguments
     * must be non-null. A trailing zero still counts, so "1.2" < "1.2.0".
     */
    public static int compareVersionString(final String version1, final String version2) {

        final String versionSeparator = "\\.";
        final String[] v1 = version1.split(versionSeparator);
        final String[] v2 = version2.split(versionSeparator);

        int idx = 0;

        /**
         * set index to first non-equal ordinal or length of shortest version string
         */
        while (idx < v1.length && idx < v2.length && v1[idx].equals(v2[idx])) {
            idx++;
        }

        /**
         * compare first non-equal ordinal number
         */
        if (idx < v1.length && idx < v2.length) {

            // If either differing part is not a number, diff stays 0 and the versions compare as
            // equal, e.g. "1.a" vs "1.b" gives 0.
            int diff = 0;

            try {
                diff = Integer.valueOf(v1[idx]).compareTo(Integer.valueOf(v2[idx]));
            } catch (NumberFormatException nfEx) {
                nfEx.printStackTrace();
            }

            return diff < 0 ? -1 : diff == 0 ? 0 : 1;
        }

        /**
         * the strings are equal or one string is a prefix of the other,
         * in which case the longer one is greater, e.g. "1.2.3" < "1.2.3.4"
         */
        return v1.length < v2.length ? -1 : v1.length == v2.length ? 0 : 1;
    }

}
