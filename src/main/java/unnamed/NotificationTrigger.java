/*
 * Records that one notification fired: its id, when it fired, whether it was displayed, a
 * redisplay delay and a time zone id. Trigger dates are parsed from and formatted to the
 * "dd/MM/yyyy HH:mm:ss" pattern. toContentValues maps the id, trigger date and display flag to
 * database column names. Both constructors reset first, so unset fields are null, false or -1, and
 * the zone defaults to the device's zone.
 */
package unnamed;

import android.content.ContentValues;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NotificationTrigger {

    private String notificationId;
    private Date triggerDate;
    private boolean displayFlag;
    private int redisplayDelay;
    private String timeZoneId;

    public String getNotificationId() {

        return notificationId;
    }

    public void setNotificationId(String notificationId) {

        this.notificationId = notificationId;
    }

    public Date getTriggerDate() {

        return triggerDate;
    }

    public void setTriggerDate(Date triggerDate) {

        this.triggerDate = triggerDate;
    }

    public boolean isDisplay() {

        return displayFlag;
    }

    public void setDisplay(boolean display) {

        this.displayFlag = display;
    }

    // Numeric value made of the digits of the notification id
    public int getNumericId(){

        String notifId = this.notificationId;
        String correctedCode = notifId.replaceAll("\\D", "");
        // Example: "N-042" becomes "042" and then 42. An id with no digits, or with more digits
        // than an int holds, makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(correctedCode);
    }

    public void setRedisplayDelay(int delayTime) {

        this.redisplayDelay = delayTime;
    }

    public void setTimeZoneId(String timeZoneId) {

        this.timeZoneId = timeZoneId;
    }

    /**
     * The zone id starts as the device default and is replaced only by the full constructor or
     * setTimeZoneId.
     */
    private void reset(){

        setNotificationId(null);
        setTriggerDate(null);
        setTimeZoneId(TimeZone.getDefault().getID());
        setDisplay(false);
        setRedisplayDelay(-1);

    }

    public NotificationTrigger(){

        reset();
    }

    /**
     * The zone id is set before the date is parsed.
     */
    public NotificationTrigger(String notificationId, String triggerDate, String timeZoneId, boolean display, int delay) {

        reset();
        setNotificationId(notificationId);
        setTimeZoneId(timeZoneId);
        setTriggerDate(parseDate(triggerDate));
        setDisplay(display);
        setRedisplayDelay(delay);
    }

    private String formatDate(Date date){

        String strDate = null;
        if(date != null){
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            strDate = dateFormat.format(date);
        }
        return strDate;
    }

    /**
     * SimpleDateFormat parses in the JVM default time zone. Null, empty or unparsable input gives
     * null, and the parse error is only printed.
     */
    private Date parseDate(String date){

        Date newDate = null;
        Date refDate = new Date();
        if(date != null && !date.contentEquals("") && date.length() != 0){
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            try {
                newDate = dateFormat.parse(date);
            } catch (ParseException exc){
                exc.printStackTrace();
            }
        }
        return newDate;
    }

    /**
     * DECLENCHEMENT is left out entirely when there is no trigger date; the display flag is stored
     * as 1 or 0.
     */
    public ContentValues toContentValues(){

        ContentValues values = new ContentValues();
        values.put("ID_NOTIF", getNotificationId());
        if(getTriggerDate() != null){ values.put("DECLENCHEMENT", formatDate(getTriggerDate()));}
        values.put("FLAG_DISPLAY", (isDisplay() == true) ? 1 : 0);

        return values;
    }

    @Override
    public String toString(){

        return this.toContentValues().toString();
    }
}
