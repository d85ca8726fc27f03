/*
 * Holds one ad configuration object that is built with its defaults when the class is loaded. The
 * public static field and the instance getter hand out that same object.
 */
package com.almefen.sound.show.sdk.ad;

import com.almefen.sound.show.repo.RepositoryManager;
import com.almefen.sound.show.repo.preference.PreferenceRepository;

import org.jetbrains.annotations.NotNull;

/**
 * 广告配置管理类
 */
public final class AdConfigManager {

    public static final AdConfigManager instance = new AdConfigManager();

    @NotNull
    public static AdConfigOpenBean adConfig;

    static {
        PreferenceRepository preferenceRepo =
            RepositoryManager.getInstance().getRepository(PreferenceRepository.class);
        adConfig = new AdConfigOpenBean();
    }

    @NotNull
    public final AdConfigOpenBean getAdConfig() {
        return adConfig;
    }
}
