/*
 * Parses the bundled config.json once, at construction, into a Theme and a ForumModule kept for
 * the object's life; ApplicationContext hands that module to ForumManager, so both share one
 * instance.
 */
package com.wellaren.manager;

import android.content.Context;

import com.wellaren.data.forum.ForumModule;

import org.json.JSONObject;

import java.util.Scanner;

/**
 * The app's settings, read from assets/config.json.
 */
public class ConfigManager {
    public final Theme theme = new Theme();
    /**
     * Only id, url and the two flags come from the config; forumInfo and user stay null here.
     */
    public final ForumModule forumModule = new ForumModule();

    public ConfigManager(Context context) {
        try (Scanner scanner = new Scanner(context.getAssets().open("config.json"), "UTF-8")) {
            // The \A delimiter makes the whole file one token; an empty file makes next() throw,
            // which ends in the catch below.
            JSONObject config = new JSONObject(scanner.useDelimiter("\\A").next());
            JSONObject themeConfig = config.getJSONObject("theme");
            theme.PrimaryBgColor = themeConfig.getString("PrimaryBgColor");
            theme.ActionBarBgColor = themeConfig.getString("ActionBarBgColor");
            JSONObject forumConfig = config.getJSONObject("forum");
            forumModule.id = forumConfig.getLong("id");
            forumModule.url = forumConfig.getString("url");
            forumModule.guestSearchEnabled = forumConfig.getBoolean("guestSearchEnabled");
            forumModule.peopleDisabled = forumConfig.getBoolean("peopleDisabled");
        } catch (Exception ex) {
            // A missing key, wrong type or bad JSON all land here, so the app never starts on a
            // partial config.
            throw new IllegalStateException("assets/config.json can't be read", ex);
        }
    }

    public static final class Theme {
        /** "DARK" or "LIGHT". */
        public String PrimaryBgColor;
        /** "#rrggbb". */
        public String ActionBarBgColor;
    }
}
