/*
 * Shows two cards for one forum module: an account card whose rows depend on sign-in state, and a
 * forum card with people and statistics entries. onCreate caches the application context.
 * onCreateView inflates a dark or light layout. onActivityCreated reads the module id, looks up
 * the module, hides both cards and starts LoadAccountTask. That task loads missing forum info and
 * signs in off the UI thread, then rebuilds both card lists from the module's current state and
 * fades out the progress bar. The refresh menu item and request code 111 rerun the task, and row
 * taps open activities that carry ARG_MODULE_ID. The inner classes all read the fragment's
 * appContext, moduleId and account fields.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.forum.BaseFragment;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fat.burning.recipes.gongadev.R;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the SearchView listener, so query submits from the options menu arrive here.
 */
public final class ForumAccountFragment extends BaseFragment
        implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Set in onCreate; every later callback dereferences it, so none of them may run before
     * onCreate.
     */
    protected ApplicationContext appContext;
    /**
     * Read from the fragment arguments. It is sent as ARG_MODULE_ID to every activity launched
     * here and to the forumManager load, sign-in and sign-out calls.
     */
    protected long moduleId;
    /**
     * The refresh item checks this task's status before starting another load; onActivityResult
     * replaces it without checking.
     */
    private LoadAccountTask loadTask;
    private CardViewNative forumCard;
    private CardViewNative accountCard;
    /**
     * Shared module object whose forumInfo and user are filled by loadAccount. The card builders
     * read it when onPostExecute runs, so rows reflect the state at that moment.
     */
    private ForumModule account;
    /**
     * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it.
     */
    protected MenuItem searchItem = null;
    private SearchView searchView;

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        appContext = (ApplicationContext) this.getActivity().getApplicationContext();
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Only the exact value "DARK" picks the dark layout; any other value gets the light one.
        // The same test chooses header title colors and row layouts below.
        if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
            view = inflater.inflate(R.layout.forum_account_dark, null);
        } else {
            view = inflater.inflate(R.layout.forum_account_light, null);
        }

        return view;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong returns 0 when the key is absent, so a missing argument looks up module
        // id 0.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        account = appContext.forumManager.getModule(moduleId);
        // Looked up through the activity's window, so the ids must be present once the fragment
        // view is attached.
        accountCard = getActivity().findViewById(R.id.card_account);
        // Both cards stay hidden until onPostExecute has given them content, so empty cards are
        // never shown.
        accountCard.setVisibility(View.GONE);
        forumCard = getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // First load for this activity creation. Later loads come from the refresh item or
        // onActivityResult.
        loadTask = new LoadAccountTask();
        loadTask.execute();
    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        // All menu setup is wrapped, so any failure here (a null account, for example) is logged
        // and the inflated menu is left as is.
        try {
            MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search
            if ((account.isGuestSearchEnabled() || account.isSignedIn()) && this.getActivity() instanceof MainActivity) {
                searchItem.setVisible(true);
                // Get the SearchView and set the searchable configuration
                searchView = (SearchView) searchItem.getActionView();
                // Inner catch so a SearchView setup failure is logged and the icon coloring below
                // still runs.
                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));
                    // Assumes current activity is the searchable activity
                    SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
                    if (searchManager != null) {
                        SearchableInfo info = searchManager.getSearchableInfo(this.getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }
                    // Routes submit and close events to this fragment's onQueryTextSubmit and
                    // onClose.
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

                // Icon color
                if (ColorUtils
                        .getContrastColor(Color.parseColor(appContext.configManager.theme.ActionBarBgColor)) == Color.WHITE) {
                    menuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    menuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            } else {
                searchItem.setVisible(false);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh: {
                // A new load starts only if none has run yet or the last one is FINISHED, so
                // tapping refresh during a load does nothing.
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    loadTask = new LoadAccountTask();
                    loadTask.execute();
                }
                break;
            }
            default:
                break;
        }
        // Always defers to the superclass, so the returned value comes from there even when
        // refresh was handled.
        return super.onOptionsItemSelected(item);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any result for request code 111 reloads, whatever the result code.
        if (requestCode == 111) {
            loadTask = new LoadAccountTask();
            loadTask.execute();
        }
    }

    /**
     * Returning false lets SearchView apply its default close behavior.
     */
    public final boolean onClose() {

        return false;
    }

    /**
     * Opens the search results activity with the module id and the raw query, then collapses the
     * search item. Returning true marks the submit as handled, so SearchView does not fire its own
     * search intent.
     */
    public final boolean onQueryTextSubmit(String query) {
        Intent searchResultIntent = new Intent(appContext, ForumSearchActivity.class);
        searchResultIntent.putExtra("ARG_MODULE_ID", moduleId);
        searchResultIntent.putExtra("ARG_SEARCH_QUERY", query);
        appContext.startActivity(searchResultIntent);
        searchItem.collapseActionView();
        return true;
    }

    /**
     * Returning false leaves text changes to SearchView's default handling.
     */
    public final boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Runs one load cycle: onPreExecute shows the progress bar, doInBackground calls loadAccount,
     * and onPostExecute rebuilds both cards. The Boolean result is not read, so cards are rebuilt
     * after a failed load too, from whatever state the module has.
     */
    private final class LoadAccountTask extends BackgroundTask {
        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
            try {
                // getView() can be null here; the resulting exception is logged and the load still
                // proceeds.
                ProgressBar progressBar = getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            return loadAccount();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Skips all UI work if the fragment was detached during the load. getString and
            // getActivity need an attached fragment.
            if (isAdded()) {
                // Account
                ForumAccountCardList cardList = new ForumAccountCardList(appContext);
                cardList.w();
                // The first load attaches the list with setCard. Later loads go through the card
                // view's a method instead, because a card is already set.
                if (accountCard.getCard() == null) {
                    accountCard.setCard(cardList);
                } else {
                    accountCard.a(cardList);
                }
                accountCard.setVisibility(View.VISIBLE);

                // Forum
                ForumSocialCardList forumSocialCardList = new ForumSocialCardList(appContext);
                forumSocialCardList.w();
                if (forumCard.getCard() == null) {
                    forumCard.setCard(forumSocialCardList);
                } else {
                    forumCard.a(forumSocialCardList);
                }
                forumCard.setVisibility(View.VISIBLE);

                // Progress
                try {
                    // Fades the bar out first, then the listener sets it to GONE when the
                    // animation ends, so the bar does not vanish abruptly.
                    if (getView() != null) {
                        ProgressBar progressBar = getView().findViewById(R.id.progress);
                        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        ProgressHideListener progressHideListener = new ProgressHideListener(progressBar);
                        fadeOut.setAnimationListener(progressHideListener);
                        progressBar.startAnimation(fadeOut);
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        }

        /**
         * Returns true unless a step throws. Forum info is loaded only when missing, then sign-in
         * runs only when there is no user. Before sign-in, stored credentials are copied into
         * forumManager if it has none, so signIn can use them. Example: forumInfo present, user
         * null, manager already holding credentials means signIn is the only call. Any exception
         * skips the remaining steps, is logged, and yields false.
         */
        private Boolean loadAccount() {
            boolean ret = true;

            try {
                // Load forum information if missing
                if (account.forumInfo == null) {
                    appContext.forumManager.loadForum(moduleId);
                }

                // SIGN IN TO ACCOUNT
                if (account.user == null) {
                    if (!appContext.forumManager.hasCredentials()) {
                        final String clientId = appContext.credentialStore.getClientId(account);
                        final String accessToken = appContext.credentialStore.getAccessToken(account);
                        appContext.forumManager.setCredentials(clientId, accessToken);
                    }
                    appContext.forumManager.signIn(moduleId);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                ret = false;
            }
            return ret;
        }
    }

    /**
     * Signs the module out on the background thread and stores forumManager's return value in the
     * result field.
     */
    private final class SignOutTask extends BackgroundTask {
        private boolean result;

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final void onPostExecute(Object result) {
            try {
                isAdded();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            // The manager's clientId and accessToken are nulled after signOut returns, whatever it
            // returned.
            result = appContext.forumManager.signOut(moduleId);
            appContext.forumManager.clientId = null;
            appContext.forumManager.accessToken = null;
            return null;
        }

    }

    /**
     * Account card content: c() supplies the rows, a() the header, a(item, view) binds one row,
     * and d() picks the row layout for the theme.
     */
    public final class ForumAccountCardList extends a_2 {
        private List<a_2.c_2> items;

        public ForumAccountCardList(Context context) {
            super(context);
        }

        /**
         * Rows are added in list order. Signed out gives SIGNIN, plus SIGNUP when sign-up is
         * enabled. Signed in gives MESSAGE and CONVERSATION when the module supports them, then
         * PROFILE and SIGNOUT. Example: signed in, messages supported, conversations not gives
         * MESSAGE, PROFILE, SIGNOUT. The list is rebuilt on each call.
         */
        protected final List<a_2.c_2> c() {
            items = new ArrayList<a_2.c_2>();

            // ACCOUNT SIGN IN
            if (!account.isSignedIn()) {
                ForumAccountItem cardItem = new ForumAccountItem(this);
                cardItem.title = getString(R.string.sign_in);
                cardItem.action = "SIGNIN";
                cardItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(cardItem);
            }

            // ACCOUNT SIGN UP
            if (!account.isSignedIn()) {
                // forumInfo is null when loading it failed. A null flag, or any value other than
                // "1", leaves out the sign-up row.
                if (account.forumInfo != null && account.forumInfo.signUpEnabled != null
                        && account.forumInfo.signUpEnabled.equals("1")) {
                    ForumAccountItem cardItem = new ForumAccountItem(this);
                    cardItem.title = getString(R.string.sign_up);
                    cardItem.action = "SIGNUP";
                    cardItem.iconRes = R.drawable.ic_person_grey600_18dp;
                    items.add(cardItem);
                }
            }

            // ACCOUNT MESSAGE
            if (account.isSignedIn() && account.supportsMessages()) {
                ForumAccountItem cardItem = new ForumAccountItem(this);
                cardItem.title = getString(R.string.messages);
                cardItem.action = "MESSAGE";
                cardItem.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(cardItem);
            }

            // ACCOUNT CONVERSATION
            if (account.isSignedIn() && account.supportsConversations()) {
                ForumAccountItem cardItem = new ForumAccountItem(this);
                cardItem.title = getString(R.string.conversations);
                cardItem.action = "CONVERSATION";
                cardItem.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(cardItem);
            }

            // ACCOUNT PROFILE
            if (account.isSignedIn()) {
                ForumAccountItem cardItem = new ForumAccountItem(this);
                cardItem.title = getString(R.string.profile);
                cardItem.action = "PROFILE";
                cardItem.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                items.add(cardItem);
            }

            // ACCOUNT SIGN OUT
            if (account.isSignedIn()) {
                ForumAccountItem cardItem = new ForumAccountItem(this);
                cardItem.title = getString(R.string.sign_out);
                cardItem.action = "SIGNOUT";
                cardItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(cardItem);
            }

            return items;
        }

        /**
         * A signed-in user with a non-empty name gets that name and their avatar URL. Anyone else
         * gets the generic account title with no URL, which makes the header show the theme's
         * default avatar.
         */
        protected final it.gmariotti.cardslib.library.a.i a() {
            ForumAccountHeader header = new ForumAccountHeader(v);
            // TextUtils.isEmpty treats a null user name as empty, so that case also falls back to
            // the generic title.
            if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
                header.A = account.user.userName;
                header.iconUrl = account.user.avatarUrl;
            } else {
                header.A = getString(R.string.account);
            }
            return header;
        }

        /**
         * One row of the account card. action selects what a tap does, and title and iconRes are
         * set by c(). value is not assigned here, so the value column shows no text.
         */
        public final class ForumAccountItem extends a_2.a_3 {
            public String title;
            public String value;
            public int iconRes;
            public String action;

            public ForumAccountItem(it.gmariotti.cardslib.library.a.b_2 parent) {
                super(parent);
                // Each item registers its own click handler. The cast holds because c() adds only
                // ForumAccountItem rows to this list.
                a(new a_2.d_2() {
                    @Override
                    public final void a(a_2.c_2 cardItem) {
                        ForumAccountItem selectedItem = (ForumAccountItem) cardItem;
                        if (selectedItem.action.equals("MESSAGE")) {
                            Intent intent = new Intent(appContext, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (selectedItem.action.equals("CONVERSATION")) {
                            Intent intent = new Intent(appContext, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (selectedItem.action.equals("SETTINGS")) {
                            Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (selectedItem.action.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (selectedItem.action.equals("PROFILE")) {
                            // Sign-in is checked again at tap time, because the state can change
                            // after the rows were built.
                            if (account.isSignedIn()) {
                                Intent intent = new Intent(appContext, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", account.user.userName);
                                intent.putExtra("ARG_USER_ID", account.user.userId);
                                appContext.startActivity(intent);
                            }
                        } else if (selectedItem.action.equals("SIGNIN")) {
                            // Started through the host activity with request codes 3 and 7, so
                            // their results are delivered to the activity's onActivityResult.
                            Intent intent = new Intent(appContext, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 3);
                        } else if (selectedItem.action.equals("SIGNUP")) {
                            Intent intent = new Intent(appContext, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (selectedItem.action.equals("SIGNOUT")) {
                            // Sign-out happens only after the user confirms. The negative button
                            // has no listener and just dismisses the dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public final void onClick(DialogInterface dialog, int id) {
                                            // Clears the local user and the stored client id and
                                            // token first, then starts the background sign-out,
                                            // then refreshes navigation. The cast requires the
                                            // host to be MainActivity.
                                            account.user = null;
                                            appContext.credentialStore.setClientId(account, null);
                                            appContext.credentialStore.setAccessToken(account, null);
                                            new SignOutTask().execute();
                                            ((MainActivity) getActivity()).refreshNavigation();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), null)
                                    .show();
                        }
                    }
                });
            }
        }

        /**
         * Header of the account card. a(View) sets the avatar and the theme-colored title on the
         * inflated header view.
         */
        public final class ForumAccountHeader extends it.gmariotti.cardslib.library.a.i {
            public String iconUrl;

            public ForumAccountHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view) {
                // A null view, icon or title is skipped, so a header layout without one of these
                // ids still binds the rest.
                if (view != null) {
                    SimpleDraweeView icon = view.findViewById(R.id.card_header_ico);
                    if (icon != null) {
                        try {
                            // With no avatar URL, a bundled default avatar matching the theme is
                            // shown. Otherwise the URL is parsed and loaded. Each builder is also
                            // given the icon's current controller, and image setup errors are
                            // logged.
                            if (TextUtils.isEmpty(iconUrl)) {
                                if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
                                    icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                            .a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_dark).a())
                                            .a(false)
                                            .a(icon.getController())
                                            .c());
                                } else {
                                    icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                            .a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_light).a())
                                            .a(false)
                                            .a(icon.getController())
                                            .c());
                                }
                            } else {
                                icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(iconUrl)).a())
                                        .a(false)
                                        .a(icon.getController())
                                        .c());
                            }
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }

                    TextView title = view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        // Shows the text assigned in ForumAccountCardList.a(); the same "DARK"
                        // check picks the title color.
                        title.setText(A);
                        if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        /**
         * Fills one row from the item's title, value and icon. The icon is tinted with a fixed
         * blue at alpha 200 of 255, about 78% opacity. The cast holds because this list holds only
         * ForumAccountItem rows.
         */
        @Override
        public final View a(a_2.c_2 cardItem, View view) {

            TextView labelView = view.findViewById(R.id.row_label);
            TextView valueView = view.findViewById(R.id.row_value);
            ImageView imageView = view.findViewById(R.id.icon);

            ForumAccountItem item = (ForumAccountItem) cardItem;

            labelView.setText(item.title);
            valueView.setText(item.value);
            imageView.setImageResource(item.iconRes);
            imageView.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        /**
         * Row layout follows the same exact-"DARK" rule as the fragment layout.
         */
        public final int d() {
            if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            }
            return R.layout.forum_account_cardwithlist_item_light;
        }

        @Override
        protected final void b() {
            a(false);
        }
    }

    /**
     * Forum card content, built the same way as the account card but with its own rows and header.
     */
    public final class ForumSocialCardList extends a_2 {
        private List<a_2.c_2> items;

        public ForumSocialCardList(Context context) {
            super(context);
        }

        protected final List<a_2.c_2> c() {
            items = new ArrayList<a_2.c_2>();

            // ACCOUNT PEOPLE
            if (account.forumInfo != null && !account.isPeopleDisabled()
                    && ((account.forumInfo.guestPeopleEnabled != null && account.forumInfo.guestPeopleEnabled.equals("1"))
                    || account.isSignedIn())) {
                ForumSocialItem cardItem = new ForumSocialItem(this);
                cardItem.title = getString(R.string.people);
                cardItem.action = "PEOPLE";
                cardItem.iconRes = R.drawable.ic_group_grey600_48dp;
                items.add(cardItem);
            }

            // ACCOUNT STATISTICS
            ForumSocialItem cardItem = new ForumSocialItem(this);
            cardItem.title = getString(R.string.statistics);
            cardItem.action = "STATISTICS";
            cardItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
            items.add(cardItem);

            return items;
        }

        /**
         * The title is fixed and iconUrl is never set, so the header always takes the hidden-icon
         * branch.
         */
        protected final it.gmariotti.cardslib.library.a.i a() {
            ForumSocialHeader header = new ForumSocialHeader(v);
            header.A = getString(R.string.forum);
            return header;
        }

        public final class ForumSocialHeader extends it.gmariotti.cardslib.library.a.i {
            public String iconUrl;

            public ForumSocialHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view) {
                if (view != null) {
                    SimpleDraweeView icon = view.findViewById(R.id.card_header_ico);
                    if (icon != null) {
                        // Unlike the account header, an empty URL hides the icon instead of
                        // showing a default avatar.
                        if (TextUtils.isEmpty(iconUrl)) {
                            icon.setVisibility(View.GONE);
                        } else {
                            try {
                                icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(iconUrl)).a())
                                        .a(false)
                                        .a(icon.getController())
                                        .c());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }

                    TextView title = view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        title.setText(A);
                        if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        public final class ForumSocialItem extends a_2.a_3 {
            public String title;
            public String value;
            public int iconRes;
            public String action;

            public ForumSocialItem(it.gmariotti.cardslib.library.a.b_2 parent) {
                super(parent);
                // Dispatches on the action string; only STATISTICS and PEOPLE open an activity.
                a(new a_2.d_2() {
                    @Override
                    public final void a(a_2.c_2 cardItem) {
                        ForumSocialItem selectedItem = (ForumSocialItem) cardItem;
                        if (selectedItem.action.equals("STATISTICS")) {
                            Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (selectedItem.action.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        }
                    }
                });
            }
        }

        /**
         * Same binding and tint as the account card rows; the cast holds because this list holds
         * only ForumSocialItem rows.
         */
        @Override
        public final View a(a_2.c_2 cardItem, View view) {

            TextView labelView = view.findViewById(R.id.row_label);
            TextView valueView = view.findViewById(R.id.row_value);
            ImageView imageView = view.findViewById(R.id.icon);

            ForumSocialItem item = (ForumSocialItem) cardItem;

            labelView.setText(item.title);
            valueView.setText(item.value);
            imageView.setImageResource(item.iconRes);
            imageView.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        public final int d() {
            if (appContext.configManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            }
            return R.layout.forum_account_cardwithlist_item_light;
        }

        @Override
        protected final void b() {
            a(false);
        }
    }

    /**
     * Sets the progress bar to GONE once the fade ends. A view animation alone does not change
     * visibility, so without this the bar would reappear after fading.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Runs on the UI thread at the end of the fade started in onPostExecute.
            progressBar.setVisibility(View.GONE);
        }
    }
}
