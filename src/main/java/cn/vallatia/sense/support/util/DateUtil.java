package cn.vallatia.sense.support.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 根据时间戳differenceTime 计算与当前时间的时间差
     *
     * differenceTime 要比较的时间
     */
    public static String timeFormat(long differenceTime) {
        // 获取当前时间
        long currentTime = System.currentTimeMillis();
        // Splits the elapsed time into whole days, then the leftover hours, minutes and seconds.
        // For 5,400,000 ms (90 min): 0 days, 1 hour, 30 minutes, giving "1小时前".
        long leaveTime = currentTime - differenceTime;
        long leave1 = leaveTime / (24 * 60 * 60 * 1000);// 天
        long leave2 = leaveTime / (60 * 60 * 1000) - leave1 * 24;// 小时
        long leave3 = leaveTime / (60 * 1000) - leave1 * 24 * 60 - leave2 * 60;// 分钟
        long leave4 = leaveTime / 1000 - leave1 * 24 * 60 * 60 - leave2 * 60
                * 60 - leave3 * 60;// 秒
        // Any nonzero day count, past or future, shows the absolute date instead of a relative
        // one. For future times under a day, abs() drops the sign.
        if (leave1 != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            Date d2 = new Date(differenceTime);
            return sdf.format(d2);
        } else if (leave2 != 0) {
            return Math.abs(leave2) + "小时前";
        } else if (leave3 != 0) {
            return Math.abs(leave3) + " 分钟前";
        } else {
            return Math.abs(leave4) + " 秒前";
        }
    }
}
