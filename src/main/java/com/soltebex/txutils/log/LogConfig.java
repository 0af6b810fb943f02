/*
 * Holds log settings with fixed defaults: two methods, thread info on, offset zero and level FULL.
 * Only the level can be changed, and setLevel returns this so calls can be chained.
 */
package com.soltebex.txutils.log;

public final class LogConfig {
    private int methodCount = 2;
    private boolean showThreadInfo = true;
    private Printer printer;
    private int stackOffset = 0;
    private LogLevel level = LogLevel.FULL;

    public LogConfig() {}

    public LogConfig setLevel(LogLevel level) {
        this.level = level;
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

    public LogLevel getLevel() {
        return level;
    }

    public int getStackOffset() {
        return stackOffset;
    }

    /**
     * Creates an AndroidLogPrinter on the first call and returns that same instance on later
     * calls.
     */
    public Printer getPrinter() {
        if (printer == null) {
            printer = new AndroidLogPrinter();
        }
        return printer;
    }
}
