/*
 * One analytics event serialized by Gson under short g_ keys. count starts at 1, so a record built
 * without setCount reports one occurrence. version and timestamp default to 0. All setters assign
 * without checks.
 */
package com.talmetec.core;

import com.google.gson.annotations.SerializedName;

public class EventRecord {
    @SerializedName("g_ver")
    public int version;

    @SerializedName("g_ts")
    public long timestamp;

    @SerializedName("g_cat")
    public String category;

    /**
     * The initializer runs on construction, so a new record reports 1 until setCount overrides it.
     */
    @SerializedName("g_cnt")
    public int count = 1;

    /**
     * The same g_act key is also used by SessionInfo, where it holds an activity name instead of
     * an action.
     */
    @SerializedName("g_act")
    public String action;

    @SerializedName("g_lab")
    public String label;

    /**
     * Value is text, so numeric values must be formatted as Strings before setting.
     */
    @SerializedName("g_val")
    public String value;

    @SerializedName("g_extra")
    public String extra;

    @SerializedName("g_eid")
    public String eid;

    @SerializedName("g_userid")
    public String userId;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
