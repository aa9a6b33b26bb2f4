/*
 * Drives the chat screen through Robolectric against the Backend rule's server. Each test signs
 * in, opens a conversation from the inbox through chatWithMeera, then checks what sending does.
 * The helper returns only once the chat shows its two seeded messages, so every test starts from a
 * known count of 2. AppScreens.await polls a condition, which lets asynchronous server answers
 * land before the next step or assertion.
 */
package com.mellano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.server.Backend;
import com.mellano.app.ui.messages.ChatBoxActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job M2: chat with someone, and what sending rests on. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * A fresh server is made for each test. failedSendKeepsTheTextAndSaysSo also calls its after()
     * partway through the test, so that later requests fail.
     */
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void start() {
        // Marks the first launch as done, so that signing in goes straight on and does not take
        // the first-launch path.
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
    }

    /** Opens the chat with Meera from the inbox, where the last message (so the row's "from") is mine. */
    private static Activity chatWithMeera(Activity main) {
        // Opens the inbox from the main screen's messages action.
        main = ChatSteps.tap(main, main.findViewById(R.id.action_messages));
        // Row 1 of the inbox is the conversation under test. The wait ends only once the tap has
        // brought the chat screen to the front.
        Activity chat = AppScreens.await(ChatSteps.tapRow(main, R.id.rv_messagesList, 1), AppScreens.isA(ChatBoxActivity.class));
        // The wait is for exactly 2 rows, so later counts mean something: a successful send makes
        // 3, and a failed one must leave 2.
        return AppScreens.await(chat, s -> ChatSteps.rows(s, R.id.rv_chatBox) == 2);
    }

    @Test
    public void sentMessageShowsInTheChatAndTheInbox() {
        Activity main = ChatSteps.signIn();
        Activity chat = chatWithMeera(main);
        assertEquals("Meera Iyer", ((Toolbar) chat.findViewById(R.id.toolbar)).getTitle());
        ((EditText) chat.findViewById(R.id.et_chatBox_message)).setText("See you at the fest");
        // The send is confirmed by the text appearing on the chat screen, not by a row count.
        ChatSteps.tap(chat, chat.findViewById(R.id.btn_chatBox_send));
        AppScreens.await(chat, AppScreens.shows("See you at the fest"));

        // Finishing the chat and tapping messages again reloads the inbox from the server. Waiting
        // for its 3 rows makes sure the list is filled before row 0 is tapped.
        chat.finish();
        main = ChatSteps.tap(main, main.findViewById(R.id.action_messages));
        AppScreens.await(main, s -> ChatSteps.rows(s, R.id.rv_messagesList) == 3);
        // The conversation moved to the top with the new message as its preview.
        Activity again = AppScreens.await(ChatSteps.tapRow(main, R.id.rv_messagesList, 0), AppScreens.isA(ChatBoxActivity.class));
        // There are 3 messages now: the 2 seeded ones plus the one just sent, in a freshly opened
        // chat screen.
        AppScreens.await(again, s -> ChatSteps.rows(s, R.id.rv_chatBox) == 3);
        assertEquals("Meera Iyer", ((Toolbar) again.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void myBubblesGoRightAndTheirsLeft() {
        Activity chat = chatWithMeera(ChatSteps.signIn());
        RecyclerView list = chat.findViewById(R.id.rv_chatBox);
        // Oldest first: Meera's question, then my answer.
        assertEquals(RelativeLayout.TRUE, rule(list, 0, RelativeLayout.ALIGN_PARENT_LEFT));
        // rule() reads the RelativeLayout rule set on each bubble's container. RelativeLayout.TRUE
        // means the rule is on, so row 0 is aligned left and row 1 is aligned right.
        assertEquals(RelativeLayout.TRUE, rule(list, 1, RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    @Test
    public void failedSendKeepsTheTextAndSaysSo() {
        Activity chat = chatWithMeera(ChatSteps.signIn());
        EditText box = chat.findViewById(R.id.et_chatBox_message);
        box.setText("Are you there?");
        // The server is stopped only after the chat loaded and the text was typed, so only the
        // send itself can fail.
        backend.after(); // the server is gone
        ChatSteps.tap(chat, chat.findViewById(R.id.btn_chatBox_send));
        AppScreens.await(chat, s -> "Message not sent. Try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Are you there?", box.getText().toString());
        // The count is still 2, so the failed message was not added to the list.
        assertEquals(2, ChatSteps.rows(chat, R.id.rv_chatBox));
    }

    /**
     * The row at the position must already be bound. If it is not,
     * findViewHolderForAdapterPosition returns null and this helper throws.
     */
    private static int rule(RecyclerView list, int position, int verb) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list.findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.ll_messageItem).getLayoutParams();
        return params.getRule(verb);
    }
}
