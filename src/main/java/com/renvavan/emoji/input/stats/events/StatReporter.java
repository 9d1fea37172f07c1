/*
 * Reports the start and end of an operation as two bundles that share one event id and are told
 * apart by action_s being "start" or "end". The end bundle also carries file size, elapsed time
 * and the result code as a string.
 */
package com.renvavan.emoji.input.stats.events;

import android.os.Bundle;

/**
 * 对一些需要统计的事件进行报告
 */
public class StatReporter
{
    public static void reportStart(String id, String fileType)
    {
        Bundle bundle = new Bundle();
        bundle.putString("id_s", id);
        bundle.putString("action_s", "start");
        bundle.putString("file_type_s", fileType);
        EventLogger.sendEvent(67240821,bundle);
    }

    public static void reportEnd(String id, String fileType, long fileSize, long time, int resultCode, String msg)
    {
        Bundle bundle = new Bundle();
        bundle.putString("id_s", id);
        bundle.putString("action_s", "end");
        bundle.putString("file_type_s", fileType);
        bundle.putLong("file_size_l",fileSize);
        bundle.putLong("take_l",time);
        bundle.putString("result_code_s",""+resultCode);
        EventLogger.sendEvent(67240821, bundle);
    }



}
