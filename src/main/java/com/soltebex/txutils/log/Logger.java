/*
 * Logs through one shared Logger whose LogConfig holds the level, printer, thread-info flag,
 * method count and stack offset. The static debug, info, error and log methods all lead into
 * print. print drops everything at NONE, fills in a default tag and message, puts the thread name
 * and caller frames before the text, and calls the printer method for the level. Because config is
 * shared, setLevel affects every later call from any thread.
 */
package com.soltebex.txutils.log;

/**
 * Log entry point. Messages go to the Printer of the LogConfig when its level is FULL, with the
 * thread name and the calling methods the config asks for.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "TxUtils";
    /**
     * Volatile, so the double-checked locking in getInstance never gives another thread a partly
     * built Logger.
     */
    private static volatile Logger instance;

    private final LogConfig config = new LogConfig();

    public static Logger getInstance() {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }

    private Logger() {
    }

    public void setLevel(LogLevel level) {
        config.setLevel(level);
    }

    public static void debug(String msg) {
        getInstance().print(Level.DEBUG, DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        getInstance().print(Level.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        getInstance().print(Level.ERROR, tag, msg);
    }

    /**
     * A Throwable is printed as its stack trace, anything else as its String value.
     */
    public static void log(Object object) {
        // String.valueOf turns null into the text null.
        String msg = object instanceof Throwable
                ? LogUtils.getStackTraceString((Throwable) object)
                : String.valueOf(object);
        getInstance().print(Level.DEBUG, DEFAULT_TAG, msg);
    }

    /**
     * Synchronized on the Logger, so messages are built one at a time and printer calls from
     * different threads never overlap.
     */
    private synchronized void print(Level level, String tag, String msg) {
        if (config.getLevel() == LogLevel.NONE) {
            return;
        }
        if (LogUtils.isEmpty(tag)) {
            tag = DEFAULT_TAG;
        }
        if (LogUtils.isEmpty(msg)) {
            msg = "Empty/NULL log message";
        }
        // Output order is the optional thread line, then the caller frames, then the message, e.g.
        // "Thread: main", a frame line, then "hello".
        StringBuilder builder = new StringBuilder();
        if (config.isShowThreadInfo()) {
            builder.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        appendMethods(builder);
        builder.append(msg);
        String text = builder.toString();
        Printer printer = config.getPrinter();
        switch (level) {
            case INFO:
                printer.info(tag, text);
                break;
            case ERROR:
                printer.error(tag, text);
                break;
            // DEBUG lands here; INFO and ERROR go to the printer methods of the same name.
            default:
                printer.debug(tag, text);
                break;
        }
    }

    /**
     * Adds up to methodCount stack frames, starting stackOffset frames above the first caller
     * outside this class.
     */
    private void appendMethods(StringBuilder builder) {
        int methodCount = config.getMethodCount();
        if (methodCount <= 0) {
            return;
        }
        // Frames before the first Logger frame are skipped. start ends one past the last frame in
        // the run of consecutive Logger frames, which is the first caller frame.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int start = -1;
        for (int i = 0; i < trace.length; i++) {
            if (LogUtils.isEqual(trace[i].getClassName(), Logger.class.getName())) {
                start = i + 1;
            } else if (start != -1) {
                break;
            }
        }
        if (start == -1) {
            return;
        }
        start += config.getStackOffset();
        // Example: for the trace getStackTrace, appendMethods, print, debug, Caller.run, Main.main
        // with offset 0 and count 2, start is 4. The loop prints index 5 and then 4, so the
        // outermost frame comes first and the direct caller last. Math.min stops the loop at the
        // end of the trace.
        for (int i = Math.min(start + methodCount, trace.length) - 1; i >= start; i--) {
            StackTraceElement element = trace[i];
            builder.append(element.getClassName()).append('.').append(element.getMethodName())
                    .append(" (").append(element.getFileName()).append(':')
                    .append(element.getLineNumber()).append(")\n");
        }
    }

    private enum Level {
        DEBUG, INFO, ERROR
    }
}
