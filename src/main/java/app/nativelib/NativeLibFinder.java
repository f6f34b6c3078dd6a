/*
 * Locates a native library inside the app's installed APKs. It builds a list of the base APK
 * followed by any split APKs, opens each one as a zip, and probes entries of the form
 * lib/<architecture>/<library> for each architecture in the order given. The first match comes
 * back as a LibraryEntry holding both the still-open ZipFile and the entry, so the caller must
 * close that ZipFile. APKs without a match are closed before the next one is tried, and null is
 * returned when none contains the library.
 */
package app.nativelib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.text.TextBuilder;

public class NativeLibFinder implements LibraryFinder {
    public final LibraryEntry findLibraryEntry(Context context, String[] supportedArchitectures, String library, LoadCallback logAdapter) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] apks;
        // Without splits only the base APK is searched. With splits, the base APK sits at index 0
        // so it is probed before any split; for example, two splits give a three-element array.
        if (applicationInfo.splitSourceDirs == null || applicationInfo.splitSourceDirs.length == 0) {
            apks = new String[]{
                    applicationInfo.sourceDir
            };
        } else {
            apks = new String[applicationInfo.splitSourceDirs.length + 1];
            apks[0] = applicationInfo.sourceDir;
            System.arraycopy(applicationInfo.splitSourceDirs, 0, apks, 1, applicationInfo.splitSourceDirs.length);
        }

        for (String apkPath : apks) {
            ZipFile zipFile = null;
            // Try up to five times to open the APK
            for (byte tries = 0; tries < 5; tries++) {
                try {
                    zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignore) {
                }
            }
            // All five open attempts threw, so this APK is skipped rather than ending the whole
            // search.
            if (zipFile == null) {
                continue;
            }

            for (byte tries = 0; tries < 5; tries++) {
                for (String architecture : supportedArchitectures) {
                    // On Android the separator is '/', matching zip entry names; for example,
                    // arm64-v8a and libfoo.so give lib/arm64-v8a/libfoo.so.
                    String entryName =
                            TextBuilder.newBuilder("lib")
                                    .append(File.separatorChar)
                                    .append(architecture)
                                    .append(File.separatorChar)
                                    .append(library)
                                    .toString();

                    // Throws NullPointerException when logAdapter is null, before any entry is
                    // looked up.
                    Objects.requireNonNull(logAdapter);
                    String.format(Locale.US, "Looking for %s in APK %s...", entryName, apkPath);

                    ZipEntry entry = zipFile.getEntry(entryName);

                    if (entry != null) {
                        // The ZipFile stays open because the returned entry can only be read
                        // through it.
                        return new LibraryEntry(zipFile, entry);
                    }
                }
            }
            // Close failures are ignored, since nothing from this APK is returned.
            try {
                zipFile.close();
            } catch (IOException ignore) {
            }
        }

        return null;
    }

    /**
     * Pairs an open APK zip with the library's entry; reading the entry requires zipFile to still
     * be open.
     */
    public static class LibraryEntry {
        public ZipFile zipFile;
        public ZipEntry entry;

        public LibraryEntry(ZipFile zipFile, ZipEntry entry) {
            this.zipFile = zipFile;
            this.entry = entry;
        }
    }
}
