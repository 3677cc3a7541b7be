/*
 * Turns a millisecond timestamp into a label relative to the current clock: month-day and time for
 * a day or more, else hours, minutes or seconds ago.
 */
package cn.vallatia.sense.support.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 根据时间戳timestamp 计算与当前时间的时间差
     *
     * timestamp 要比较的时间
     */
    public static String timeFormat(long timestamp) {
        // 获取当前时间
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - timestamp;
        // Each unit is the remainder after the larger ones, e.g. 90,061,000 ms gives 1 day, 1
        // hour, 1 minute, 1 second.
        long days = elapsedTime / (24 * 60 * 60 * 1000);// 天
        long hours = elapsedTime / (60 * 60 * 1000) - days * 24;// 小时
        long minutes = elapsedTime / (60 * 1000) - days * 24 * 60 - hours * 60;// 分钟
        long seconds = elapsedTime / 1000 - days * 24 * 60 * 60 - hours * 60
                * 60 - minutes * 60;// 秒
        // A future timestamp gives negative parts; days is tested against zero, not sign, and abs
        // drops the minus from the others.
        if (days != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            Date date = new Date(timestamp);
            return sdf.format(date);
        } else if (hours != 0) {
            return Math.abs(hours) + "小时前";
        } else if (minutes != 0) {
            return Math.abs(minutes) + " 分钟前";
        } else {
            return Math.abs(seconds) + " 秒前";
        }
    }
}
