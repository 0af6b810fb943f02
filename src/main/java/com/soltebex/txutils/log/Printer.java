/*
 * Output target for Logger, with one method per log level, each given a tag and the finished text.
 */
package com.soltebex.txutils.log;

/**
 * Writes one finished log line at the given level.
 */
public interface Printer {
    void debug(String tag, String msg);

    void error(String tag, String msg);

    void warn(String tag, String msg);

    void info(String tag, String msg);

    void verbose(String tag, String msg);

    void wtf(String tag, String msg);
}
