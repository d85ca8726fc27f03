// Local stand-in for the mobi.android ad SDK: shared helper. Every load answers "no fill" later on the main thread.
package mobi.android;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    static final String MESSAGE = "no fill: no ad SDK in this build";

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
