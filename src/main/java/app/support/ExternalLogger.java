/*
 * Writes tagged lines to rotating files in the app's external files directory once
 * enableExternalLogging succeeds; until then, log does nothing. The shared enabled flag gates both
 * methods, and enabling requires the storage-write permission and the externalLogger setting.
 */
package app.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.pushy.sdk.lib.paho.logging.SimpleLogFormatter;

import timber.log.Timber;

public class ExternalLogger {
    public static Logger logger;
    public static boolean enabled = false;

    public static void log(String tag, String message) {
        if (enabled) {
            // The tag is cut to 40 characters and right-aligned in a 40-wide column, so "Net"
            // becomes 37 spaces, then "Net|", then the message.
            logger.log(Level.INFO, String.format("%40s|%s", tag.substring(0, Math.min(tag.length(), 40)), message));
        }
    }

    public synchronized static void enableExternalLogging(Context context) {
        if (enabled) return;
        // Returns when the write-storage permission is denied.
        if (!(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED)) return;
        if (!LocaleManager.getExtraSettings().serviceSettings.externalLogger) return;
        try {
            File logFile = new File(context.getExternalFilesDir(null), "externallogging%g.txt");
            // %g in the file name is replaced by the rotation number. Each file holds up to
            // 5242880 bytes (5 MiB), two files rotate, and an existing file is appended to.
            FileHandler fileHandler = new FileHandler(logFile.getAbsolutePath(), 5242880, 2, true);
            fileHandler.setFormatter(new SimpleLogFormatter());
            logger = Logger.getLogger("com.galvetro.equarantine.externallogger");
            // Keeps records away from parent handlers so they go only to the file.
            logger.setUseParentHandlers(false);
            logger.addHandler(fileHandler);
            enabled = true;
        } catch (Exception e) {
            Timber.tag("ExtLog").e("Error creating external logger");
            Timber.e(e);
            enabled = false;
        }
    }

}
