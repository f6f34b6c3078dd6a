package me.pushy.sdk.lib.paho.logging;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/** Stand-in for Pushy's bundled log formatter: one line per record (time, level, message). */
public class SimpleLogFormatter extends Formatter {
    @Override
    public String format(LogRecord record) {
        return String.format("%1$tF %1$tT.%1$tL %2$s %3$s%n",
                new Date(record.getMillis()), record.getLevel(), formatMessage(record));
    }
}
