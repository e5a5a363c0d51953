/*
 * Formats a millisecond count as minutes:seconds, or as hours:minutes:seconds once it reaches an
 * hour. Fractions of a second are truncated.
 */
package click.videotogif.EditModel.util;

import java.util.Formatter;

/**
 * 时间格式化方法
 */
public class TimeFormatter {

    /**
     * 毫秒格式化为时分秒
     *
     * @return String 毫秒格式化为的字符串
     */
    public static String formatMillis(float millsec) {
        // For example, 3725500 ms gives 3725 s, which is 1 h, 2 min and 5 s, printed as 1:02:05,
        // while 65000 ms prints 01:05.
        int second = (int) (millsec / 1000);
        int sec = second % 60;
        int min = second / 60 % 60;
        int hour = second / 3600;
        Formatter ft = new Formatter();
        if (hour > 0) {
            return ft.format("%d:%02d:%02d", hour, min, sec).toString();
        } else {
            return ft.format("%02d:%02d", min, sec).toString();
        }
    }

}
