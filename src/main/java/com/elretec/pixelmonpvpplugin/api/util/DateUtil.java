/*
 * Checks whether the current wall-clock minute falls inside an HH:mm window, including windows
 * that wrap past midnight.
 */
package com.elretec.pixelmonpvpplugin.api.util;

import java.time.LocalTime;

public class DateUtil {

    /**
     * 当前时间是否在两个时间之间
     * @param start 开始时间，HH:mm
     * @param end 结束时间，HH:mm
     * @return 是否在其中，两端包含在内；结束早于开始时跨过午夜，如 22:00-02:00
     */
    public static boolean betweenOn(String start, String end) {
        // Dropping seconds makes the end minute count in full: at 02:00:45 with an end of 02:00,
        // now becomes 02:00 and still matches.
        LocalTime now = LocalTime.now().withSecond(0).withNano(0);
        LocalTime from = LocalTime.parse(start.trim());
        LocalTime to = LocalTime.parse(end.trim());
        if (from.isAfter(to)) {
            return !now.isBefore(from) || !now.isAfter(to);
        }
        return !now.isBefore(from) && !now.isAfter(to);
    }
}
