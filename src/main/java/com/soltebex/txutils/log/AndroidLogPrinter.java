/*
 * Forwards each Printer level to the matching android.util.Log call with the same tag and message,
 * so debug goes to Log.d and wtf goes to Log.wtf.
 */
package com.soltebex.txutils.log;

import android.util.Log;

class AndroidLogPrinter implements Printer {
  @Override
  public void debug(String tag, String msg) {
    Log.d(tag, msg);
  }

  @Override
  public void error(String tag, String msg) {
    Log.e(tag , msg);
  }

  @Override
  public void warn(String tag, String msg) {
    Log.w(tag , msg);
  }

  @Override
  public void info(String tag, String msg) {
    Log.i(tag , msg);
  }

  @Override
  public void verbose(String tag, String msg) {
    Log.v(tag , msg);
  }

  @Override
  public void wtf(String tag, String msg) {
    Log.wtf(tag , msg);
  }
}
