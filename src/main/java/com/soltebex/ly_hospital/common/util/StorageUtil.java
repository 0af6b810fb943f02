/*
 * Chooses a storage directory path: a temp folder under external storage, with a trailing
 * separator, when that storage is writable, else the app's internal files directory without one.
 */
package com.soltebex.ly_hospital.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {
    //返回存储目录
    public static String getStorageDir(Context context) {
        if (isExternalStorageWritable())
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "temp" + File.separator;
        else return context.getFilesDir().getAbsolutePath();
    }

    //判断外部存储设备是否可用
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Being mounted is not enough; the external root must also report that it can be
            // written.
            return new File(Environment.getExternalStorageDirectory().getPath()).canWrite();
        }
        return false;
    }


}
