/*
 * Carries one integer life code and serialises it with Gson under the key "lifeCode", so code 4
 * becomes {"lifeCode":4}. Each toJson call builds a new Gson.
 */
package com.almefen.sound.show.jswebview;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AdLifeInfo {
    @SerializedName("lifeCode")
    public int lifeCode;

    public void setLifeCode(int lifeCode) {
        this.lifeCode = lifeCode;
    }

    @Override
    public String toString() {
        return "AdLifeInfo{" +
                "lifeCode=" + lifeCode +
                '}';
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
