package com.almefen.sound.show.base;

import androidx.lifecycle.ViewModel;

import com.almefen.sound.show.repo.RepositoryManager;
import com.almefen.sound.show.repo.db.AppDatabaseRepo;
import com.almefen.sound.show.repo.net.NetRepository;
import com.almefen.sound.show.repo.preference.PreferenceRepository;

import org.jetbrains.annotations.NotNull;

public abstract class RepoViewModel extends ViewModel {
    @NotNull
    public final PreferenceRepository preferenceRepo;
    @NotNull
    public final AppDatabaseRepo dbRepo;
    @NotNull
    public final NetRepository netRepo;

    @NotNull
    public final PreferenceRepository getPreferenceRepo() {
        return this.preferenceRepo;
    }

    @NotNull
    public final AppDatabaseRepo getDbRepo() {
        return this.dbRepo;
    }

    @NotNull
    public final NetRepository getNetRepo() {
        return this.netRepo;
    }

    /**
     * All three repositories come from the shared RepositoryManager instance while this constructor
     * runs, so the final fields are set before any subclass constructor body uses them.
     */
    public RepoViewModel() {
        this.preferenceRepo = RepositoryManager.getInstance().getRepository(PreferenceRepository.class);
        this.dbRepo = RepositoryManager.getInstance().getRepository(AppDatabaseRepo.class);
        this.netRepo = RepositoryManager.getInstance().getRepository(NetRepository.class);
    }
}
