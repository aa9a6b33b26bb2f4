/*
 * Drives the messages tab end to end against the test backend. A seeded user signs in and opens
 * the inbox, and the tests then check the conversation rows and the empty panel. They also cover
 * sender suggestions and full search results, and the error toast when the server is down. The
 * last cases are the inbox reloading after its view is rebuilt, and text shared from another app
 * waiting in a chosen chat. Every check waits on screen content through AppScreens.await instead
 * of a fixed delay.
 */
package com.mellano.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.mainScreen.MainScreenActivity;
import com.mellano.app.ui.messages.ChatBoxActivity;
import com.mellano.app.ui.messages.MessageSearchResultActivity;
import com.mellano.server.HomeState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs M1 (my conversations), M3 (search messages) and M4 (share into a chat). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Each test gets its own backend from the rule; the failure test shuts it down partway
     * through.
     */
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void start() {
        // Marks the first launch as done so no test is sent through the welcome screen.
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
    }

    @Test
    public void conversationsListTheOtherPersonAndOpenTheChat() {
        Activity main = ChatSteps.signIn();
        main = ChatSteps.tap(main, main.findViewById(R.id.action_messages));
        // Waits for the first conversation's last message before checking the other rows, so the
        // list is known to be loaded.
        AppScreens.await(main, AppScreens.shows("Thanks for the follow"));
        AppScreens.await(main, AppScreens.shows("Meera Iyer").and(AppScreens.shows("Vikram Shah")));
        // The newest conversation was started by Rahul, so the chat is with him.
        Activity chat = ChatSteps.tapRow(main, R.id.rv_messagesList, 0);
        AppScreens.await(chat, AppScreens.isA(ChatBoxActivity.class).and(AppScreens.shows("Thanks for the follow")));
        assertEquals("Rahul Verma", ((Toolbar) chat.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void noConversationsShowTheEmptyPanel() {
        Activity main = ChatSteps.signIn("Neha", "Kapoor", "neha.kapoor@example.com");
        main = ChatSteps.tap(main, main.findViewById(R.id.action_messages));
        // This user has no seeded conversations, so there is no row text to wait for; the check is
        // on the empty panel's own visibility.
        AppScreens.await(main, s -> s.findViewById(R.id.fl_noMessagesFound).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchSuggestsSendersAndListsResults() {
        Activity main = ChatSteps.signIn();
        ChatSteps.tap(main, main.findViewById(R.id.action_messages));
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        EditText query = ChatSteps.first(main.findViewById(R.id.search_view), EditText.class);
        query.setText("photos");
        ListView suggestions = ChatSteps.first(main.findViewById(R.id.search_view), ListView.class);
        // The query matches messages from one sender only, so exactly one suggestion must appear,
        // holding that sender's name; tapping it opens the sender's chat.
        AppScreens.await(main, s -> suggestions.getCount() == 1 && "Meera Iyer".equals(suggestions.getItemAtPosition(0)));
        suggestions.performItemClick(null, 0, 0);
        Activity chat = AppScreens.await(main, AppScreens.isA(ChatBoxActivity.class));
        AppScreens.await(chat, AppScreens.shows("Can you share the sports day photos?"));

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // Search is reopened and the same field reused; submitting with the search key, instead of
        // tapping a suggestion, opens the full results screen.
        query.setText("album");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = AppScreens.await(main, AppScreens.isA(MessageSearchResultActivity.class));
        chat = ChatSteps.tapRow(results, R.id.rv_messageSearchResult, 0);
        AppScreens.await(chat, AppScreens.isA(ChatBoxActivity.class).and(AppScreens.shows("Uploaded them to the album")));
        assertEquals("Meera Iyer", ((Toolbar) chat.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void failedInboxAndMessageSearchStopTheSpinnerAndSaySo() {
        Activity main = ChatSteps.signIn();
        // The backend is stopped after sign-in has succeeded, so only the inbox request and the
        // later search meet a missing server.
        backend.after(); // the server is gone
        main = ChatSteps.tap(main, main.findViewById(R.id.action_messages));
        // A failure must both hide the spinner and show the generic error toast; checking only the
        // toast would pass while the spinner kept turning.
        AppScreens.await(main, s -> !s.findViewById(R.id.progressbar_messagesFragment).isShown() && failed());
        // Clears the inbox's error toast so the search check cannot pass on that earlier toast.
        ShadowToast.reset();
        Activity results = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), MessageSearchResultActivity.class)
                .putExtra("queryText", "album"));
        AppScreens.await(results, s -> !s.findViewById(R.id.progressbar_messageSearchResult).isShown() && failed());
    }

    @Test
    public void inboxViewMadeAgainShowsItsFirstPageAgain() {
        // Ten extra conversations push the inbox past one page, so the rebuilt view has to show
        // the first page again instead of carrying on after it.
        HomeState.addConversations(backend.server(), "asha.rao@example.com", 10); // a second inbox page
        Activity main = ChatSteps.signIn();
        main = ChatSteps.tap(main, main.findViewById(R.id.action_messages));
        AppScreens.await(main, AppScreens.shows("Thanks for the follow"));
        // Rebuilds the view shown in the container; the first conversation's message must appear
        // again afterwards.
        AppScreens.remakeView(AppScreens.shown(main, R.id.container));
        AppScreens.await(main, AppScreens.shows("Thanks for the follow"));
    }

    private static boolean failed() {
        return "Some error. Please try again later.".equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedTextWaitsInTheChosenChat() {
        ChatSteps.signIn();
        // The share sheet finds the app by its manifest filter.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_TEXT, "Look at this");
        // The share is resolved through the manifest filter, not an explicit class, and it must
        // land on the main screen.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0).activityInfo;
        assertEquals(MainScreenActivity.class.getName(), target.name);
        Activity main = AppScreens.start(share.setClassName(target.packageName, target.name));
        // Picks the second conversation row; the shared text should be waiting in that chat's
        // message box.
        Activity chat = ChatSteps.tapRow(main, R.id.rv_messagesList, 1);
        chat = AppScreens.await(chat, AppScreens.isA(ChatBoxActivity.class));
        EditText box = chat.findViewById(R.id.et_chatBox_message);
        assertEquals("Look at this", box.getText().toString());
        ChatSteps.tap(chat, chat.findViewById(R.id.btn_chatBox_send));
        // After sending, the box must be empty and the chat must hold three rows in all, with the
        // shared text among them.
        AppScreens.await(chat, s -> box.length() == 0 && ChatSteps.rows(s, R.id.rv_chatBox) == 3);
        AppScreens.await(chat, AppScreens.shows("Look at this"));
    }
}
