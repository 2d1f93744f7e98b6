/*
 * Holds one location-based notification: its validity window, redisplay rules, distance radius,
 * display texts and the beacons it is tied to. Dates come in as strings in the "dd/MM/yyyy
 * HH:mm:ss" pattern and are parsed with the default locale and time zone. The beacon code list is
 * resolved through a BeaconRepository into positions. isActive and isActiveAt combine the time
 * window, the redisplay delay after the last trigger and the distance radius into a single
 * show-or-not decision. toContentValues writes fields under database column names and toJson
 * builds a text payload. Both constructors run reset first, so any field not supplied keeps its
 * sentinel (null, -1, NaN or false).
 */
package unnamed;

import android.content.ContentValues;

import com.renvotia.CoreEngine.DataManager.bo.PISIBeaconRow;
import com.renvotia.CoreEngine.DataManager.bo.PISPosition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GeoMessage {

    private String notificationId;
    private Date startDate;
    private Date endDate;
    private String beaconList;

    /**
     * Null means the message has not fired yet; isActive then checks only the start/end window and
     * ignores the redisplay delay.
     */
    private Date triggerDate;
    /**
     * Seconds, added to the trigger date by addSeconds; a value of 0 or less means a message that
     * has already triggered never becomes active again through isActive.
     */
    private int redisplayDelay;
    /**
     * Radius compared against the caller's distance: NaN (the reset value) or any negative value
     * turns the distance test off, and 0.0 accepts any distance.
     */
    private double notifDistance;

    private String localUrl;
    private boolean viewed;
    private boolean display;
    private String title;
    private String localTitle;
    private String text;
    private String localText;
    private String image;
    private String sessionName;
    private String sessionType;
    private int sessionId;
    private String placeId;
    private String url1;
    private String url2;

    private int priority;
    private int repeatCount;
    private int maxShows;
    /**
     * Filled by setBeaconList from repository rows, or replaced wholesale by setPositions.
     */
    private ArrayList<PISPosition> positions;


    public String getNotificationId() {

        return notificationId;
    }

    public void setNotificationId(String notificationId) {

        this.notificationId = notificationId;
    }

    public Date getStartDate() {

        return startDate;
    }

    /**
     * A null, empty or unparsable string leaves startDate null rather than throwing.
     */
    public void setStartDate(String date) {

        Date newDate = parseDate(date);
        this.startDate = newDate;
    }

    public Date getEndDate() {

        return endDate;
    }

    public void setEndDate(String date) {

        Date newDate = parseDate(date);
        this.endDate = newDate;
    }

    public Date getTriggerDate() {

        return triggerDate;
    }

    public void setTriggerDate(Date triggerDate) {

        this.triggerDate = triggerDate;
    }

    public int getRedisplayDelay() {

        return redisplayDelay;
    }

    public void setRedisplayDelay(int redisplayDelay) {

        this.redisplayDelay = redisplayDelay;
    }

    public double getNotifDistance() {

        return notifDistance;
    }

    public void setNotifDistance(double notifDistance) {

        this.notifDistance = notifDistance;
    }

    public String getLocalUrl() {

        return localUrl;
    }

    public void setLocalUrl(String localUrl) {

        this.localUrl = localUrl;
    }

    public boolean isViewed() {

        return viewed;
    }

    public void setViewed(boolean viewed) {

        this.viewed = viewed;
    }

    public boolean isDisplay() {

        return display;
    }

    public void setDisplay(boolean display) {

        this.display = display;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getLocalTitle() {

        return localTitle;
    }

    public void setLocalTitle(String localTitle) {

        this.localTitle = localTitle;
    }

    public String getText() {

        return text;
    }

    public void setText(String text) {

        this.text = text;
    }

    public String getLocalText() {

        return localText;
    }

    public void setLocalText(String localText) {

        this.localText = localText;
    }

    public String getImage() {

        return image;
    }

    public void setImage(String image) {

        this.image = image;
    }

    public String getSessionName() {

        return sessionName;
    }

    public void setSessionName(String sessionName) {

        this.sessionName = sessionName;
    }

    public String getSessionType() {

        return sessionType;
    }

    public void setSessionType(String sessionType) {

        this.sessionType = sessionType;
    }

    public int getSessionId() {

        return sessionId;
    }

    public void setSessionId(int sessionId) {

        this.sessionId = sessionId;
    }

    public String getPlaceId() {

        return placeId;
    }

    public void setPlaceId(String placeId) {

        this.placeId = placeId;
    }

    public String getBeaconList() {

        return beaconList;
    }

    /**
     * Always stores the raw string, but rebuilds positions only when both the repository and the
     * list are non-null; otherwise the current positions stay untouched.
     */
    public void setBeaconList(String beaconList, BeaconRepository beaconRepository) {

            this.beaconList = beaconList;
        if(beaconRepository != null && beaconList != null){
            this.positions = new ArrayList<PISPosition>();
            // "ALL" in any letter case yields an empty positions list, since no specific beacon is
            // looked up.
            if(!beaconList.equalsIgnoreCase("ALL")){
                // Codes are split on bare commas with no trimming, so "A, B" looks up "A" and " B"
                // exactly as written.
                String[] beaconCodes = beaconList.split(",");
                for(String beaconCode : beaconCodes){
                    PISIBeaconRow beaconRow = beaconRepository.getBeaconByCode(beaconCode);
                    // Codes the repository does not return are skipped, so positions can be
                    // shorter than the code list.
                    if(beaconRow != null){
                        PISPosition position = new PISPosition(beaconRow.getStdDevX(), beaconRow.getStdDevY(), beaconRow.getTxPower());
                        position.set_aliasfloor(beaconRow.getDescription());
                        this.positions.add(position);
                    }
                }
            }
        }
    }

    public ArrayList<PISPosition> getPositions(){

        return this.positions;
    }

    public void setPositions(ArrayList<PISPosition> positions) {

        this.positions = positions;
    }

    public String getUrl1() {

        return url1;
    }

    public void setUrl1(String url1) {

        this.url1 = url1;
    }

    public String getUrl2() {

        return url2;
    }

    public void setUrl2(String url2) {

        this.url2 = url2;
    }

    public int getPriority() {

        return priority;
    }

    public void setPriority(int priority) {

        this.priority = priority;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setMaxShows(int maxShows) { this.maxShows = maxShows; }

    /**
     * Gives every field its "unset" value: -1 for the delay, session id and priority, NaN for the
     * radius, and null or false for the rest.
     */
    private void reset(){

        setNotificationId(null);
        setStartDate(null);
        setEndDate(null);
        setBeaconList(null, null);
        // This runs after setBeaconList(null, null), which leaves positions alone, so it is the
        // step that guarantees a non-null empty list.
        setPositions(new ArrayList<PISPosition>());
        setTriggerDate(null);
        setRedisplayDelay(-1);
        setNotifDistance(Double.NaN);
        setLocalUrl(null);
        setViewed(false);
        setDisplay(false);
        setTitle(null);
        setLocalTitle(null);
        setText(null);
        setLocalText(null);
        setImage(null);
        setSessionName(null);
        setSessionType(null);
        setSessionId(-1);
        setPlaceId(null);
        setUrl1(null);
        setUrl2(null);
        setPriority(-1);
    }

    public GeoMessage(){

        reset();
    }

    /**
     * The beacon list is stored with a null repository, so positions stays the empty list from
     * reset until setBeaconList is called again with a repository.
     */
    public GeoMessage(String notificationId, String startDate, String endDate, String beaconList, String triggerDate, int delay, double notifDistance,
                      String localUrl, boolean viewed, boolean display, String title, String localTitle, String text, String localText,
                      String image, String sessionName, String sessionType, int sessionId, String placeId, String url1, String url2, int priority) {

        reset();
        setNotificationId(notificationId);
        setStartDate(startDate);
        setEndDate(endDate);
        setBeaconList(beaconList, null);
        // Uses the same pattern as the start and end dates; a bad or empty string leaves the
        // message in the never-triggered state.
        setTriggerDate(parseDate(triggerDate));
        setRedisplayDelay(delay);
        setNotifDistance(notifDistance);
        setLocalUrl(localUrl);
        setViewed(viewed);
        setDisplay(display);
        setTitle(title);
        setLocalTitle(localTitle);
        setText(text);
        setLocalText(localText);
        setImage(image);
        setSessionName(sessionName);
        setSessionType(sessionType);
        setSessionId(sessionId);
        setPlaceId(placeId);
        setUrl1(url1);
        setUrl2(url2);
        setPriority(priority);
    }

    /**
     * Returns null for a null date, which toJson then writes as the text null.
     */
    private String formatDate(Date date){

        String strDate = null;
        if(date != null){
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            Date dateToFormat = new Date();
            strDate = dateFormat.format(date);
        }
        return strDate;
    }

    /**
     * Both null and "" return null without parsing; a ParseException is printed and also gives
     * null, so callers cannot tell a bad string from a missing one.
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
     * The 1000L makes the multiplication long, so large delays do not wrap as int: 600 seconds
     * adds 600000 ms, and 3000000 seconds adds 3000000000 ms, which is past the int range.
     */
    private Date addSeconds(Date date, int seconds){

        long t= date.getTime();
        return new Date(t + (seconds * 1000L));
    }

    /**
     * Checks against the current clock and the stored trigger date. Example: with the time window
     * open, trigger at T, delay 600 and radius 50, a call at T+700s with distance 30 is active.
     * The same call with distance 70 is not, and any call before T+600s is not.
     */
    public boolean isActive(double distance){

        boolean active = false;
        Date refDate = new Date();

        // Both window bounds are strict, so a moment exactly equal to the start or end date counts
        // as outside.
        if(getTriggerDate() == null){
            active = refDate.after(getStartDate()) && refDate.before(getEndDate());
        } else {
            // With a trigger date set, the message needs a positive delay and must be past trigger
            // plus delay, and it must still sit inside the window.
            if(getRedisplayDelay() > 0){
                if(refDate.after(addSeconds(getTriggerDate(), getRedisplayDelay()))){
                    active = refDate.after(getStartDate()) && refDate.before(getEndDate());
                }
            }
        }

        if (active){
            // NaN fails >= 0.0, so an unset radius skips this block and keeps the time-based
            // result.
            if(getNotifDistance() >= 0.0){
                // An unknown (NaN) distance always deactivates the message here, even when the
                // radius is 0.0.
                active = (!Double.isNaN(distance))
                        && ((distance <= getNotifDistance())
                        || (getNotifDistance() == 0.0));
            }
        }

        return active;
    }

    /**
     * Same rules as isActive, but the reference moment comes from the given date string and the
     * trigger date is the argument, not the stored field.
     */
    public boolean isActiveAt(double distance, Date triggerDate, String date){

        boolean active = false;
        Date date1 = DateParser.parse(date);

        if(triggerDate == null){
            active = date1.after(getStartDate()) && date1.before(getEndDate());
        } else {
            if(getRedisplayDelay() > 0){
                if(date1.after(addSeconds(triggerDate, getRedisplayDelay()))){
                    active = date1.after(getStartDate()) && date1.before(getEndDate());
                }
            }
        }

        if (active){
            if(getNotifDistance() >= 0.0){
                // A NaN distance fails the <= test, so here it passes only when the radius is
                // exactly 0.0.
                active = ((distance <= getNotifDistance()) || (getNotifDistance() == 0.0));
            }
        }

        return active;
    }

    /**
     * Column values: the dates, the beacon list and the local URL are added only when non-null,
     * while the other string fields are put even when null. Booleans become 1 or 0.
     */
    public ContentValues toContentValues(){

        ContentValues values = new ContentValues();
        values.put("ID_NOTIF", getNotificationId());
        if(getStartDate() != null){ values.put("DATEHH_DEBUT", formatDate(getStartDate()));}
        if(getEndDate() != null){ values.put("DATEHH_FIN", formatDate(getEndDate()));}
        if(getBeaconList() != null) { values.put("LISTE_BEACONS", getBeaconList());}
        if(getTriggerDate() != null){ values.put("DECLENCHEMENT", formatDate(getTriggerDate()));}
        values.put("DELAIS_REAFFICH", getRedisplayDelay());
        // An unset radius is written as NaN.
        values.put("DIST_NOTIF", getNotifDistance());
        if(getLocalUrl() != null){ values.put("URL_NOTIF_LOCAL", getLocalUrl());}
        values.put("FLAG_VUE", (isViewed() == true) ? 1 : 0);
        values.put("FLAG_DISPLAY", (isDisplay() == true) ? 1 : 0);
        values.put("TITRE_NOTIF", getTitle());
        values.put("TITRE_NOTIF_LOCAL", getLocalTitle());
        values.put("TEXTE_NOTIF", getText());
        values.put("TEXT_NOTIF_LOCAL", getLocalText());
        values.put("IMAGE_NOTIF", getImage());
        values.put("NAME_EXP_SESS", getSessionName());
        values.put("TYPE_EXP_SESS", getSessionType());
        values.put("ID_EXP_SESS", getSessionId());
        values.put("ID_PLACEID", getPlaceId());
        values.put("URL_NOTIF1", getUrl1());
        values.put("URL_NOTIF2", getUrl2());

        return values;
    }

    /**
     * Every value, numbers included, is written as a quoted string. A null field comes out as
     * "null", because escapeJson returns null and concatenation turns it into that text. Lines end
     * with the platform line separator.
     */
    public String toJson(){

        String ls = System.getProperty("line.separator");
        String jsonObject = "{" + ls;
        jsonObject += "\"ID_NOTIF\": \"" + escapeJson(getNotificationId()) + "\"," + ls;
        jsonObject += "\"DATEHH_DEBUT\": \"" + formatDate(getStartDate()) + "\"," + ls;
        jsonObject += "\"DATEHH_FIN\": \"" + formatDate(getEndDate()) + "\"," + ls;
        jsonObject += "\"LISTE_BEACONS\": \"" + escapeJson(getBeaconList()) + "\"," + ls;
        jsonObject += "\"DELAIS_REAFFICH\": \"" + getRedisplayDelay() + "\"," + ls;
        jsonObject += "\"DIST_NOTIF\": \"" + getNotifDistance() + "\"," + ls;
        jsonObject += "\"URL_NOTIF_LOCAL\": \"" + escapeJson(getLocalUrl()) + "\"," + ls;
        jsonObject += "\"TITRE_NOTIF\": \"" + escapeJson(getTitle()) + "\"," + ls;
        jsonObject += "\"TITRE_NOTIF_LOCAL\": \"" + escapeJson(getLocalTitle()) + "\"," + ls;
        jsonObject += "\"TEXTE_NOTIF\": \"" + escapeJson(getText()) + "\"," + ls;
        jsonObject += "\"TEXT_NOTIF_LOCAL\": \"" + escapeJson(getLocalText()) + "\"," + ls;
        jsonObject += "\"IMAGE_NOTIF\": \"" + escapeJson(getImage()) + "\"" + ls;
        jsonObject += "}" + ls;

        return jsonObject;
    }

    private String escapeJson(String value){

        if(value == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for(char c : value.toCharArray()){
            switch(c){
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if(c < 0x20){
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Prints the column map, so fields skipped by toContentValues do not appear.
     */
    @Override
    public String toString(){

        return this.toContentValues().toString();
    }
}
