/*
 * Runs the app's messaging screens end to end under Robolectric against a stub server. The screens
 * covered are the conversation list, chat, the friend picker, the system notices, join requests
 * and push handling. Each test seeds the stub server's users and messages sections through say and
 * join. It logs in and launches the main screen through conversations, then taps freshly bound
 * rows and follows the activities they start with open and next. Pushes are broadcasts to the
 * app's receiver: push delivers them at once, while queuePush leaves them on the main looper to
 * arrive after a server request already sent. Assertions check both the rows, flattened by row
 * into name|text|unread, and the JSON the server stored.
 */
package io.galvafen.xiaoyoulu;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import io.galvafen.xiaoyoulu.dto.UserInfoDTO;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.login.HomePageActivity;
import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;
import io.galvafen.xiaoyoulu.ui.activity.message.AuthenticationMessageActivity;
import io.galvafen.xiaoyoulu.ui.activity.message.MessageBoxActivity;
import io.galvafen.xiaoyoulu.ui.activity.message.PunishActivity;
import io.galvafen.xiaoyoulu.ui.activity.message.SendMessageActivity;
import io.galvafen.xiaoyoulu.ui.fragment.MessagesFragment;
import stubserver.Account;
import stubserver.Messages;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Helpers such as loginAs, launch, next, call, waitFor, text and controllerOf are not declared
 * here, so they are inherited from AppTestBase.
 */
public class MessagesTest extends AppTestBase {

    /**
     * The main screen last launched by conversations; it is reassigned on recreate so that tab()
     * searches the live instance.
     */
    private FragmentActivity main;
    /** The system messages screen that openJoinRequest opened the request from. */
    private Activity systemScreen;

    @Test
    public void conversationsShowOneRowPerPartnerWithItsLastMessageAndUnreadCountAndTheBadgeCountsThem() throws Exception {
        // Only messages sent to user 1 count as unread: two from user 2 and one from user 3.
        // Together with the join request this gives the badge total of 4 checked below.
        say("2", "1", "你好");
        say("2", "1", "在吗");
        say("1", "3", "周末聚会吗");
        say("3", "1", "好的");
        join("3", "1");
        // The system notices row comes first, followed by the conversation whose last message is
        // newer.
        RecyclerView list = conversations("13800000001", 3);
        assertEquals("系统消息|王强  想加你为好友|1", row(list, 0));
        assertEquals("王强|好的|1", row(list, 1));
        assertEquals("李娜|在吗|2", row(list, 2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_messages_dot).getVisibility());
        Intent badge = null;
        // Several badge broadcasts may be sent, and the loop keeps the last one, which must carry
        // 2 + 1 unread chat messages plus 1 unread notice.
        for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) badge = sent;
        }
        assertEquals(4, badge.getIntExtra("badge_count", -1));

        // After recreation the rows are rebuilt and the unread count is still 1, so showing the
        // list did not mark anything read.
        main = (FragmentActivity) controllerOf(main).recreate().get();
        RecyclerView again = (RecyclerView) tab().findViewById(R.id.rcv_message);
        waitFor(() -> again.getAdapter().getItemCount() == 3);
        assertEquals("王强|好的|1", row(again, 1));
    }

    @Test
    public void deletingAConversationAndClearingTheSystemMessagesTakesThemOffTheServer() throws Exception {
        say("2", "1", "你好");
        join("3", "1");
        // Row 0 is the system row and row 1 is the conversation.
        RecyclerView list = conversations("13800000001", 2);
        // Deleting a conversation keeps the message on the server but records user 1 in its
        // deletedBy array.
        click(list, 1, R.id.btn_delete_message);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("[\"1\"]", message(0).get("deletedBy").toString());
        // Clearing the system row removes the stored join request, leaving only the chat message.
        click(list, 0, R.id.btn_delete_message);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(1, StubServer.section("messages").size());

        // push lets this conversation appear before the tap. queuePush holds the second push until
        // the main looper next runs, which is while the delete request is in flight.
        push(say("2", "1", "还在吗"));
        queuePush(say("4", "1", "在吗"));
        click(list, 0, R.id.btn_delete_message);
        // The delete must remove only the tapped conversation and not the row pushed meanwhile,
        // which keeps its one unread.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("陈静|在吗|1", row(list, 0));
    }

    @Test
    public void chatShowsTheHistoryAndSendsAndTheOtherUserThenSeesTheMessageUnread() throws Exception {
        say("2", "1", "你好");
        RecyclerView list = conversations("13800000001", 1);
        Activity chat = open(main, list, 0, R.id.ll_message_layout);
        assertEquals("李娜", text(chat, R.id.tv_title));
        ListView lines = chatLines(chat, 1);
        // Opening the chat marks the received message read on the server.
        waitFor(() -> "1".equals(message(0).get("isRead").getAsString()));
        ((EditText) chat.findViewById(R.id.et_message)).setText("晚上一起吃饭");
        chat.findViewById(R.id.btn_message_send).performClick();
        waitFor(() -> lines.getCount() == 2);
        // The sent line is bound into the own-message view of the second chat row.
        assertEquals("晚上一起吃饭", text(lines.getAdapter().getView(1, null, lines), R.id.tv_chat_me));
        // The sender's own message leaves the row with no unread count.
        assertEquals("李娜|晚上一起吃饭|0", row(list, 0));
        // Logging in as user 2 relaunches main, where the same text is one unread message.
        assertEquals("张伟|晚上一起吃饭|1", row(conversations("13800000002", 1), 0));
    }

    @Test
    public void newMessageListsFriendsByPagesAndBySearchAndOpensTheChatWithThePickedOne() throws Exception {
        // Adds 21 friends, ids 5 to 25, copied from user 3. With user 1's existing friend that
        // makes 22, so a page of 20 leaves two for later pages.
        for (int i = 5; i <= 25; i++) {
            JsonObject friend = user("3").deepCopy();
            friend.addProperty("id", String.valueOf(i));
            friend.addProperty("name", "好友" + i);
            StubServer.section("users").add(friend);
            user("1").getAsJsonArray("friends").add(String.valueOf(i));
        }
        conversations("13800000001", 0);
        tab().findViewById(R.id.btn_titleRight).performClick();
        SendMessageActivity picker = (SendMessageActivity) next(main);
        ListView friends = (ListView) picker.findViewById(R.id.lv_my_friends);
        // The count includes one header row, so 1 + 20 is one full page.
        waitFor(() -> friends.getCount() == 1 + 20);
        friends.performItemClick(null, 0, 0);
        assertNull("the header row opens nothing", Shadows.shadowOf(picker).getNextStartedActivity());

        EditText search = (EditText) picker.findViewById(R.id.et_search);
        ListView found = (ListView) picker.findViewById(R.id.lv_school_fellow);
        // Two queries typed a moment apart overlap, and the list must end showing only the matches
        // for the final query.
        search.setText("好");
        Thread.sleep(5);
        search.setText("好友");
        waitFor(() -> found.getAdapter().getCount() == 1 + 20);
        // While a search is shown, onLoadMore pages the search: the 21 names matching come as 20,
        // then 1.
        picker.onLoadMore();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> found.getAdapter().getCount() == 1 + 21);
        // An empty query returns to the friend list, whose next page brings the total to 22.
        search.setText("");
        picker.onLoadMore();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> friends.getCount() == 1 + 22);

        // Only one friend matches this query, so the list holds that friend plus one extra row.
        search.setText("李");
        waitFor(() -> found.getAdapter().getCount() == 1 + 1);
        found.performItemClick(null, 0, 0);
        Activity chat = next(picker);
        assertEquals(MessageBoxActivity.class, chat.getClass());
        assertEquals("李娜", text(chat, R.id.tv_title));
    }

    @Test
    public void reloadAfterALaterPageOfFriendsFailedShowsEachFriendOnce() throws Exception {
        conversations("13800000001", 0);
        tab().findViewById(R.id.btn_titleRight).performClick();
        SendMessageActivity picker = (SendMessageActivity) next(main);
        ListView friends = (ListView) picker.findViewById(R.id.lv_my_friends);
        waitFor(() -> friends.getCount() == 1 + 1);
        // Stopping the stub server makes the next page request fail and shows the failure view.
        StubServer.stop();
        picker.onLoadMore();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> picker.findViewById(R.id.view_load_failure).getVisibility() == View.VISIBLE);
        // The server restarts on the stub.port property, default 18080, and the user logs in again
        // before the reload.
        StubServer.start(Integer.getInteger("stub.port", 18080));
        loginAs("13800000001");
        picker.findViewById(R.id.btn_reload).performClick();
        waitFor(() -> picker.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        // The reload must replace the list rather than add to it, so the single friend appears
        // once.
        assertEquals(1 + 1, friends.getCount());
    }

    @Test
    public void systemMessagesListTheNoticesAndOpeningOneMarksItReadAndOneIsDeleted() throws Exception {
        // User 1 posts and user 2 replies, which stores a reply notice before the join request.
        // The join request is newer, so it is listed first.
        String post = newPost("我的第一帖");
        loginAs("13800000002");
        call(listener -> UserModule.postFastReplies(post, null, "写得好", null, listener));
        join("3", "1");
        RecyclerView list = conversations("13800000001", 1);
        // The system row's unread count of 2 covers both notices.
        assertEquals("系统消息|王强  想加你为好友|2", row(list, 0));
        Activity screen = open(main, list, 0, R.id.ll_message_layout);
        RecyclerView notices = notices(screen);
        assertEquals("王强|想加你为好友", row(notices, 0));
        assertEquals("李娜|回复了你的帖子", row(notices, 1));

        // Tapping the reply notice starts the post screen and marks that notice, stored at index
        // 0, as read.
        click(notices, 1, R.id.ll_item_layout);
        assertEquals(post, postOpenedFrom(screen));
        waitFor(() -> "1".equals(message(0).get("isRead").getAsString()));
        assertEquals("系统消息|王强  想加你为好友|1", row(list, 0));
        // The join request is deleted from the server as well as from the list.
        click(notices, 0, R.id.btn_delete_message);
        waitFor(() -> notices.getAdapter().getItemCount() == 1);
        assertEquals(1, StubServer.section("messages").size());

        // The new request waits on the looper while the next delete is outstanding. Only the
        // tapped notice must go, leaving the new request on the server, in the list and on the
        // system row.
        queuePush(join("4", "1"));
        click(notices, 0, R.id.btn_delete_message);
        waitFor(() -> StubServer.section("messages").size() == 1 && notices.getAdapter().getItemCount() == 1);
        assertEquals("陈静|想加你为好友", row(notices, 0));
        assertEquals("系统消息|陈静  想加你为好友|1", row(list, 0));
    }

    @Test
    public void acceptingAJoinRequestShowsTheSenderMakesThemFriendsAndTellsThem() throws Exception {
        Activity request = openJoinRequest();
        assertEquals("北京大学  计算机系", text(request, R.id.tv_school_and_department));
        assertEquals("我是王强", text(request, R.id.tv_message_content));
        // Accepting loads nothing more, finishes the screen and shows a confirmation toast.
        request.findViewById(R.id.ll_pass_verification).performClick();
        waitFor(request::isFinishing);
        assertEquals("验证通过", ShadowToast.getTextOfLatestToast());
        // User 3 is now among user 1's friends, and a reply to user 3 is stored after the request
        // at index 0.
        assertTrue(user("1").getAsJsonArray("friends").contains(user("3").get("id")));
        assertEquals("3", message(1).get("toUserId").getAsString());
        assertEquals("我通过了你的好友验证请求，现在我们可以开始聊天了", message(1).get("message").getAsString());
    }

    @Test
    public void refusingAJoinRequestLeavesThemStrangersTellsTheSenderAndDropsTheRequest() throws Exception {
        Activity request = openJoinRequest();
        request.findViewById(R.id.tv_block).performClick();
        // Refusing needs confirmation in a dialog before anything is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_confirm).performClick();
        waitFor(request::isFinishing);
        // The screen's result carries 0 in its activity_result_data extra.
        assertEquals(0, Shadows.shadowOf(request).getResultIntent().getIntExtra("activity_result_data", -1));
        assertFalse(user("1").getAsJsonArray("friends").contains(user("3").get("id")));
        // The request is removed, so the refusal message to the sender is the only one stored.
        assertEquals(1, StubServer.section("messages").size());
        assertEquals("对方拒绝了你的好友验证请求", message(0).get("message").getAsString());
    }

    @Test
    public void ignoringAJoinRequestWhileAnotherArrivesTakesOnlyThatOneOffTheList() throws Exception {
        Activity request = openJoinRequest();
        // A second request arrives while the first is open.
        push(join("4", "1"));
        request.findViewById(R.id.tv_ignore).performClick();
        waitFor(request::isFinishing);
        // The request screen's result is handed to the system screen by hand, as the test's own
        // activity hand-off.
        Shadows.shadowOf(systemScreen).receiveResult(request.getIntent(), Shadows.shadowOf(request).getResultCode(),
                Shadows.shadowOf(request).getResultIntent());
        RecyclerView notices = notices(systemScreen);
        // Only the ignored request leaves the list, and the one pushed meanwhile stays.
        assertEquals(1, notices.getAdapter().getItemCount());
        assertEquals("陈静|想加你为好友", row(notices, 0));
    }

    @Test
    public void aBlockThatFailsHidesItsLoadingView() throws Exception {
        Activity request = openJoinRequest();
        // The confirm dialog opens before the server stops, so only the block request itself
        // fails.
        request.findViewById(R.id.tv_block).performClick();
        StubServer.stop();
        // The toast count before confirming lets the wait detect the failure toast.
        int toasts = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_confirm).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The latest dialog is no longer showing after the failure, and the request screen stays
        // open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(request.isFinishing());
    }

    @Test
    public void blockedPostNoticeShowsTheNoticeAndOpensThePost() throws Exception {
        String post = newPost("违规帖");
        // The stub server stores a notice that the post was blocked.
        Messages.blockPost(post);
        RecyclerView list = conversations("13800000001", 1);
        RecyclerView notices = notices(open(main, list, 0, R.id.ll_message_layout));
        // The notice text is bound into the name view and the content view is empty, hence the
        // trailing separator. Notice rows have no unread view, so there is no third field.
        assertEquals("你发帖已被屏蔽，点此查看详情|", row(notices, 0));
        Activity punish = open(notices, 0);
        assertEquals(PunishActivity.class, punish.getClass());
        assertEquals("你的帖子《违规帖》因内容不当已被屏蔽", text(punish, R.id.tv_contents));
        punish.findViewById(R.id.tv_contents).performClick();
        assertEquals(post, postOpenedFrom(punish));
    }

    @Test
    public void pushesUpdateTheListAndTheSystemScreenWithoutARefreshAndTheirNotificationOpensTheApp() throws Exception {
        join("3", "1");
        RecyclerView list = conversations("13800000001", 1);
        JsonObject chat = say("2", "1", "你好");
        // The pushed chat appears as row 1 without any reload, because the system row stays first.
        push(chat);
        assertEquals("李娜|你好|1", row(list, 1));
        JsonObject untyped = chat.deepCopy();
        // After the push of a copy without its type, a notification exists whose id is the message
        // id.
        untyped.remove("type");
        push(untyped);
        int shown = Integer.parseInt(chat.get("id").getAsString());
        assertNotNull(notifications().getNotification(shown));
        // Simulates opening that notification. The category matches the package so the app's
        // receiver takes it, and the receiver must start the main screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory("io.galvafen.xiaoyoulu").putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, shown));
        ShadowLooper.idleMainLooper();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivitys.class.getName(), opened.getComponent().getClassName());

        RecyclerView notices = notices(open(main, list, 0, R.id.ll_message_layout));
        // With the system screen open, a pushed request goes to the top of its list and raises the
        // system row's unread count to 2.
        push(join("4", "1"));
        assertEquals(2, notices.getAdapter().getItemCount());
        assertEquals("陈静|想加你为好友", row(notices, 0));
        assertEquals("系统消息|陈静  想加你为好友|2", row(list, 0));
    }

    @Test
    public void aPushSayingAnotherDeviceLoggedInLogsTheUserOut() throws Exception {
        conversations("13800000001", 0);
        UserInfoDTO me = AppContext.getInstance().getLoginUser();
        String token = me.getData().getToken();
        // Records user 1's session on the stub server, so the current token belongs to this login.
        Account.loggedIn(user("1"));
        JsonObject loggedInElsewhere = new JsonObject();
        // A type 99 push carries the phone, updatedAt and token of the session that must be logged
        // out.
        loggedInElsewhere.addProperty("type", "99");
        loggedInElsewhere.addProperty("phone", "13800000001");
        loggedInElsewhere.addProperty("updatedAt", me.getData().getUser().getUpdatedAt());
        loggedInElsewhere.addProperty("token", "another-session");
        // A token of another session must leave the login untouched.
        push(loggedInElsewhere);
        assertTrue("a push for another session is ignored", AppContext.getInstance().isLogined());
        loggedInElsewhere.addProperty("token", token);
        // The matching token logs the user out, finishes main and starts the home page.
        push(loggedInElsewhere);
        assertFalse(AppContext.getInstance().isLogined());
        assertTrue(main.isFinishing());
        Intent home = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aPushInTheOpenConversationIsFetchedIntoTheChatReadAndItsNotificationCleared() throws Exception {
        say("2", "1", "你好");
        RecyclerView list = conversations("13800000001", 1);
        ListView lines = chatLines(open(main, list, 0, R.id.ll_message_layout), 1);
        // While the chat is open, the pushed message is fetched into it and marked read on the
        // server at index 1. The conversation row shows no unread messages and no notification
        // remains.
        push(say("2", "1", "在吗"));
        waitFor(() -> lines.getCount() == 2 && "1".equals(message(1).get("isRead").getAsString()));
        assertEquals("在吗", text(lines.getAdapter().getView(1, null, lines), R.id.tv_chat_other));
        assertEquals("李娜|在吗|0", row(list, 0));
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    // ---- helpers ----

    private static JsonObject user(String id) {
        // Looks the user up by id in the stub server's users section, returning the stored object
        // so edits change server state.
        return Account.findUser("id", id);
    }

    private static JsonObject message(int index) {
        // Messages are indexed in the order the stub server stored them.
        return StubServer.section("messages").get(index).getAsJsonObject();
    }

    private static JsonObject say(String from, String to, String text) {
        // Stores a chat message of type "1" with an empty last argument; the returned object can
        // be passed to push.
        return Messages.add(user(from), user(to), "1", text, "");
    }

    /** A friend request as the schoolmates tab stores it, with the sender's name in its words. */
    private static JsonObject join(String from, String to) {
        // Uses type "2" and the words "我是" followed by the sender's stored name, so tests can
        // check the text shown on the request screen.
        return Messages.add(user(from), user(to), "2", "我是" + user(from).get("name").getAsString(), "");
    }

    /** Logs in, opens the main screen and waits for the messages tab to show that many rows. */
    private RecyclerView conversations(String phone, int rows) throws Exception {
        loginAs(phone);
        main = (FragmentActivity) launch(MainActivitys.class, null);
        // All four tab fragments must exist before tab() can find the messages tab.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 4);
        RecyclerView list = (RecyclerView) tab().findViewById(R.id.rcv_message);
        // The wait needs both the user info's alias flag and the expected row count, so the list
        // is fully loaded before the test goes on.
        waitFor(() -> AppContext.getInstance().getUserInfo().isAlias() && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private View tab() {
        // Returns the messages tab's root view. The AssertionError fails the test if that tab is
        // missing.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessagesFragment) return fragment.getView();
        }
        throw new AssertionError("no messages tab");
    }

    private static RecyclerView notices(Activity systemMessages) {
        // The notices list of a system messages screen.
        return (RecyclerView) systemMessages.findViewById(R.id.rcv_system_message);
    }

    /** Waits for the chat's delayed first load to show that many lines. */
    private ListView chatLines(Activity chat, int lines) throws Exception {
        ListView list = (ListView) chat.findViewById(R.id.lv_chatlist);
        // Advances the main looper by a second to run the chat's delayed first load before waiting
        // on its count.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> list.getCount() == lines);
        return list;
    }

    /** A row of a message list as it is bound now. */
    private static View rowView(RecyclerView list, int position) {
        // Creates and binds a new holder of view type 0 rather than reading a laid-out child. The
        // result reflects the adapter's data at call time, and clicks reach the listeners set
        // while binding.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Name, text and (for conversations) the unread count of a row. */
    private static String row(RecyclerView list, int position) {
        View row = rowView(list, position);
        TextView unread = (TextView) row.findViewById(R.id.tv_unread_hint);
        // A conversation gives name|last text|count, with 0 when the unread hint is hidden. Rows
        // without an unread hint view give name|text only.
        return text(row, R.id.tv_message_name) + "|" + text(row, R.id.tv_message_content)
                + (unread == null ? "" : "|" + (unread.getVisibility() == View.VISIBLE ? unread.getText() : "0"));
    }

    private static void click(RecyclerView list, int position, int id) {
        // Each click binds a new row view, so it acts on the data at that position now.
        rowView(list, position).findViewById(id).performClick();
    }

    /** Taps a row and opens the screen it asks for. */
    private Activity open(Activity from, RecyclerView list, int position, int id) {
        click(list, position, id);
        // The next activity started from the given screen is the one the tap asked for.
        return next(from);
    }

    private Activity open(RecyclerView notices, int position) {
        // The notices list's context is its system messages activity, whose started activities are
        // then read.
        return open((Activity) notices.getContext(), notices, position, R.id.ll_item_layout);
    }

    private static String postOpenedFrom(Activity screen) {
        // Reads the post extra of the next started activity and returns its id.
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        return ((PostListInfo) intent.getSerializableExtra("intent_post_details")).getId();
    }

    /** A join request from user 3 as user 1 opens it from the system messages. */
    private Activity openJoinRequest() throws Exception {
        join("3", "1");
        RecyclerView list = conversations("13800000001", 1);
        // Kept in a field so the ignore test can pass the request screen's result back to this
        // screen.
        systemScreen = open(main, list, 0, R.id.ll_message_layout);
        Activity request = open(notices(systemScreen), 0);
        assertEquals(AuthenticationMessageActivity.class, request.getClass());
        // Waits until the loading view is gone, meaning the sender's details have loaded.
        waitFor(() -> request.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        assertEquals("王强", text(request, R.id.tv_name));
        return request;
    }

    /** A post by user 1. */
    private String newPost(String title) throws Exception {
        loginAs("13800000001");
        // Posts as user 1 through the app's module, then reads the id of the first stored post.
        call(listener -> UserModule.postSendInvitation(null, "1", title, "正文", new ArrayList<>(), listener));
        return StubServer.section("posts").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** What the push service hands the app for a custom message: the broadcast the manifest's receiver declares. */
    private static void push(JsonObject payload) {
        // Delivers the broadcast at once by running the main looper.
        queuePush(payload);
        ShadowLooper.idleMainLooper();
    }

    /** A push that the main looper takes only when it next runs, e.g. ahead of the answer to a request sent meanwhile. */
    private static void queuePush(JsonObject payload) {
        // The message extra is empty when the payload has no message field, and the full payload
        // travels as JSON in the extra field.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory("io.galvafen.xiaoyoulu")
                .putExtra(JPushInterface.EXTRA_MESSAGE, payload.has("message") ? payload.get("message").getAsString() : "")
                .putExtra(JPushInterface.EXTRA_EXTRA, payload.toString()));
    }

    private static ShadowNotificationManager notifications() {
        // The shadow of the app's notification manager, used to read posted notifications.
        Context app = RuntimeEnvironment.getApplication();
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
