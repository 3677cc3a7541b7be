/*
 * Pins the relative-time strings of DateUtil.timeFormat at the edges of each range, using offsets
 * from the current clock. Seconds, minutes and hours give "N 秒前", "N 分钟前" and "N小时前". A time one
 * day back, and also one two days ahead, gives the absolute MM-dd HH:mm form.
 */
package cn.vallatia.sense.support;

import cn.vallatia.sense.support.util.DateUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class DateUtilTest {
    /**
     * Millisecond units; for example H = 60 * 60 * 1000 = 3,600,000.
     */
    static final long S = 1000, M = 60 * S, H = 60 * M, D = 24 * H;

    /**
     * Formats a timestamp ms in the past. The half-second margins in the checks keep each value on
     * one side of a boundary while the clock moves between calls.
     */
    static String ago(long ms) {
        return DateUtil.timeFormat(System.currentTimeMillis() - ms);
    }

    @Test
    public void timeFormatRanges() {
        assertEquals("30 秒前", ago(30 * S + 500));
        assertEquals("59 秒前", ago(M - 500));
        assertEquals("1 分钟前", ago(M + 500));
        assertEquals("59 分钟前", ago(H - 500));
        assertEquals("1小时前", ago(H + 500));
        // Ninety minutes shows as one hour, so hours are truncated rather than rounded.
        assertEquals("1小时前", ago(90 * M));
        assertEquals("23小时前", ago(D - 500));
        assertEquals("2小时前", ago(-2 * H - 500));
        long t = System.currentTimeMillis() - D - 500;
        // The expected text uses the same pattern through SimpleDateFormat for the same instant,
        // so the check follows the default time zone.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(t)), DateUtil.timeFormat(t));
        t = System.currentTimeMillis() + 2 * D;
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(t)), DateUtil.timeFormat(t));
    }
}
