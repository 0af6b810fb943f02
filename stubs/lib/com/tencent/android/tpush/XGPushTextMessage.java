// Stand-in for Tencent XG push's XGPushTextMessage (SDK not served): a pushed text message (the app reads none of its fields).
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
