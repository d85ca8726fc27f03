/*
 * Holds one string built by AppConfig.buildUrl when the class loads and returns it from getInfo.
 * The static block makes two more buildUrl calls and discards their results.
 */
package com.almefen.sound.show.init;

import org.jetbrains.annotations.NotNull;

public final class InitConfig {
    @NotNull
    public static final String info = AppConfig.buildUrl("");
    public static final InitConfig INSTANCE = new InitConfig();

    static {
        AppConfig.buildUrl("");
        AppConfig.buildUrl("");
    }

    @NotNull
    public static String getInfo() {
        return info;
    }

}
