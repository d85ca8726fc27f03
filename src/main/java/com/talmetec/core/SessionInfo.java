/*
 * One session record serialized by Gson: an activity name, start and end times, an int state value
 * and a user id. The longs and the int default to 0 until set. The g_act key here holds an
 * activity name, while EventRecord uses the same key for an action.
 */
package com.talmetec.core;

import com.google.gson.annotations.SerializedName;

public class SessionInfo {
    @SerializedName("g_act")
    public String activityName;

    @SerializedName("g_st")
    public long startTime;

    @SerializedName("g_et")
    public long endTime;

    /**
     * Held as one plain int. Nothing in this class restricts or interprets its values.
     */
    @SerializedName("g_states")
    public int states;

    @SerializedName("g_userid")
    public String userId;

    public String getActivityName() {
        return activityName;
    }

    public void setStates(int states) {
        this.states = states;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStates() {
        return states;
    }
}
