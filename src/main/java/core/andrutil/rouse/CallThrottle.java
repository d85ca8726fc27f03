/*
 * Decides whether a rate-limited action may run, using state kept in a named PreferenceStore
 * rather than in the object. tryAcquire reads a stored last-call time, a flag and a per-day
 * counter under keys built from keyPrefix plus fixed suffixes, then applies one of two waiting
 * intervals and a daily cap. Only when all checks pass does it write the new time, today's date, a
 * cleared flag and the incremented count in one edit. The static helpers produce the key suffixes,
 * date pattern, time zone ID and message texts used along that path.
 */
package core.andrutil.rouse;

import android.content.Context;
import android.paz.storage.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Throttle an action with two interval limits.
 *
 * - One interval applies after a normal call, limiting how often it should happen.
 * - The other interval applies while "throttleFlag" is set in the stored state.
 *
 * Also automatically keeps track of a call limit per calendar day.
 *
 * The object must be used with the same preferences name and prefix, otherwise bad behavior.
 */
public class CallThrottle {
    // Decodes an obfuscated string of length 8.
    public static String countKeySuffix() {
        char[] cArr = new char[]{149, 140, 146, 224, 239, 246, 241, 225};
        // Recomputed from the table on every call with no caching; countKey appends the result to
        // keyPrefix, so the daily counter is stored per prefix.
        return String.valueOf(new char[]{(char)(14155 / cArr[0]), (char)(13300 / cArr[1]), (char)(-cArr[2] + 260), (char)(22848 / cArr[3]), (char)(-cArr[4] + 338), (char)(23370 / cArr[5]), (char)(149 ^ cArr[6]), (char)(-cArr[7] + 324)});
    }

    // Decodes an obfuscated string of length 8.
    public static String dateKeySuffix() {
        char[] cArr = new char[]{160, 225, 184, 208, 168, 183, 232, 202};
        // Appended to keyPrefix by dateKey; the value stored under that key is the text produced
        // by formattedDate, compared at the next call to decide whether the count carries over.
        return String.valueOf(new char[]{(char)(-cArr[0] + 255), (char)(21375 / cArr[1]), (char)(-cArr[2] + 298), (char)(21216 / cArr[3]), (char)(-cArr[4] + 267), (char)(17385 / cArr[5]), (char)(-cArr[6] + 332), (char)(-cArr[7] + 318)});
    }

    // Decodes an obfuscated string of length 10.
    public static String datePattern() {
        char[] cArr = new char[]{156, 234, 210, 180, 152, 192, 250, 164, 247, 187};
        // Used by formattedDate as the SimpleDateFormat pattern, so it sets how finely a "day" is
        // told apart when the counter resets.
        return String.valueOf(new char[]{(char)(cArr[0] ^ 229), (char)(28314 / cArr[1]), (char)(cArr[2] ^ 171), (char)(-cArr[3] + 301), (char)(cArr[4] ^ 181), (char)(-cArr[5] + 269), (char)(-cArr[6] + 327), (char)(7380 / cArr[7]), (char)(cArr[8] ^ 147), (char)(18700 / cArr[9])});
    }

    // Decodes an obfuscated string of length 3.
    public static String timeZoneId() {
        char[] cArr = new char[]{131, 210, 223};
        // Passed to TimeZone.getTimeZone in formattedDate; the day boundary for the counter
        // follows this zone, not the device default, and per the Java library an unrecognised ID
        // falls back to GMT.
        return String.valueOf(new char[]{(char)(cArr[0] ^ 196), (char)(16170 / cArr[1]), (char)(18732 / cArr[2])});
    }

    // Decodes an obfuscated string of length 10.
    public static String flagKeySuffix() {
        char[] cArr = new char[]{247, 167, 134, 148, 240, 232, 143, 148, 220, 133};
        // Appended to keyPrefix by flagKey; the boolean under that key picks which interval
        // tryAcquire applies.
        return String.valueOf(new char[]{(char)(23465 / cArr[0]), (char)(cArr[1] ^ 248), (char)(15276 / cArr[2]), (char)(cArr[3] ^ 242), (char)(-cArr[4] + 339), (char)(-cArr[5] + 327), (char)(cArr[6] ^ 230), (char)(-cArr[7] + 256), (char)(25520 / cArr[8]), (char)(cArr[9] ^ 246)});
    }

    // Decodes an obfuscated string of length 8.
    public static String timeKeySuffix() {
        char[] cArr = new char[]{197, 156, 150, 180, 223, 186, 194, 249};
        // Appended to keyPrefix by timeKey; the long under that key holds the wall-clock millis of
        // the last successful acquire.
        return String.valueOf(new char[]{(char)(18715 / cArr[0]), (char)(cArr[1] ^ 195), (char)(-cArr[2] + 264), (char)(-cArr[3] + 282), (char)(22077 / cArr[4]), (char)(17670 / cArr[5]), (char)(20952 / cArr[6]), (char)(cArr[7] ^ 141)});
    }

    // Decodes an obfuscated string of length 40.
    public static String flagWaitMessageStart() {
        char[] cArr = new char[]{133, 193, 161, 183, 203, 193, 150, 180, 223, 153, 154, 154, 254, 197, 200, 234, 180, 130, 254, 136, 218, 231, 177, 179, 132, 244, 250, 249, 160, 199, 211, 134, 128, 201, 207, 254, 250, 193, 198, 153};
        // Placed before maxIntervalMillis in the text built when the flag interval has not yet
        // passed.
        return String.valueOf(new char[]{(char)(cArr[0] ^ 191), (char)(cArr[1] ^ 225), (char)(cArr[2] ^ 213), (char)(20313 / cArr[3]), (char)(-cArr[4] + 314), (char)(6176 / cArr[5]), (char)(15300 / cArr[6]), (char)(cArr[7] ^ 198), (char)(cArr[8] ^ 186), (char)(cArr[9] ^ 232), (char)(18018 / cArr[10]), (char)(-cArr[11] + 255), (char)(-cArr[12] + 364), (char)(-cArr[13] + 313), (char)(-cArr[14] + 308), (char)(28314 / cArr[15]), (char)(cArr[16] ^ 148), (char)(-cArr[17] + 170), (char)(27686 / cArr[18]), (char)(-cArr[19] + 241), (char)(cArr[20] ^ 180), (char)(-cArr[21] + 304), (char)(-cArr[22] + 287), (char)(-cArr[23] + 295), (char)(-cArr[24] + 233), (char)(cArr[25] ^ 134), (char)(cArr[26] ^ 140), (char)(-cArr[27] + 346), (char)(17280 / cArr[28]), (char)(13930 / cArr[29]), (char)(23421 / cArr[30]), (char)(cArr[31] ^ 244), (char)(10624 / cArr[32]), (char)(23517 / cArr[33]), (char)(-cArr[34] + 306), (char)(25146 / cArr[35]), (char)(cArr[36] ^ 159), (char)(cArr[37] ^ 178), (char)(-cArr[38] + 313), (char)(-cArr[39] + 214)});
    }

    // Decodes an obfuscated string of length 1.
    public static String flagWaitMessageEnd() {
        // Closes the text that flagWaitMessageStart opens.
        return String.valueOf(new char[]{(char)(-new char[]{177}[0] + 218)});
    }

    // Decodes an obfuscated string of length 40.
    public static String intervalWaitMessageStart() {
        char[] cArr = new char[]{149, 197, 128, 176, 201, 218, 244, 136, 156, 184, 132, 166, 184, 200, 240, 206, 189, 241, 133, '\u00c4', 143, 254, 197, 144, 231, 218, 235, 205, 148, 172, 208, 255, 220, 245, 146, 253, 166, 181, 136, 219};
        // Placed before minIntervalMillis in the text built when the normal interval has not yet
        // passed.
        return String.valueOf(new char[]{(char)(-cArr[0] + 207), (char)(6304 / cArr[1]), (char)(-cArr[2] + 244), (char)(-cArr[3] + 287), (char)(cArr[4] ^ 166), (char)(cArr[5] ^ 250), (char)(-cArr[6] + 346), (char)(15504 / cArr[7]), (char)(cArr[8] ^ 249), (char)(-cArr[9] + 297), (char)(cArr[10] ^ 241), (char)(cArr[11] ^ 195), (char)(20240 / cArr[12]), (char)(23200 / cArr[13]), (char)(-cArr[14] + 348), (char)(-cArr[15] + 327), (char)(-cArr[16] + 221), (char)(cArr[17] ^ 217), (char)(cArr[18] ^ 232), (char)(20580 / cArr[19]), (char)(-cArr[20] + 253), (char)(-cArr[21] + 327), (char)(cArr[22] ^ 171), (char)(cArr[23] ^ 228), (char)(cArr[24] ^ 130), (char)(24852 / cArr[25]), (char)(-cArr[26] + 353), (char)(-cArr[27] + 302), (char)(-cArr[28] + 256), (char)(cArr[29] ^ 234), (char)(23088 / cArr[30]), (char)(29070 / cArr[31]), (char)(15400 / cArr[32]), (char)(23765 / cArr[33]), (char)(cArr[34] ^ 251), (char)(cArr[35] ^ 145), (char)(19422 / cArr[36]), (char)(20634 / cArr[37]), (char)(-cArr[38] + 237), (char)(13359 / cArr[39])});
    }

    // Decodes an obfuscated string of length 1.
    public static String intervalWaitMessageEnd() {
        // Closes the text that intervalWaitMessageStart opens.
        return String.valueOf(new char[]{(char)((new char[]{244}[0] ^ 221))});
    }

    // Decodes an obfuscated string of length 0.
    public static String defaultDate() {
        // Fallback read at the date lookup in tryAcquire when no date is stored; the count is only
        // reused when the stored date equals today's text.
        return String.valueOf(new char[0]);
    }

    // Decodes an obfuscated string of length 19.
    public static String countLimitMessageStart() {
        char[] cArr = new char[]{164, 206, 193, 129, 174, 176, 222, 175, 205, 192, 157, 196, 163, 172, 227, 230, 193, 186, 130};
        // Placed before maxCount in the text built when today's count has reached the cap.
        return String.valueOf(new char[]{(char)(cArr[0] ^ 158), (char)(6592 / cArr[1]), (char)(cArr[2] ^ 181), (char)(13416 / cArr[3]), (char)(cArr[4] ^ 203), (char)(5632 / cArr[5]), (char)(22200 / cArr[6]), (char)(16975 / cArr[7]), (char)(164 ^ cArr[8]), (char)(-cArr[9] + 300), (char)(18997 / cArr[10]), (char)(-cArr[11] + 228), (char)(17604 / cArr[12]), (char)(-cArr[13] + 277), (char)(cArr[14] ^ 142), (char)(-cArr[15] + 335), (char)(cArr[16] ^ 181), (char)(5952 / cArr[17]), (char)(cArr[18] ^ 170)});
    }

    // Decodes an obfuscated string of length 18.
    public static String countLimitMessageEnd() {
        char[] cArr = new char[]{222, 197, 147, 167, 232, 217, 225, 210, 131, 199, 151, 236, 215, 199, 228, 194, 152, 128};
        // Closes the text that countLimitMessageStart opens.
        return String.valueOf(new char[]{(char)(9102 / cArr[0]), (char)(cArr[1] ^ 229), (char)(15288 / cArr[2]), (char)(16199 / cArr[3]), (char)(26680 / cArr[4]), (char)(cArr[5] ^ 249), (char)(-cArr[6] + 323), (char)(21210 / cArr[7]), (char)(13231 / cArr[8]), (char)(cArr[9] ^ 169), (char)(-cArr[10] + 183), (char)(26904 / cArr[11]), (char)(21715 / cArr[12]), (char)(cArr[13] ^ 166), (char)(22572 / cArr[14]), (char)(cArr[15] ^ 170), (char)(cArr[16] ^ 253), (char)(cArr[17] ^ 228)});
    }

    // Decodes an obfuscated string of length 29.
    public static String acquireMessageFormat() {
        char[] cArr = new char[]{128, 127, 239, 147, 247, 185, 244, 171, 244, 136, 240, 220, 128, 229, 133, 202, 220, 203, 215, 247, 251, 183, 179, 230, 220, 237, 136, 208, 149};
        // Format used with two arguments in tryAcquire: the count before this call, then maxCount.
        return String.valueOf(new char[]{(char)(-cArr[0] + 186), (char)(4064 / cArr[1]), (char)(cArr[2] ^ 140), (char)(-cArr[3] + 251), (char)(24947 / cArr[4]), (char)(18315 / cArr[5]), (char)(-cArr[6] + 351), (char)(5472 / cArr[7]), (char)(28060 / cArr[8]), (char)(cArr[9] ^ 253), (char)(cArr[10] ^ 147), (char)(21780 / cArr[11]), (char)(-cArr[12] + 229), (char)(cArr[13] ^ 150), (char)(-cArr[14] + 248), (char)(6464 / cArr[15]), (char)(-cArr[16] + 319), (char)(22533 / cArr[17]), (char)(-cArr[18] + 332), (char)(-cArr[19] + 357), (char)(29116 / cArr[20]), (char)(-cArr[21] + 215), (char)(7160 / cArr[22]), (char)(-cArr[23] + 267), (char)(22000 / cArr[24]), (char)(-cArr[25] + 284), (char)(cArr[26] ^ 173), (char)(20800 / cArr[27]), (char)(cArr[28] ^ 188)});
    }

    // Decodes an obfuscated string of length 103.
    public static String stateMessageFormat() {
        char[] cArr = new char[]{169, 190, 171, 140, 156, 201, 166, 241, 253, 191, 177, 230, 223, 150, 240, 226, 184, 177, 186, 151, 177, 216, 247, 246, 228, 249, 135, 161, 207, 207, 147, 142, 147, 226, 217, 213, 237, 168, 170, 163, 231, 254, 217, 202, 246, 175, 155, 243, 145, 182, 160, 152, 157, 196, 147, 222, 150, 155, 176, 157, 241, 232, 180, 144, 164, 205, 218, 127, 230, 214, 183, 242, 185, 165, 203, 243, 185, 220, 194, 240, 141, 206, 171, 143, 224, 152, 152, 138, 201, 187, 212, 210, 161, 212, 135, 247, 143, 177, 179, 134, 213, 143, 214};
        // Format used with the five values in formatArgs, in the order the comment above them
        // gives.
        return String.valueOf(new char[]{(char)(cArr[0] ^ 147), (char)(cArr[1] ^ 158), (char)(-cArr[2] + 283), (char)(-cArr[3] + 237), (char)(-cArr[4] + 271), (char)(-cArr[5] + 316), (char)(16766 / cArr[6]), (char)(cArr[7] ^ 149), (char)(8096 / cArr[8]), (char)(cArr[9] ^ 217), (char)(-cArr[10] + 288), (char)(26220 / cArr[11]), (char)(-cArr[12] + 255), (char)(15750 / cArr[13]), (char)(cArr[14] ^ 131), (char)(17176 / cArr[15]), (char)(17848 / cArr[16]), (char)(20355 / cArr[17]), (char)(-cArr[18] + 302), (char)(-cArr[19] + 234), (char)(cArr[20] ^ 196), (char)(-cArr[21] + 315), (char)(24453 / cArr[22]), (char)(cArr[23] ^ 203), (char)(cArr[24] ^ 193), (char)(24402 / cArr[25]), (char)(-cArr[26] + 179), (char)(cArr[27] ^ 129), (char)(22356 / cArr[28]), (char)(cArr[29] ^ 174), (char)(16905 / cArr[30]), (char)(cArr[31] ^ 250), (char)(cArr[32] ^ 199), (char)(-cArr[33] + 331), (char)(-cArr[34] + 326), (char)(cArr[35] ^ 176), (char)(14457 / cArr[36]), (char)(6216 / cArr[37]), (char)(-cArr[38] + 270), (char)(7172 / cArr[39]), (char)(7392 / cArr[40]), (char)(-cArr[41] + 353), (char)(-cArr[42] + 334), (char)(-cArr[43] + 316), (char)(20664 / cArr[44]), (char)(-cArr[45] + 280), (char)(-cArr[46] + 264), (char)(cArr[47] ^ 150), (char)(-cArr[48] + 206), (char)(cArr[49] ^ 147), (char)(-cArr[50] + 260), (char)(cArr[51] ^ 180), (char)(5024 / cArr[52]), (char)(-cArr[53] + 305), (char)(cArr[54] ^ 250), (char)(cArr[55] ^ 176), (char)(10950 / cArr[56]), (char)(cArr[57] ^ 245), (char)(20416 / cArr[58]), (char)(-cArr[59] + 258), (char)(cArr[60] ^ 131), (char)(27376 / cArr[61]), (char)(-cArr[62] + 277), (char)(15552 / cArr[63]), (char)(-cArr[64] + 234), (char)(cArr[65] ^ 162), (char)(24852 / cArr[66]), (char)(8890 / cArr[67]), (char)(-cArr[68] + 327), (char)(-cArr[69] + 319), (char)(cArr[70] ^ 219), (char)(cArr[71] ^ 135), (char)(21090 / cArr[72]), (char)(16665 / cArr[73]), (char)(cArr[74] ^ 246), (char)(8991 / cArr[75]), (char)(18500 / cArr[76]), (char)(-cArr[77] + 264), (char)(-cArr[78] + 226), (char)(cArr[79] ^ 157), (char)(14805 / cArr[80]), (char)(-cArr[81] + 316), (char)(-cArr[82] + 244), (char)(15730 / cArr[83]), (char)(cArr[84] ^ 148), (char)(-cArr[85] + 253), (char)(cArr[86] ^ 234), (char)(-cArr[87] + 256), (char)(cArr[88] ^ 168), (char)(cArr[89] ^ 215), (char)(cArr[90] ^ 146), (char)(-cArr[91] + 321), (char)(18354 / cArr[92]), (char)(cArr[93] ^ 135), (char)(cArr[94] ^ 242), (char)(-cArr[95] + 346), (char)(cArr[96] ^ 236), (char)(-cArr[97] + 278), (char)(-cArr[98] + 294), (char)(15410 / cArr[99]), (char)(-cArr[100] + 274), (char)(cArr[101] ^ 170), (char)(cArr[102] ^ 178)});
    }

    /**
     * Every key accessor prefixes keyPrefix, so two throttles sharing a store stay apart only if
     * their prefixes differ.
     */
    public final String flagKey() {
        return keyPrefix + flagKeySuffix();
    }

    public final String timeKey() {
        return keyPrefix + timeKeySuffix();
    }

    public final String countKey() {
        return keyPrefix + countKeySuffix();
    }

    /**
     * Builds a new formatter on each call, so no formatter state is shared between calls or
     * threads; the result is today's date text in the zone from timeZoneId.
     */
    public final String formattedDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern());
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId()));

        return dateFormat.format(new Date());
    }

    public final String dateKey() {
        return keyPrefix + dateKeySuffix();
    }

    /**
     * Given to EncryptedStorage with storeName each time tryAcquire opens the store.
     */
    public Context context;

    /** Used to separate keys, in case multiple objects are used. */
    public String keyPrefix;

    /**
     * Name of the store opened on every tryAcquire; instances using the same name and prefix read
     * and write the same state.
     */
    public String storeName;

    /** Minimum interval after the last call, in ms. */
    public long minIntervalMillis;

    /** Interval after throttleFlag is set, in ms. */
    public long maxIntervalMillis;

    /** Max call count per date. */
    public int maxCount;

    /**
     * Only copies the arguments; nothing is read from or written to storage until tryAcquire runs.
     */
    public CallThrottle(Context context, String storeName, String keyPrefix, long minIntervalMillis, long maxIntervalMillis, int maxCount) {
        this.context = context;
        this.keyPrefix = keyPrefix;
        this.storeName = storeName;
        this.minIntervalMillis = minIntervalMillis;
        this.maxIntervalMillis = maxIntervalMillis;
        this.maxCount = maxCount;
    }

    /**
     * Test whether the action should happen, updating appropriate
     * prefs for next time. Returns true if it should happen.
     */
    public boolean tryAcquire() {
        // A fresh store handle is opened per call, and all throttle state comes from it, so
        // changing the fields between calls takes effect at once.
        PreferenceStore prefs = new EncryptedStorage(context, storeName);

        // check time throttle
        long timeThen = prefs.getLong(timeKey(), 0L);
        // When this is true, maxIntervalMillis is the wait; when false or absent,
        // minIntervalMillis is. tryAcquire itself only ever writes false here.
        boolean throttleFlag = prefs.getBoolean(flagKey(), false);
        // Wall-clock time; if the clock is set back, now stays below timeThen plus the interval
        // for longer, and the wait grows to match.
        long now = System.currentTimeMillis();
        if (throttleFlag) {
            // Example: flag set, timeThen 10000, maxIntervalMillis 60000; a call at now 50000 is
            // refused because 50000 < 70000, while one at 70000 passes. With no stored time,
            // timeThen is 0, so a realistic clock passes at once.
            if (now < timeThen + maxIntervalMillis) {
                (keyPrefix + flagWaitMessageStart() + maxIntervalMillis + flagWaitMessageEnd()).toString();
                // Refusing returns before any edit, so the stored time, flag and count stay as
                // they were and the wait is still measured from the last successful call.
                return false;
            }
        } else if (now < timeThen + minIntervalMillis) {
            (keyPrefix + intervalWaitMessageStart() + minIntervalMillis + intervalWaitMessageEnd()).toString();
            // Same early return for the normal interval: a refused call neither restarts the
            // interval nor counts toward the daily cap.
            return false;
        }

        // check day throttle
        String date = formattedDate();
        // A date written under another zone or pattern simply fails the string comparison below,
        // which counts as a new day.
        String dateThen = prefs.getString(dateKey(), defaultDate());
        // Starts at zero so a changed or missing date resets the daily count without a separate
        // reset step.
        long countToday = 0L;
        // Plain string equality decides the day; any text difference, not only a later day, starts
        // a fresh count.
        if (date.equals(dateThen)) {
            // If the date has not changed, then count should still be valid. Otherwise resets to zero.
            countToday = prefs.getLong(countKey(), 0L);
        }
        // Example: maxCount 3 and a stored count of 3 for today is refused; the next day
        // countToday is 0, the call passes and 1 is stored. A maxCount of 0 or less refuses every
        // call.
        if (countToday >= maxCount) {
            (keyPrefix + countLimitMessageStart() + maxCount + countLimitMessageEnd()).toString();
            // Refused here after both interval checks passed, yet again nothing is written, so the
            // interval checks see the last successful time.
            return false;
        }

        // if got this far, then can do the action!
        // reset flag, update time
        String reason = keyPrefix + String.format(acquireMessageFormat(), countToday, maxCount);
        // The date, time, flag and count go into a single edit so the next call sees them
        // together; writing the date with the count is what lets the next call on the same day
        // reuse the count.
        PreferenceStore.Editor editor = prefs.edit();
        editor.putString(dateKey(), date);
        editor.putLong(timeKey(), now);
        // Clearing the flag means the shorter minIntervalMillis governs the next call unless the
        // flag is set again in the store.
        editor.putBoolean(flagKey(), false);
        // After a day change countToday is 0, so 1 is stored together with the new date.
        editor.putLong(countKey(), countToday + 1);
        editor.apply();

        // The text is built after the edit, but throttleFlag and timeThen still hold the values
        // read before it.
        // The array order must match the argument order of the format: flag, previous time, now,
        // minimum interval, maximum interval.
        Object[] formatArgs = new Object[5];
        formatArgs[0] = throttleFlag;
        formatArgs[1] = timeThen;
        formatArgs[2] = now;
        formatArgs[3] = minIntervalMillis;
        formatArgs[4] = maxIntervalMillis;
        // Built from the state read before the edit, so it reports why this call passed, not the
        // values now stored.
        String msg = keyPrefix + String.format(stateMessageFormat(), formatArgs);

        // True is returned only on this path, after the edit has been handed to apply; every
        // refusal leaves the store unchanged.
        return true;
    }
}
