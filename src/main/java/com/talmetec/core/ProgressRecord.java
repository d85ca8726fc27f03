/*
 * Small Gson record pairing a date string with two long counters, time and launch. The longs
 * default to 0 until set. toString wraps the date in quotes so that null or empty dates stand out
 * in logs.
 */
package com.talmetec.core;

import com.google.gson.annotations.SerializedName;

public class ProgressRecord {
    @SerializedName("g_date")
    public String date;

    @SerializedName("g_time")
    public long time;

    @SerializedName("g_launch")
    public long launch;

    public String getDate() {
        return date;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTime() {
        return time;
    }

    public void setLaunch(long launch) {
        this.launch = launch;
    }

    public long getLaunch() {
        return launch;
    }

    @Override
    public String toString() {
        return "Progress{" +
                "date='" + date + '\'' +
                ", time=" + time +
                ", launch=" + launch +
                '}';
    }
}
