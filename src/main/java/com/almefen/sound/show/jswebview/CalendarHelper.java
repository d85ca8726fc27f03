/*
 * Adds a daily repeating reminder event to the device calendar through the CalendarContract
 * content provider, first creating a local calendar if none is found. addCalendarEvent gets a
 * calendar id from getOrCreateCalendarId, which runs a query and, when that finds nothing, inserts
 * a calendar via createCalendar and queries again. Before the insert, deleteEvents removes earlier
 * events with the same fixed location text and the same start time, so repeated calls for one
 * start replace the event instead of stacking copies. The event insert is followed by a reminder
 * insert keyed by the new event id.
 */
package com.almefen.sound.show.jswebview;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {

    public static String CALENDARS_URI = "content://com.android.calendar/calendars";
    public static String EVENTS_URI = "content://com.android.calendar/events";
    public static String REMINDERS_URI = "content://com.android.calendar/reminders";
    /**
     * This identity is used by createCalendar, both as column values and as query parameters on
     * the sync-adapter insert URI.
     */
    public static String CALENDAR_NAME = "meng";
    public static String ACCOUNT_NAME = "";
    public static String ACCOUNT_TYPE = "com.android.meng";
    public static String CALENDAR_DISPLAY_NAME = "meng";

    /**
     * Returns without effect on a null context, an empty title or description, or a negative
     * calendar id. Errors from the inserts are only printed.
     */
    public static void addCalendarEvent(Context context, String title, String description, long startMills, long endMills, int reminderTime) {
        if (context == null) return;

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return;
        }

        int calId = getOrCreateCalendarId(context);
        if (calId < 0) return;

        // A start of 0, which JsBridge sends when start_time is missing, becomes today at
        // 20:00:00.000 in the default time zone. Called at 21:30, this gives a start already
        // passed today.
        if (startMills == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            startMills = calendar.getTimeInMillis();
        }
        // An end before the start is set equal to the start, so a missing end of 0 gives a
        // zero-length event.
        if (endMills < startMills) {
            endMills = startMills;
        }

        // Deletion runs before the insert and uses the same start, so a repeated request replaces
        // the earlier event.
        deleteEvents(context, startMills);

        try {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.DTSTART, startMills);
            event.put(CalendarContract.Events.DTEND, endMills);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            // Repeats daily for seven occurrences in all, counting the first one.
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=7");
            //设置地点
            event.put(CalendarContract.Events.EVENT_LOCATION, "每日签到领碎片，皮肤天天拿不停");
            //设置时区
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri newEvent = context.getContentResolver().insert(Uri.parse(EVENTS_URI), event);

            // parseId reads the trailing numeric id of the returned URI; any exception from the
            // insert or the parse is caught below and printed.
            long eventId = ContentUris.parseId(newEvent);
            // 插入失败直接return
            if (eventId == 0) {
                return;
            }

            // event insert success
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, eventId); //get event id from newEvent
            // Each occurrence gets an alert 5 minutes before it starts.
            values.put(CalendarContract.Reminders.MINUTES, 5);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(Uri.parse(REMINDERS_URI), values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Deprecated
    public static int getOrCreateCalendarId(Context context) {
        // A non-negative id from the query is returned as is. Otherwise a calendar is inserted and
        // the query repeated, and -1 comes back only when the insert yields no id.
        int calId = queryCalendarId(context);
        if (calId >= 0) {
            return calId;
        } else {
            // cal not exist
            long calIdLong = createCalendar(context);
            if (calIdLong >= 0) {
                return queryCalendarId(context);
            }
        }
        return -1;
    }

    @Deprecated
    public static int queryCalendarId(Context context) {

        if (!permissions.dispatcher.PermissionUtils.hasSelfPermissions(context, new String[]{})) {
            return -1;
        }

        int calId = -1;

        Cursor userCursor = context.getContentResolver().query(Uri.parse(CALENDARS_URI), null,
                null, null, null);

        // A null cursor and an empty result both give -1.
        if (userCursor == null) {
            if (userCursor != null) {
                userCursor.close();
            }
            return -1;
        }
        try {
            if (userCursor.getCount() <= 0) {
                return -1;
            }
            // Only the first row is read, so with several calendars the id comes from whichever
            // row the provider returns first.
            userCursor.moveToFirst();
            calId = userCursor.getInt(userCursor.getColumnIndex(""));

        } finally {
            // The finally closes the cursor on every path after the null check, including the
            // early return for an empty result.
            if (userCursor != null) {
                userCursor.close();
            }
        }
        return calId;
    }

    /**
     * Scans every event the provider returns, since the query has no selection. It deletes each
     * one whose location equals the text addCalendarEvent writes and whose dtstart equals
     * startMills exactly.
     */
    public static void deleteEvents(Context context, long startMills) {
        Uri eventsUri = Uri.parse(EVENTS_URI);

        ContentResolver cr = context.getContentResolver();

        Cursor cursor = cr.query(eventsUri, null, null, null, null);

        if (cursor == null) {
            return;
        }

        while (cursor.moveToNext()) {
            String location = cursor.getString(cursor.getColumnIndex("eventLocation"));
            long start = cursor.getLong(cursor.getColumnIndex("dtstart"));
            if (TextUtils.equals(location, "每日签到领碎片，皮肤天天拿不停") && start == startMills) {
                String eventId = cursor.getString(cursor.getColumnIndex(""));
                // The id is read as a string and parsed as an int before it is appended to the
                // events URI.
                Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Integer.parseInt(eventId));
                context.getContentResolver().delete(uri, null, null);
            }
        }
    }

    /**
     * Inserts a visible, synced calendar with owner access in the default time zone. Returns the
     * new row id, or -1 when the insert returns null.
     */
    @Deprecated
    public static long createCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDARS_URI);
        // Calendar rows are inserted as a sync adapter, so CALLER_IS_SYNCADAPTER and the account
        // name and type go on the URI as CalendarContract requires.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE).build();

        Uri result = context.getContentResolver().insert(calendarUri, value);

        return result == null ? -1 : ContentUris.parseId(result);
    }
}
