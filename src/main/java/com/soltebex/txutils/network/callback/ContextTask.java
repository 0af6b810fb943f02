/*
 * Base for a task that keeps the Context given at construction and leaves execute to subclasses.
 */
package com.soltebex.txutils.network.callback;

import android.content.Context;

/**
 * 上下文线程。
 */
public abstract class ContextTask {

    private Context context;

    public ContextTask(Context context) {
        this.context = context;
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 执行任务
     */
    public abstract void execute();
}
