package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumManager;

public class ApplicationContext extends Application {
    public ConfigManager configManager;
    public ForumManager forumManager;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        configManager = new ConfigManager(this);
        forumManager = new ForumManager(configManager.forumModule);
        credentialStore = new CredentialStore(this);
    }

    /**
     * Screens are opened from this context, outside any activity, which Android allows only for
     * a new task.
     */
    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }
}
