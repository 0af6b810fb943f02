/*
 * The two switches Logger.print reads; any level but NONE prints.
 */
package com.soltebex.txutils.log;

/**
 * FULL prints every log, NONE prints nothing.
 */
public enum LogLevel {
    FULL,
    NONE
}
