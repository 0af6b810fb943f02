// Stand-in for Tencent XG push's XGPushShowedResult (SDK not served): a shown notification (the app reads none of its fields).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
