/*
 * Drives the account fragment inside MainActivity under Robolectric against a local ForumServer
 * seeded with all four settings on and one user, Ann, reachable only with client "client" and
 * token "token". Each test changes the server, config or credentials first, starts the activity,
 * lets the background load finish through settle, then checks the cards' labels, the options menu
 * or the intents started. A token other than "token" makes the server answer 401, which is how the
 * tests produce a refused sign-in.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fat.burning.recipes.gongadev.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.util.ColorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.forum.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {
    /**
     * A fresh server per test, stopped in tearDown so its port is freed.
     */
    private ForumServer forum;
    private ApplicationContext app;
    private ForumModule module;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        forum = new ForumServer(0);
        forum.settings.put("signUpEnabled", "1");
        forum.settings.put("guestPeopleEnabled", "1");
        forum.settings.put("messagesEnabled", "1");
        forum.settings.put("conversationsEnabled", "1");
        // The server matches both client id and token, so "client" with any other token counts as
        // refused.
        forum.addUser("client", "token", "7", "Ann", "http://localhost/ann.png");
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // Relies on the config's forum id being 1; any other id returns null and the next line
        // throws.
        module = app.forumManager.getModule(1);
        // Set before any start, because the same module object serves ForumManager's requests.
        module.url = forum.url();
    }

    @After
    public void tearDown() {
        forum.stop();
    }

    private void start() throws InterruptedException {
        // setupActivity runs create, start and resume, which queues the first load.
        activity = Robolectric.setupActivity(MainActivity.class);
        settle();
    }

    /** Runs what the main thread has queued, lets the background tasks end, then runs their results. */
    private void settle() throws InterruptedException {
        // Runs main-thread work, including the task submissions it triggers.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs jobs one at a time in order, so this countdown only fires after
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Runs the onPostExecute calls those tasks posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * "token" signs in as Ann; any other value, such as "revoked", is refused by the server.
     */
    private void storeCredentials(String accessToken) {
        app.credentialStore.setClientId(module, "client");
        app.credentialStore.setAccessToken(module, accessToken);
    }

    /** The card's header title, then its rows' labels. */
    private List<String> card(int id) {
        // Relies on the layout's order: child 0 carries card_header_title, every later child a
        // row_label.
        ViewGroup card = activity.findViewById(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < card.getChildCount(); i++) {
            View child = card.getChildAt(i);
            texts.add(((TextView) child.findViewById(i == 0 ? R.id.card_header_title : R.id.row_label)).getText().toString());
        }
        return texts;
    }

    private Intent tap(int cardId, String label) {
        ViewGroup card = activity.findViewById(cardId);
        // Starts at 1 to skip the header; rows started for a result are read from the activity's
        // shadow instead, so the return value is null for them.
        for (int i = 1; i < card.getChildCount(); i++) {
            TextView row = card.getChildAt(i).findViewById(R.id.row_label);
            if (row.getText().toString().equals(label)) {
                card.getChildAt(i).performClick();
            }
        }
        // Reads intents started through the application, which is null when the tap started
        // nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private ForumAccountFragment fragment() {
        // The same container MainActivity.refreshNavigation fills.
        return (ForumAccountFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Menu menu() {
        return shadowOf(activity).getOptionsMenu();
    }

    @Test
    public void openShowsProgressThenBothCards() throws Exception {
        List<Runnable> queued = new ArrayList<>();
        // Collecting tasks instead of running them freezes the screen between submission and
        // result.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.card_account).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_forum).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        // Runs the one queued load on this thread; idle then delivers its result.
        queued.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", module.forumInfo.signUpEnabled);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_account).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_forum).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void layoutFollowsTheTheme() throws Exception {
        // Read by the fragment at view creation, so it is set before start.
        app.configManager.theme.PrimaryBgColor = "DARK";
        start();
        assertEquals(0xFF212121, ((ColorDrawable) fragment().getView().getBackground()).getColor());
        SimpleDraweeView avatar = activity.findViewById(R.id.card_header_ico);
        assertEquals(R.drawable.default_avatar_dark, avatar.getController().request.resId);
        // A case mismatch is expected to fall back to the light background.
        app.configManager.theme.PrimaryBgColor = "Dark";
        start();
        assertEquals(0xFFEEEEEE, ((ColorDrawable) fragment().getView().getBackground()).getColor());
    }

    @Test
    public void signedOutAccountCard() throws Exception {
        // The default light avatar is expected because the config's theme is not "DARK".
        start();
        assertEquals(asList("Account", "Sign in", "Sign up"), card(R.id.card_account));
        SimpleDraweeView avatar = activity.findViewById(R.id.card_header_ico);
        assertEquals(R.drawable.default_avatar_light, avatar.getController().request.resId);
    }

    @Test
    public void signUpRowNeedsSignUpEnabled() throws Exception {
        // A "0" from the server drops the Sign up row while Sign in stays.
        forum.settings.put("signUpEnabled", "0");
        start();
        assertEquals(asList("Account", "Sign in"), card(R.id.card_account));
    }

    @Test
    public void signedInAccountCardWithStoredCredentials() throws Exception {
        // With Ann's stored credentials the header becomes her name and the avatar her URL.
        storeCredentials("token");
        start();
        assertEquals(asList("Ann", "Messages", "Conversations", "Profile", "Sign out"), card(R.id.card_account));
        SimpleDraweeView avatar = activity.findViewById(R.id.card_header_ico);
        assertEquals("http://localhost/ann.png", avatar.getController().request.uri.toString());
    }

    @Test
    public void managersCredentialsComeBeforeStoredOnesAndRowsFollowTheForum() throws Exception {
        forum.settings.put("conversationsEnabled", "0");
        // The in-memory "token" is expected to win over the stored "revoked", so Ann still signs
        // in.
        app.forumManager.setCredentials("client", "token");
        storeCredentials("revoked");
        start();
        assertEquals(asList("Ann", "Messages", "Profile", "Sign out"), card(R.id.card_account));
    }

    @Test
    public void refusedTokenLeavesTheUserSignedOut() throws Exception {
        // The 401 answer leaves module.user null rather than raising an error.
        storeCredentials("revoked");
        start();
        assertNull(module.user);
        assertEquals(asList("Account", "Sign in", "Sign up"), card(R.id.card_account));
    }

    @Test
    public void unreachableForumStillShowsTheCards() throws Exception {
        // Stopped before start, so both requests fail to connect; forumInfo stays null, which
        // drops Sign up and People, yet the cards and a hidden progress bar are still expected.
        forum.stop();
        storeCredentials("token");
        start();
        assertEquals(asList("Account", "Sign in"), card(R.id.card_account));
        assertEquals(asList("Forum", "Statistics"), card(R.id.card_forum));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void forumCard() throws Exception {
        start();
        assertEquals(asList("Forum", "People", "Statistics"), card(R.id.card_forum));
        ViewGroup card = activity.findViewById(R.id.card_forum);
        // The forum card shows no header icon, unlike the account card.
        assertEquals(View.GONE, card.findViewById(R.id.card_header_ico).getVisibility());
    }

    @Test
    public void peopleRowNeedsGuestsAllowedOrASignedInUser() throws Exception {
        forum.settings.put("guestPeopleEnabled", "0");
        start();
        assertEquals(asList("Forum", "Statistics"), card(R.id.card_forum));
        forum.settings.put("guestPeopleEnabled", "1");
        // The server now allows guests, but refresh is expected not to fetch the settings again,
        // so People stays hidden.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle();
        assertEquals("the forum's information is fetched once", asList("Forum", "Statistics"), card(R.id.card_forum));
        // A signed-in user is expected to bring People back even with the old guest setting.
        storeCredentials("token");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle();
        assertEquals(asList("Forum", "People", "Statistics"), card(R.id.card_forum));
        // The config's flag hides People whatever the forum or user allow.
        module.peopleDisabled = true;
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle();
        assertEquals(asList("Forum", "Statistics"), card(R.id.card_forum));
    }

    @Test
    public void rowTapsOpenTheirScreens() throws Exception {
        start();
        assertEquals(ForumPeopleActivity.class.getName(), tap(R.id.card_forum, "People").getComponent().getClassName());
        Intent statistics = tap(R.id.card_forum, "Statistics");
        assertEquals(ForumStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        // The module id travels as a long extra named ARG_MODULE_ID.
        assertEquals(1L, statistics.getLongExtra("ARG_MODULE_ID", 0));
        tap(R.id.card_account, "Sign in");
        // Sign in and Sign up start for a result, so they are read from the activity's shadow with
        // request codes 3 and 7.
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(3, signIn.requestCode);
        tap(R.id.card_account, "Sign up");
        IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals(7, signUp.requestCode);

        // Credentials are stored after start, so only the refresh picks them up.
        storeCredentials("token");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle();
        assertEquals(ForumMessageActivity.class.getName(), tap(R.id.card_account, "Messages").getComponent().getClassName());
        assertEquals(ForumConversationActivity.class.getName(),
                tap(R.id.card_account, "Conversations").getComponent().getClassName());
        Intent profile = tap(R.id.card_account, "Profile");
        assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Ann", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals("7", profile.getStringExtra("ARG_USER_ID"));
        // With no user the Profile tap is expected to start nothing.
        module.user = null;
        assertNull(tap(R.id.card_account, "Profile"));
    }

    @Test
    public void signOutAsksThenSignsOutEverywhere() throws Exception {
        storeCredentials("token");
        start();
        tap(R.id.card_account, "Sign out");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Declining the dialog must leave the stored token and the signed-in user untouched.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("token", app.credentialStore.getAccessToken(module));
        assertTrue(module.isSignedIn());

        tap(R.id.card_account, "Sign out");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(asList("Account", "Sign in", "Sign up"), card(R.id.card_account));
        // Both stored values are expected gone, not just blanked.
        assertNull(app.credentialStore.getClientId(module));
        assertNull(app.credentialStore.getAccessToken(module));
        app.forumManager.setCredentials("client", "token");
        // Retrying the old credentials directly shows the server has forgotten the token too.
        app.forumManager.signIn(1);
        assertNull(module.user);
    }

    @Test
    public void searchShowsForGuestsWhereAllowedWithIconsByBarContrast() throws Exception {
        start();
        assertTrue(menu().findItem(R.id.menu_search).isVisible());
        // The config's action bar colour is dark enough to pick the white icons.
        assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_search_white_24dp, shadowOf(menu().findItem(R.id.menu_search).getIcon()).getCreatedFromResId());

        // White: (255×299 + 255×587 + 255×114) / 1000 = 255, at least 128, so black icons.
        app.configManager.theme.ActionBarBgColor = "#FFFFFF";
        // Guest search is off, yet a signed-in user is expected to keep the search item.
        module.guestSearchEnabled = false;
        storeCredentials("token");
        start();
        assertTrue(menu().findItem(R.id.menu_search).isVisible());
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());

        module.user = null;
        // Clears the manager's fields so the stored "revoked" is used and refused, leaving a
        // signed-out guest with search hidden.
        app.forumManager.setCredentials(null, null);
        storeCredentials("revoked");
        start();
        assertFalse(menu().findItem(R.id.menu_search).isVisible());
    }

    @Test
    public void refreshNeverRunsTwoLoadsAtOnce() throws Exception {
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // The click during the pending load adds no second task.
        assertEquals(1, queued.size());
        queued.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // After the load finished, a refresh queues exactly one new task.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertEquals(1, queued.size());
    }

    @Test
    public void searchOpensTheSearchScreenAndCollapses() throws Exception {
        start();
        MenuItem search = menu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("cake", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals("cake", intent.getStringExtra("ARG_SEARCH_QUERY"));
        // The search view is expected to collapse after submitting.
        assertFalse(search.isActionViewExpanded());
    }

    @Test
    public void onlyResultCode111Reloads() throws Exception {
        start();
        storeCredentials("token");
        // Request code 3 with result code 0 is expected not to reload, so the header stays
        // "Account".
        fragment().onActivityResult(3, 0, null);
        settle();
        assertEquals("Account", card(R.id.card_account).get(0));
        // Only result code 111 reloads, picking up Ann's stored credentials.
        fragment().onActivityResult(111, 0, null);
        settle();
        assertEquals("Ann", card(R.id.card_account).get(0));
    }

    @Test
    public void contrastColourWeighsGreenOverRed() {
        // Red gives 255×299 / 1000 = 76, below 128, so white; green gives 255×587 / 1000 = 149, so
        // black.
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.RED));
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.GREEN));
    }
}
