// Stand-in for Tencent XG push's XGPushClickedResult (SDK not served): what was done to a
// notification; action type 0 means it was clicked.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final long actionType;

    public XGPushClickedResult(long actionType) {
        this.actionType = actionType;
    }

    public long getActionType() {
        return actionType;
    }
}
