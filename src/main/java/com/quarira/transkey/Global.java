/*
 * Debug switch: when debug is true, memoryStatusPrint logs the native heap allocated size;
 * otherwise it does nothing.
 */
package com.quarira.transkey;

import android.os.Debug;
import android.util.Log;

public class Global {
    public static boolean debug = false;
    
    public static void memoryStatusPrint() {
        if (debug) {
            Log.d("TransKey Mem", "NativeHeap Alloc:"+Debug.getNativeHeapAllocatedSize());
        }
    }
}
