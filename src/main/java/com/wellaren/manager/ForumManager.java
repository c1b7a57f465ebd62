/*
 * Wraps one ForumModule and writes the forum's answers into its forumInfo and user, so callers
 * read results off the module rather than from return values. The credentials live in the public
 * fields set by setCredentials; signIn and signOut send them, loadForum does not. Every call
 * blocks on an HttpURLConnection, so Android requires it off the main thread.
 */
package com.wellaren.manager;

import com.wellaren.data.forum.ForumModule;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Talks to a module's forum over HTTP: GET forum, GET user and POST signout, answered in JSON.
 */
public class ForumManager {
    public String clientId;
    public String accessToken;
    private final ForumModule module;

    public ForumManager(ForumModule module) {
        this.module = module;
    }

    /**
     * Only the wrapped module's id matches; any other id yields null, and the calls below then
     * throw NullPointerException.
     */
    public ForumModule getModule(long id) {
        return module.id == id ? module : null;
    }

    public boolean hasCredentials() {
        return clientId != null && accessToken != null;
    }

    public void setCredentials(String clientId, String accessToken) {
        this.clientId = clientId;
        this.accessToken = accessToken;
    }

    public void loadForum(long id) throws IOException, JSONException {
        ForumModule forum = getModule(id);
        // A non-2xx status makes getInputStream throw IOException, leaving forumInfo as it was.
        JSONObject answer = read(open(forum, "forum"));
        ForumModule.ForumInfo info = new ForumModule.ForumInfo();
        // The null fallback leaves absent settings null, which supportsMessages and
        // supportsConversations read as off.
        info.signUpEnabled = answer.optString("signUpEnabled", null);
        info.guestPeopleEnabled = answer.optString("guestPeopleEnabled", null);
        info.messagesEnabled = answer.optString("messagesEnabled", null);
        info.conversationsEnabled = answer.optString("conversationsEnabled", null);
        forum.forumInfo = info;
    }

    /**
     * Sets the user that the credentials belong to, or none when there are no credentials or the
     * forum refuses them. A network failure throws.
     */
    public void signIn(long id) throws IOException, JSONException {
        ForumModule forum = getModule(id);
        // Cleared first, so every return or throw below leaves the module signed out.
        forum.user = null;
        if (!hasCredentials()) {
            return;
        }
        HttpURLConnection connection = open(forum, "user?" + credentials());
        // A refusal such as 401 is an ordinary signed-out outcome here, not an exception.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return;
        }
        JSONObject answer = read(connection);
        ForumModule.User user = new ForumModule.User();
        // id and name must be present or JSONException is thrown; the avatar may be absent.
        user.userId = answer.getString("id");
        user.userName = answer.getString("name");
        user.avatarUrl = answer.optString("avatarUrl", null);
        forum.user = user;
    }

    /**
     * Asks the forum to end the access token, and tells whether it did.
     */
    public boolean signOut(long id) {
        try {
            HttpURLConnection connection = open(getModule(id), "signout");
            // Turning on output makes HttpURLConnection send a POST carrying the form below.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(credentials().getBytes("UTF-8"));
            }
            // Only the status is read; the credential fields and the module's user are left
            // unchanged.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    private String credentials() throws IOException {
        // For "client" and "token" this gives client_id=client&access_token=token; a null field is
        // sent as the text null.
        return "client_id=" + URLEncoder.encode(String.valueOf(clientId), "UTF-8")
                + "&access_token=" + URLEncoder.encode(String.valueOf(accessToken), "UTF-8");
    }

    private static HttpURLConnection open(ForumModule forum, String path) throws IOException {
        return (HttpURLConnection) new URL(new URL(forum.url), path).openConnection();
    }

    private static JSONObject read(HttpURLConnection connection) throws IOException, JSONException {
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
