// Local stand-in for the bytedance AppLog SDK (com.bytedance.applog.picker.Picker): the event-picker tool; does nothing here.
package com.bytedance.applog.picker;

import android.app.Application;
import com.bytedance.applog.InitConfig;

public class Picker {
    public Picker(Application application, InitConfig config) {}
}
