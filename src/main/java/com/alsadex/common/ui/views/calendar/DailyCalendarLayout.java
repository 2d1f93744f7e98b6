/*
 * Shows one day's events as blocks on a scrollable, pinch-zoomable 24-hour grid. setCurrentTabDate
 * must run before setEvents or any scrolling, since both convert times to pixels against that day.
 * setEvents then rebuilds one FrameLayout child holding an inflated item per event, tagged with
 * the event. computeMaxColumns and layoutEventColumns decide column width and placement, and the
 * container's custom measure, layout and draw use them with hourHeight to size and place items and
 * to paint hour lines, labels and shading. ZoomGestureHelper turns two-finger vertical pinches
 * into new hourHeight and scroll values.
 */
package com.alsadex.common.ui.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.AgendaHeaderStyle;
import com.alsadex.models.MyAgendaEvent;
import com.alsadex.utils.DateUtils;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyCalendarLayout extends ScrollView implements View.OnClickListener {

    /**
     * One label per hour; its length of 24 is the hour count used for the grid height, the label
     * loop and the zoom floor.
     */
    private static final String[] HOUR_LABELS = { "00h", "01h", "02h", "03h", "04h", "05h",
                    "06h",
                    "07h", "08h", "09h", "10h", "11h", "12h", "13h", "14h",
                    "15h",
                    "16h",
                    "17h", "18h", "19h", "20h", "21h", "22h", "23h" };
    
    /**
     * Sizes are converted from dp once, when the class loads; init copies them into per-instance
     * fields.
     */
    private static final int DEFAULT_HOUR_HEIGHT = DisplayUtils.dpToPx(75);
    
    private static final int LABEL_TEXT_SIZE = DisplayUtils.dpToPx(12);
    
    private static final int TIME_COLUMN_WIDTH = DisplayUtils.dpToPx(30);
    
    private static final int LABEL_PADDING_TOP = DisplayUtils.dpToPx(4);
    
    private static final int LABEL_PADDING_RIGHT = DisplayUtils.dpToPx(6);
    
    private static final int EVENT_MARGIN = DisplayUtils.dpToPx(4);
            
    /**
     * Scratch rectangle shared by every instance; it holds meaningful values only right after
     * getTextBounds fills it in draw.
     */
    private static final Rect TEXT_BOUNDS = new Rect();

    private FrameLayout eventContainer;
    
    private Paint gridPaint;
    private Paint labelPaint;
    private Paint pastPaint;
    private Paint nowPaint;
    
    /**
     * Pixel height of one hour; every time-to-pixel conversion and item height scales with it, and
     * pinch zoom changes it.
     */
    private int hourHeight;
    private int timeColumnWidth;
    private int labelTextSize;
    private int labelPaddingTop;
    private int labelPaddingRight;
    private int eventMargin;
    
    private List<MyAgendaEvent> events;
    /**
     * Columns of mutually non-overlapping events, built by layoutEventColumns; an item's column
     * index sets its left edge.
     */
    private List<List<MyAgendaEvent>> eventColumns;
    
    /**
     * Number of equal-width columns the event area is split into; computeMaxColumns keeps it at
     * least 1.
     */
    private int maxColumns;
    
    private OnEventClickListener eventClickListener;
    
    private Calendar currentDate;
    /**
     * Captured once in init, so the NOW relation, the current-time line and the scroll target
     * reflect the moment the view was created.
     */
    private Calendar today;
    
    /**
     * How today relates to the displayed day: BEFORE when today is earlier, NOW when it is the
     * same day, AFTER when today is later and the displayed day is past.
     */
    private DayRelation dayRelation;
    
    private ZoomGestureHelper zoomHelper;
    
    /**
     * Hour height and scroll offset at the start of a pinch; onScale multiplies both by the
     * gesture's scale.
     */
    private int zoomStartHourHeight;
    private int zoomStartScrollY;
    
    private enum DayRelation {
        BEFORE,
        NOW,
        AFTER
    }
    
    public DailyCalendarLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DailyCalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DailyCalendarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        hourHeight = DEFAULT_HOUR_HEIGHT;
        timeColumnWidth = TIME_COLUMN_WIDTH;
        labelTextSize = LABEL_TEXT_SIZE;
        labelPaddingTop = LABEL_PADDING_TOP;
        labelPaddingRight = LABEL_PADDING_RIGHT;
        eventMargin = EVENT_MARGIN;
        today = Calendar.getInstance();
        dayRelation = DayRelation.BEFORE;
        
        zoomHelper = new ZoomGestureHelper();
        zoomHelper.setListener(new ZoomGestureHelper.ZoomListener() {
            @Override
            public void onScaleStart() {
                zoomStartScrollY = getScrollY();
                zoomStartHourHeight = hourHeight;
            }
            
            @Override
            public void onScaleEnd() {
                zoomStartScrollY = getScrollY();
                zoomStartHourHeight = hourHeight;
            }
            
            @Override
            public void onScale(float scale) {
                // Zero means no start was seen yet, so the baseline is taken now instead of
                // scaling from zero.
                if(zoomStartHourHeight == 0){
                    onScaleStart();
                }
                // The floor keeps the 24 hours at least as tall as the view; e.g. a 1200 px view
                // gives a minimum of 50 px per hour. Scaling from the baseline rather than the
                // current value keeps repeated move events from compounding.
                hourHeight = Math.max((int) (zoomStartHourHeight * scale), getHeight()/HOUR_LABELS.length);
                // Scrolling by the same factor keeps the content roughly in place: a start offset
                // of 1500 at scale 1.2 becomes 1800.
                scrollTo(0, (int) (zoomStartScrollY * scale));
                // Only the container is re-measured, which resizes it to 24 × hourHeight and
                // repositions every item.
                eventContainer.requestLayout();
            }
        });

    }
    
    /**
     * Stores the displayed day and classifies it against today; it must run before any call that
     * reaches timeToY, which reads currentDate.
     */
    public void setCurrentTabDate(Calendar current) {
        currentDate = current;
        
        // Year, month and day are compared in order, so a later year or month wins whatever the day.
        if(today.get(Calendar.YEAR) < currentDate.get(Calendar.YEAR)
           || (today.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)
               && (today.get(Calendar.MONTH) < currentDate.get(Calendar.MONTH)
                   || (today.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)
                       && today.get(Calendar.DAY_OF_MONTH) <= currentDate.get(Calendar.DAY_OF_MONTH))))){
            // Within the not-earlier range, only an exact year, month and day match counts as the
            // same day.
            if(today.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR) 
               && today.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)
               && today.get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH)){
                dayRelation = DayRelation.NOW;
            } else {
                dayRelation = DayRelation.BEFORE;
            }
        } else {
            dayRelation = DayRelation.AFTER;
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The container's draw dereferences these paints, and they are created only here, on
        // inflation from XML.
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(Application.getInstance().getResources().getColor(R.color.semitransparent_dark));
        
        gridPaint = new Paint();
        gridPaint.setColor(Application.getInstance().getResources().getColor(R.color.semitransparent_grey));
        
        pastPaint = new Paint();
        pastPaint.setColor(Application.getInstance().getResources().getColor(R.color.semitransparent_grey_light));
        
        nowPaint = new Paint();
        nowPaint.setColor(Application.getInstance().getResources().getColor(R.color.calendar_today_line));
        
        // With no events yet, the empty-state layout replaces the children; otherwise the view
        // scrolls, which needs currentDate already set.
        if(events == null || events.size() == 0){
            showEmptyState();
        } else {
            scrollToRelevantTime(false);
        }
    }
    
    private void addEventContainer() {
        // Anonymous subclass, so measuring, layout and drawing follow the time grid instead of
        // FrameLayout's stacking.
        eventContainer = new FrameLayout(getContext()){
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (events != null && events.size() > 0) {
                    // Height is fixed at 24 × hourHeight, so zoom directly changes the scrollable
                    // length.
                    setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(hourHeight*HOUR_LABELS.length, MeasureSpec.EXACTLY));
                    // Columns share the screen width minus the time column; e.g. a 1080 px screen,
                    // a 90 px time column and 2 columns give 495 px each.
                    int manualWidth = (DeviceInfo.getScreenWidth()-timeColumnWidth)/maxColumns;
                    
                    int count = getChildCount();
                    for(int i = 0; i < count; i++){
                        View child = getChildAt(i);
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                        // Item width is the column width less its side margins; item height is
                        // duration × hourHeight, e.g. 1.5 h at 75 px gives 112 px.
                        int childWidthSpec = MeasureSpec.makeMeasureSpec(manualWidth - params.leftMargin - params.rightMargin, MeasureSpec.EXACTLY);
                        int childHeightSpec = MeasureSpec.makeMeasureSpec((int) (hourHeight*((MyAgendaEvent) child.getTag()).getNbHours()), MeasureSpec.EXACTLY);
                        child.measure(childWidthSpec, childHeightSpec);
                    }
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                if (events != null && events.size() > 0) {
                    int manualWidth = (DeviceInfo.getScreenWidth()-timeColumnWidth)/maxColumns;
                    
                    int count = getChildCount();
                    for(int i = 0; i < count; i++){
                        View child = getChildAt(i);
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                        
                        boolean found = false;
                        int currCol = 0;
                        // Linear search for the column holding this item's event, matched with
                        // contains, so equal events resolve to the first such column.
                        while(!found && currCol < eventColumns.size()){
                            if(eventColumns.get(currCol).contains(child.getTag())){
                                found = true;
                            } else {
                                currCol++;
                            }
                        }
                        
                        // An item found in no column is not laid out.
                        if(found){
                            // Column 1 in the example above starts at 1 × 495 + 90 = 585 px.
                            int currentLeft = currCol * manualWidth + timeColumnWidth;
                            MyAgendaEvent event = (MyAgendaEvent) child.getTag();
                            // Top comes from timeToY at the current hourHeight, so zoom moves
                            // items; this layout reads only the left, right and bottom margins.
                            int childTop = timeToY(event.getStartDate());
                            child.layout(currentLeft + params.leftMargin, childTop, currentLeft + manualWidth - params.rightMargin, childTop + (int) (event.getNbHours() * hourHeight) - params.bottomMargin);
                        }
                    }
                } else {
                    super.onLayout(changed, left, top, right, bottom);
                }
            }
            
            @Override
            public void draw(Canvas canvas) {
                if (events != null && events.size() > 0) {
                    canvas.drawLine(timeColumnWidth, 0, timeColumnWidth, hourHeight*HOUR_LABELS.length, gridPaint);
                    
                    // Baseline of the first label, just below the top of hour 0; each later label
                    // sits one hourHeight lower.
                    int currentY = labelPaddingTop + labelTextSize;
                    int totalY = 0;
                    for(int i = 0; i < HOUR_LABELS.length; i++){
                        // Incremented before drawing, so each line marks the bottom of hour i: the
                        // first is at hourHeight and the last at 24 × hourHeight.
                        totalY += hourHeight;
                        canvas.drawLine(0, totalY, canvas.getWidth(), totalY, gridPaint);
                            
                        Rect bounds = TEXT_BOUNDS;
                        labelPaint.getTextBounds(HOUR_LABELS[i], 0, HOUR_LABELS[i].length(), bounds);
                        // Labels are right-aligned: each ends labelPaddingRight pixels left of the
                        // divider, whatever its measured width.
                        int textXOffset = bounds.width() + labelPaddingRight;
                        
                        canvas.drawText(HOUR_LABELS[i], timeColumnWidth - textXOffset, currentY, labelPaint);
                        currentY += hourHeight;
                    }
                }
                
                if(events != null && events.size() > 0){
                    // AFTER means the whole displayed day is past, so the full event area is
                    // shaded.
                    if(dayRelation == DayRelation.AFTER){
                        canvas.drawRect(timeColumnWidth, 0, DeviceInfo.getScreenWidth(), hourHeight*HOUR_LABELS.length, pastPaint);
                    } else if(dayRelation == DayRelation.NOW){
                        // For today, shading covers midnight up to the current time, and a 4 px
                        // band marks the time itself.
                        int currentY = timeToY(today.getTime());
                        canvas.drawRect(timeColumnWidth, 0, DeviceInfo.getScreenWidth(), currentY, pastPaint);
                        canvas.drawRect(timeColumnWidth, currentY - 2, DeviceInfo.getScreenWidth(), currentY + 2, nowPaint);
                    }
                }
                // Drawn last, so the event items paint over the grid, labels and shading.
                super.draw(canvas);
            }
        };
        
        eventContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Without this, the framework may call dispatchDraw directly and bypass the draw override
        // that paints the grid.
        eventContainer.setWillNotDraw(false);
        addView(eventContainer);
    }
    
    private void showEmptyState() {
        removeAllViews();
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View infoTop = inflater.inflate(R.layout.info_top, null);
        TextView infoText = (TextView) infoTop.findViewById(R.id.textView_info_top);
        
        addView(infoTop);
    }

    public void setEvents(List<MyAgendaEvent> e){
        // Null or empty input returns early, leaving the previous events and views in place.
        if(e == null || e.size() <= 0){
            return;
        } else {
            // Each call rebuilds the container from scratch, so items from a previous list do not
            // accumulate.
            removeAllViews();
            addEventContainer();
        }
        events = e;
        
        AgendaHeaderStyle agendaHeaderStyle = AgendaHeaderStyle.getInstance();
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for(MyAgendaEvent event : e){
            LinearLayout eventItem = (LinearLayout) inflater.inflate(R.layout.myagenda_event_item, null);
            TextView eventTitle = (TextView) eventItem.findViewById(R.id.textview_myagenda_event_item_title);
            TextView eventHour = (TextView) eventItem.findViewById(R.id.textview_myagenda_event_item_hour);
            if (event.getName() != null && event.getName().length() > 0) {
                eventTitle.setText(event.getName());
                eventTitle.setTextColor(agendaHeaderStyle.getHeaderTextColor());
            } else {
                eventTitle.setVisibility(View.GONE);
            }
            
            // The time range is formatted in the application's event time zone, the same zone
            // timeToY uses.
            eventHour.setText(DateUtils.formatTimeRange(event.getStartDate(), event.getEndDate(), Application.getInstance().getEventTimeZone()));
            eventHour.setTextColor(agendaHeaderStyle.getHeaderTextColor());
            
            // Height and top margin here use the hourHeight at creation; the container's own
            // measure and layout recompute size and top later.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (hourHeight * event.getNbHours()));
            params.setMargins(eventMargin, timeToY(event.getStartDate()), eventMargin, 0);
            eventItem.setLayoutParams(params);
            eventItem.setBackgroundColor(agendaHeaderStyle.getHeaderAverageColor());
            // The tag links the item back to its event for column lookup, sizing and click
            // dispatch.
            eventItem.setTag(event);
            eventItem.setOnClickListener(this);
            
            eventContainer.addView(eventItem);
        }
        
        // Both read the events field assigned above; the container's measure and layout rely on
        // their results.
        computeMaxColumns();
        layoutEventColumns();
        scrollToRelevantTime(false);
    }
    
    /**
     * Greedy first-fit: each event, in list order, joins the first column whose last event it does
     * not overlap, or else opens a new column. Only the last event of each column is checked, so
     * placement depends on list order; e.g. A 9:00–10:00, B 9:30–11:00 and C 10:30–12:00 give
     * column 0 = A, C and column 1 = B.
     */
    private void layoutEventColumns() {
        // Reused across calls and cleared, so columns from an earlier list never survive.
        if(eventColumns != null){
            eventColumns.clear();
        } else {
            eventColumns = new ArrayList<List<MyAgendaEvent>>();
        }
        
        
        for(int i = 0; i < events.size(); i++){
            boolean added = false;
            int curr = 0;
            while(!added && curr < eventColumns.size()){
                if(!DateUtils.overlaps(eventColumns.get(curr).get(eventColumns.get(curr).size()-1).getStartDate(),
                                  eventColumns.get(curr).get(eventColumns.get(curr).size()-1).getEndDate(),
                                  events.get(i).getStartDate(),
                                  events.get(i).getEndDate())){
                    eventColumns.get(curr).add(events.get(i));
                    added = true;
                } else {
                    curr++;
                }
            }
            if(!added){
                eventColumns.add(new ArrayList<MyAgendaEvent>());
                // curr now equals the previous column count, which is the index of the list just
                // appended.
                eventColumns.get(curr).add(events.get(i));
            }
        }

    }
    
    /**
     *  Computes how many columns are needed to show overlapping events side by side.
     */
    private void computeMaxColumns() {
        // Starting at 1 gives a single full-width column when nothing overlaps and keeps the
        // divisor in measure and layout above zero.
        int max = 1;
        for(int i = 0; i < events.size(); i++){
            int overlapCount = countOverlapping(events.get(i), events);
            if (overlapCount > max) {
                max = overlapCount;
            }
        }
        
        maxColumns = max;
    }
    
    /**
     * Estimates how many events overlap at the same time around e.
     */
    private int countOverlapping(MyAgendaEvent e, List<MyAgendaEvent> events) {
        // Step one: pool holds e and every other event overlapping it, and count is the pool size.
        int count = 1;
        List<MyAgendaEvent> pool = new ArrayList<MyAgendaEvent>(); 
        pool.add(e);
        for(MyAgendaEvent f : events){
            // Compares by identity, so two equal event objects are still counted separately.
            if(f != e && DateUtils.overlaps(f.getStartDate(), f.getEndDate(), e.getStartDate(), e.getEndDate())){
                pool.add(f);
                count++;
            }
        }
        
        // Step two: for each other pool member, count it plus the pool members it overlaps, e
        // included, keeping the largest.
        int max = 0;
        for(MyAgendaEvent g : pool){
            if(g != e){
                int memberOverlaps = 1;
                for(MyAgendaEvent h : pool){
                    if(g != h && DateUtils.overlaps(g.getStartDate(), g.getEndDate(), h.getStartDate(), h.getEndDate())){
                        memberOverlaps++;
                    }
                }
                if(memberOverlaps > max){
                    max = memberOverlaps;
                }
            }
        }
        // Example: A overlaps B and C while B and C are apart; count is 3, but B and C each reach
        // only 2, so 2 is returned. An event that overlaps nothing returns 0, which the floor of 1
        // in computeMaxColumns absorbs.
        return Math.min(max, count);
    }

    /**
     * Converts a time to a y offset in the event time zone; only the day of month is compared with
     * currentDate, and a time on another day maps to the top.
     */
    private int timeToY(Date time) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(Application.getInstance().getEventTimeZone());
        c.setTime(time);
        int y;
        if(c.get(Calendar.DAY_OF_MONTH) != currentDate.get(Calendar.DAY_OF_MONTH)){
            y = 0;
        } else {
            // E.g. 14:30 at 75 px per hour gives 14 × 75 + (int)(0.5 × 75) = 1050 + 37 = 1087.
            y = c.get(Calendar.HOUR_OF_DAY) * hourHeight;
            y += (int) ((c.get(Calendar.MINUTE)/60f) * hourHeight);
        }

        return y;
    }
    
    
    /** 
     * Handles pinch zoom 
     */
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Zoom is only possible once an event container exists; otherwise touches go straight to
        // ScrollView.
        if (eventContainer != null) {
            // A handled two-finger move is consumed, so the ScrollView does not also scroll during
            // a pinch.
            if (zoomHelper.handleTouch(ev)) {
                return true;
            }
        }

        return super.onTouchEvent(ev);
    }
    
    /**
     * Turns raw touch events into a scale factor from the vertical distance between the first two
     * pointers; horizontal spread is ignored.
     */
    public static class ZoomGestureHelper {
        private ZoomListener listener;
        /**
         * Vertical pointer distance at the start of a pinch; zero means no baseline.
         */
        private float initialSpan;

        public boolean handleTouch(MotionEvent event) {
            boolean handled = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                case 261 /* second pointer down */:
                    // A single-finger down has one pointer, so a pinch starts only when the second
                    // finger lands.
                    if (event.getPointerCount() >= 2) {
                        initialSpan = Math.abs(event.getY(0) - event.getY(1));
                        if (listener != null) {
                            listener.onScaleStart();
                        }
                    }
                    break;
                
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case 262 /* second pointer up */:
                    // getPointerCount still includes the lifting pointer, so with two fingers the
                    // end fires only on the final ACTION_UP.
                    if (event.getPointerCount() < 2 && listener != null) {
                        listener.onScaleEnd();
                        initialSpan = 0;
                    }
                    break;
                    
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() >= 2) {
                        float span = Math.abs(event.getY(0) - event.getY(1));

                        // Without a baseline, the current span becomes it, so the first move
                        // reports a scale of 1.
                        if (initialSpan <= 0) {
                            initialSpan = span;
                        }

                        if (listener != null) {
                            // E.g. fingers 200 px apart at the start and 300 px now give a scale
                            // of 1.5.
                            listener.onScale(span / initialSpan);
                        }
                        // Only a multi-pointer move returns true; every other action is left to
                        // the ScrollView.
                        return handled;
                    }
                    break;

                default:
                    break;
            }

            return false;
        }
        
        public void setListener(ZoomListener listener) {
            this.listener = listener;
        }
        
        public interface ZoomListener {
            void onScaleStart();
            void onScaleEnd();
            void onScale(float scale);
        }
    }
    
    /**
     * Targets the current time when the displayed day is today, otherwise the start of the first
     * event in list order; it reads currentDate, so setCurrentTabDate must have run.
     */
    public void scrollToRelevantTime(boolean smooth) {
        int targetY = -1;
        if (today.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)
            && today.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)
            && today.get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH)) {
            targetY = timeToY(today.getTime());
            
        } else if (events != null && events.size() > 0) {
            targetY = timeToY(events.get(0).getStartDate());
        }
        
        // timeToY never returns a negative value, so -1 remains only when the day is not today and
        // there are no events.
        if (targetY >= 0) {
            // Leaves 30 px above the target when there is room, e.g. 1087 becomes 1057, while 20
            // stays 20.
            if(targetY - 30 > 0){
                targetY -= 30;
            }
            
            if(smooth){
                final ScrollView layout = this;
                final int target = targetY;
                // Posted 10 ms later rather than applied at once, so it runs on a later
                // message-loop turn, after the current call returns.
                postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        layout.smoothScrollTo(0, target);
                    }
                }, 10);
            } else {
                final ScrollView layout = this;
                final int target = targetY;
                postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        layout.scrollTo(0, target);
                    }
                }, 10);
            }
        }
    }
    
    public static interface OnEventClickListener {
        void onEventClick(MyAgendaEvent item);
    }
    
    public void setOnEventClickListener(OnEventClickListener listener) {
        eventClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if(eventClickListener != null){
            // The tag is the event attached in setEvents.
            eventClickListener.onEventClick((MyAgendaEvent) v.getTag());
        }
    }
}
