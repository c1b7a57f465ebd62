/*
 * Persists credentials in a private preferences file under a prefix plus the module id, so module
 * 1's token sits under "access_token_1".
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumModule;

/**
 * A forum module's client id and access token, kept by module id. A null value removes it.
 */
public class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getClientId(ForumModule module) {
        // Null when nothing is stored for this module.
        return preferences.getString("client_id_" + module.id, null);
    }

    public String getAccessToken(ForumModule module) {
        return preferences.getString("access_token_" + module.id, null);
    }

    public void setClientId(ForumModule module, String clientId) {
        // apply() updates memory at once and writes to disk later, so a read straight after
        // already sees the value.
        preferences.edit().putString("client_id_" + module.id, clientId).apply();
    }

    public void setAccessToken(ForumModule module, String accessToken) {
        preferences.edit().putString("access_token_" + module.id, accessToken).apply();
    }
}
