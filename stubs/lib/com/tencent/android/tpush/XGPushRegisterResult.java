// Stand-in for Tencent XG push's XGPushRegisterResult (SDK not served): a register outcome (the app reads none of its fields).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
