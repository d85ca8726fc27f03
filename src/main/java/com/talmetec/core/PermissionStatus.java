/*
 * Holds an int state for each of thirteen permissions under g_p_ keys and travels inside
 * DeviceInfo as the nested g_permissions object. Nine fields cover runtime permission groups and
 * four cover special access such as overlay windows, settings writes, usage stats and notification
 * listener binding. The code sets no meaning for the int values; callers decide it through the
 * setters. reset and toString treat the two groups differently, as noted at each.
 */
package com.talmetec.core;

import com.google.gson.annotations.SerializedName;

public class PermissionStatus {
    @SerializedName("g_p_cal")
    public int calendar;
    @SerializedName("g_p_phone")
    public int phone;
    @SerializedName("g_p_cam")
    public int camera;
    @SerializedName("g_p_sms")
    public int sms;
    @SerializedName("g_p_location")
    public int location;
    @SerializedName("g_p_contacts")
    public int contacts;
    /**
     * The JSON key names audio while the Java field names the microphone; only the key counts on
     * the wire.
     */
    @SerializedName("g_p_audio")
    public int microphone;
    @SerializedName("g_p_sensors")
    public int sensors;
    @SerializedName("g_p_storage")
    public int storage;

    /**
     * The four special-access fields from here down are not touched by reset.
     */
    @SerializedName("g_p_window")
    public int systemAlertWindow;
    @SerializedName("g_p_settings")
    public int writeSettings;
    @SerializedName("g_p_usage")
    public int packageUsageStats;
    @SerializedName("g_p_notif_listener")
    public int notificationListener;

    /**
     * Sets only the nine runtime-group fields to 0. systemAlertWindow, writeSettings,
     * packageUsageStats and notificationListener keep their previous values.
     */
    public void reset() {
        this.calendar = 0;
        this.phone = 0;
        this.camera = 0;
        this.sms = 0;
        this.location = 0;
        this.contacts = 0;
        this.microphone = 0;
        this.sensors = 0;
        this.storage = 0;
    }

    public void setCalendar(int calendar) {
        this.calendar = calendar;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public void setContacts(int contacts) {
        this.contacts = contacts;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setMicrophone(int microphone) {
        this.microphone = microphone;
    }

    public void setPhone(int phone) {
        this.phone = phone;
    }

    public void setSensors(int sensors) {
        this.sensors = sensors;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }

    public void setSystemAlertWindow(int systemAlertWindow) {
        this.systemAlertWindow = systemAlertWindow;
    }

    public void setWriteSettings(int writeSettings) {
        this.writeSettings = writeSettings;
    }

    public void setPackageUsageStats(int packageUsageStats) {
        this.packageUsageStats = packageUsageStats;
    }

    public void setNotificationListener(int notificationListener) {
        this.notificationListener = notificationListener;
    }

    @Override
    public String toString() {
        // Labels here differ from the JSON keys (permission_calendar versus g_p_cal), so this text
        // is for logs and cannot be parsed back.
        return  "Permissions{" +
                "permission_calendar=" + calendar +
                ", permission_camera=" + camera +
                ", permission_contacts=" + contacts +
                ", permission_location=" + location +
                ", permission_microphone=" + microphone +
                ", permission_phone=" + phone +
                ", permission_sensors=" + sensors +
                ", permission_sms=" + sms +
                ", permission_storage=" + storage +
                ", system_alert_window=" + systemAlertWindow +
                ", write_settings=" + writeSettings +
                ", package_usage_stats=" + packageUsageStats +
                ", bind_notification_listener_service=" + notificationListener +
                '}';
    }
}
