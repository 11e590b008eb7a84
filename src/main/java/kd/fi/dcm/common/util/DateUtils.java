/*
 * Date arithmetic shared by the DCM plug-ins.
 */
package kd.fi.dcm.common.util;

import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class DateUtils {

    /**
     * Whole calendar days from one date to another: 10 days ago to now gives 10, whatever the
     * times of day; a later from gives a negative count.
     */
    public static int getDiffDays(Date from, Date to) {
        ZoneId zone = ZoneId.systemDefault();
        return (int) ChronoUnit.DAYS.between(from.toInstant().atZone(zone).toLocalDate(),
                to.toInstant().atZone(zone).toLocalDate());
    }
}
