/*
 * Wraps a String-to-String map that Gson writes as one JSON object under g_properties. The getter
 * returns the held map itself, so changes through it show in the next serialization.
 */
package com.talmetec.core;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PropertyBag {

    @SerializedName("g_properties")
    public HashMap<String, String> properties;

    public HashMap<String, String> getProperties() {
        return properties;
    }

    public void setProperties(HashMap<String, String> properties) {
        this.properties = properties;
    }

}
