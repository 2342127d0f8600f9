/*
 * Robolectric tests that drive the schoolmates tab, schoolmate search, profile, friend request and
 * share screens against the data held in StubServer sections. They check list rows, view texts,
 * started intents, stored messages and ShareSDK log lines. Each test calls loginAs before
 * launching a screen, and any extra data is added to StubServer before the load or refresh that
 * must return it. Results arrive asynchronously, so assertions wait on waitFor conditions. The
 * helpers fragment, rows and names locate the SchoolfellowFragment and read the names in its list
 * adapter's backing list, and addSchoolmate clones the third seeded user under a new id.
 */
package io.galvafen.xiaoyoulu;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.galvafen.library.core.event.BusProvider;
import io.galvafen.xiaoyoulu.entity.ListUserInfo;
import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;
import io.galvafen.xiaoyoulu.ui.activity.message.MessageBoxActivity;
import io.galvafen.xiaoyoulu.ui.activity.schoolfellow.AdvanceFilterActivity;
import io.galvafen.xiaoyoulu.ui.activity.schoolfellow.AuthenticationActivity;
import io.galvafen.xiaoyoulu.ui.activity.schoolfellow.SchoolmateInfoActivity;
import io.galvafen.xiaoyoulu.ui.activity.schoolfellow.SearchSchoolfellowActivity;
import io.galvafen.xiaoyoulu.ui.event.SetCityEvent;
import io.galvafen.xiaoyoulu.ui.fragment.SchoolfellowFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SchoolmatesTest extends AppTestBase {

    @Test
    public void browseShowsSchoolCountAndSchoolmatesNewestFirstAndRefreshes() throws Exception {
        // The tab loads its list for the logged-in user, so login must come before the main screen
        // is launched.
        loginAs("13800000001");
        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        View tab = fragment(main).getView();
        // Both seeded schoolmates must have arrived before the order is checked; the expected
        // order puts the newest first.
        waitFor(() -> names(tab).size() == 2);
        assertEquals("[李娜, 王强]", names(tab).toString());
        // The count sentence embeds the number of schoolmates at the school, 2 here, and 3 after
        // the refresh below.
        assertEquals("我的大学已有2名校友加入", text(tab, R.id.tv_school_count));

        // This user is added after the first load, so only a refresh can show it; its updated_at
        // is later than the seeded ones.
        addSchoolmate("5", "赵敏", "数学系", "2026-02-01 09:00:00");
        fragment(main).onRefresh();
        // Idling the main looper for a second lets the refresh work posted to it run before the
        // wait starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> names(tab).size() == 3);
        // 赵敏 heads the list because her 2026-02-01 time is the newest.
        assertEquals("[赵敏, 李娜, 王强]", names(tab).toString());
        assertEquals("我的大学已有3名校友加入", text(tab, R.id.tv_school_count));
    }

    @Test
    public void quickFilterNarrowsTheListAndItsSecondPageContinuesTheFirst() throws Exception {
        // Adds 21 schoolmates (ids 5 to 25, dated 2025-12-05 to 2025-12-25), all in 计算机系, so that
        // together with the seeded users the list spans more than one page.
        for (int i = 5; i <= 25; i++) {
            addSchoolmate(String.valueOf(i), "校友" + i, "计算机系", String.format("2025-12-%02d 09:00:00", i));
        }
        loginAs("13800000001");
        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        View tab = fragment(main).getView();
        // The first page stops at 20 rows, even though more schoolmates exist.
        waitFor(() -> names(tab).size() == 20);
        // 李娜 still sorts ahead of all 21 added rows in the unfiltered list.
        assertEquals("李娜", names(tab).get(0));

        tab.findViewById(R.id.btn_titleRight).performClick();
        // The title button opens a popup, which is reached through the application's shadow rather
        // than through a view.
        PopupWindow popup = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        AdapterView<?> menu = (AdapterView<?>) popup.getContentView().findViewById(R.id.gv_menu);
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.item_btn_screen).performClick(); // 同院系
        popup.getContentView().findViewById(R.id.btn_confirm_filter).performClick();
        // The filtered list also holds 20 rows, so the wait is on its new head, 王强, rather than on
        // its size.
        waitFor(() -> names(tab).get(0).equals("王强"));
        assertEquals(20, names(tab).size());

        // onLoadMore must fetch the second page with the same filter: 20 plus 2 gives the 22 rows
        // expected.
        fragment(main).onLoadMore();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> names(tab).size() == 22);
        List<String> ids = new ArrayList<String>();
        for (ListUserInfo row : rows(tab)) {
            assertEquals("计算机系", row.getSchoolExperienceEnity().getDepartment());
            ids.add(row.getId());
        }
        // Distinct ids prove that the second page continues the first instead of repeating any of
        // its rows.
        assertEquals(22, new HashSet<String>(ids).size());
    }

    @Test
    public void aRecreatedScreenShowsTheKeptTabFromTheFirstPageAndSharesFromTheNewScreen() throws Exception {
        for (int i = 5; i <= 25; i++) {
            addSchoolmate(String.valueOf(i), "校友" + i, "计算机系", String.format("2025-12-%02d 09:00:00", i));
        }
        loginAs("13800000001");
        // The tab alone in a screen, which is recreated as on a rotation; the tab instance is kept.
        FragmentActivity host = launch(FragmentActivity.class, null);
        // commitNow attaches the tab at once, so its view exists before the wait below reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SchoolfellowFragment()).commitNow();
        waitFor(() -> names(fragment(host).getView()).size() == 20);
        // Loading more grows the list from 20 to 23 rows, so the recreated screen can show whether
        // the kept tab resets to the first page.
        fragment(host).onLoadMore();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> names(fragment(host).getView()).size() == 23);
        // A share dialog is opened and dismissed on the old screen first, so the later check can
        // tell which screen owns the new dialog.
        fragment(host).getView().findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().dismiss();

        // Recreation destroys the host and builds a new activity; the kept fragment must rebind to
        // it.
        FragmentActivity rotated = (FragmentActivity) controllerOf(host).recreate().get();
        View tab = fragment(rotated).getView();
        // Back to 20 rows means the first page was reloaded, not the 23 accumulated rows kept.
        waitFor(() -> names(tab).size() == 20);
        ((ListView) tab.findViewById(R.id.lv_school_fellow)).performItemClick(null, 1, 0);
        assertEquals(rows(tab).get(0).getId(), Shadows.shadowOf(rotated).getNextStartedActivity().getStringExtra("id"));
        tab.findViewById(R.id.btn_share).performClick();
        // The dialog's context wraps the recreated activity, not the destroyed host.
        assertEquals(rotated, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void advanceFilterNarrowsTheListAndClearingBringsAllBack() throws Exception {
        loginAs("13800000001");
        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        View tab = fragment(main).getView();
        waitFor(() -> names(tab).size() == 2);
        tab.findViewById(R.id.btn_titleRight).performClick();
        PopupWindow popup = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_advance_filter).performClick();
        // The intent is only peeked, not consumed, so it can be passed back with the filter's
        // result later while next still finds the activity.
        Intent toFilter = Shadows.shadowOf(main).peekNextStartedActivity();
        Activity filter = next(main);
        assertEquals(AdvanceFilterActivity.class, filter.getClass());

        // An industry is picked, then everything is cleared; the city then comes from the region chooser's event.
        filter.findViewById(R.id.ll_industry).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Delivers the industry chooser's answer by hand, as a name and id pair, to the filter
        // screen.
        Shadows.shadowOf(filter).receiveResult(Shadows.shadowOf(filter).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("activity_intent_section_name", "金融-银行").putExtra("activity_intent_section_id", "21"));
        filter.findViewById(R.id.ll_clear_all).performClick();
        BusProvider.getInstance().post(new SetCityEvent("上海市", null));
        ((EditText) filter.findViewById(R.id.et_class)).setText("1");
        ((EditText) filter.findViewById(R.id.et_class)).setText("");
        assertTrue(filter.findViewById(R.id.btn_confirm).isEnabled());
        filter.findViewById(R.id.btn_confirm).performClick();
        assertTrue(filter.isFinishing());
        // The filter's result code and intent are handed to the main screen manually, as the
        // launching activity's result.
        Shadows.shadowOf(main).receiveResult(toFilter, Shadows.shadowOf(filter).getResultCode(),
                Shadows.shadowOf(filter).getResultIntent());
        // With only the city 上海市 left after clearing, a single schoolmate matches.
        waitFor(() -> names(tab).size() == 1);
        assertEquals("[李娜]", names(tab).toString());

        tab.findViewById(R.id.btn_titleRight).performClick();
        // Removing all conditions in the popup and confirming must bring back the full list of
        // two.
        popup.getContentView().findViewById(R.id.btn_rm_all_conditions).performClick();
        popup.getContentView().findViewById(R.id.btn_confirm_filter).performClick();
        waitFor(() -> names(tab).size() == 2);
    }

    @Test
    public void searchFindsSchoolmatesByNameCompanyOrCity() throws Exception {
        loginAs("13800000002");
        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        fragment(main).getView().findViewById(R.id.tv_titleLeft).performClick();
        Activity search = next(main);
        assertEquals(SearchSchoolfellowActivity.class, search.getClass());
        View screen = search.getWindow().getDecorView();
        // Each pair is a keyword and the expected names: one matches by name, one by company and
        // one by city.
        String[][] cases = {{"张", "[张伟]"}, {"星河", "[张伟]"}, {"广州", "[王强]"}};
        for (String[] keywordAndNames : cases) {
            ((EditText) search.findViewById(R.id.et_search)).setText(keywordAndNames[0]);
            // Each search answers asynchronously, so every keyword waits for its own expected
            // list.
            waitFor(() -> names(screen).toString().equals(keywordAndNames[1]));
        }
        assertEquals(View.VISIBLE, search.findViewById(R.id.lv_school_fellow).getVisibility());
    }

    @Test
    public void profileShowsNameCityExperienceAndWorkAndItsMessageButtonOpensTheChat() throws Exception {
        loginAs("13800000002");
        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        View tab = fragment(main).getView();
        waitFor(() -> names(tab).size() == 2);
        ListView list = (ListView) tab.findViewById(R.id.lv_school_fellow);
        // Position 1 is the first data row, because of the header view.
        list.performItemClick(null, 1, 0);
        Activity profile = next(main);
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.tv_name).equals("张伟"));
        View screen = profile.getWindow().getDecorView();
        assertEquals("北京市", text(screen, R.id.tv_user_live_city));
        assertEquals("星河科技", text(screen, R.id.tv_company));
        assertEquals("工程师", text(screen, R.id.tv_job_position));
        assertEquals("互联网-软件开发", text(screen, R.id.tv_industry));
        ListView experience = (ListView) profile.findViewById(R.id.lv_school_experience);
        // The profile shows exactly one school experience, with its department in the row's view.
        assertEquals(1, experience.getAdapter().getCount());
        assertEquals("计算机系", text(experience.getAdapter().getView(0, null, experience), R.id.tv_department));

        assertEquals("发送消息", text(screen, R.id.tv_add_friend));
        // A second profile for user 3 is loaded before the first profile's button is used, to show
        // that the first keeps its own user.
        Activity second = launch(SchoolmateInfoActivity.class, new Intent().putExtra("id", "3"));
        waitFor(() -> text(second.getWindow().getDecorView(), R.id.tv_name).equals("王强"));
        profile.findViewById(R.id.ll_add_friend).performClick();
        Intent chat = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(MessageBoxActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with user 1's data, the user of the first profile, not user 3, who
        // was loaded later.
        assertEquals("1", ((ListUserInfo) chat.getSerializableExtra("from_user_data")).getId());
    }

    @Test
    public void friendRequestToAStrangerIsStoredAsAJoinMessageForThem() throws Exception {
        loginAs("13800000001");
        Activity profile = launch(SchoolmateInfoActivity.class, new Intent().putExtra("id", "3"));
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.tv_name).equals("王强"));
        // For a stranger the button opens the request screen instead of a chat.
        profile.findViewById(R.id.ll_add_friend).performClick();
        Activity request = next(profile);
        assertEquals(AuthenticationActivity.class, request.getClass());
        ((EditText) request.findViewById(R.id.et_authentication_words)).setText("我是计算机1班的张伟");
        request.findViewById(R.id.btn_authentication_send).performClick();
        // The request screen finishes itself once sending succeeds.
        waitFor(request::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject message = StubServer.section("messages").get(0).getAsJsonObject();
        // Stored with type "2" and the sender and receiver ids under the server's own key names,
        // including formUserId as it stands.
        assertEquals("2", message.get("type").getAsString());
        assertEquals("1", message.get("formUserId").getAsString());
        assertEquals("3", message.get("toUserId").getAsString());
        assertEquals("我是计算机1班的张伟", message.get("message").getAsString());
    }

    @Test
    public void friendRequestToAFriendIsNotSent() throws Exception {
        loginAs("13800000001");
        // isFriends "1" marks the receiver as already a friend, so sending must not reach the
        // server.
        Activity request = launch(AuthenticationActivity.class, new Intent().putExtra("id", "2").putExtra("isFriends", "1"));
        ((EditText) request.findViewById(R.id.et_authentication_words)).setText("你好");
        request.findViewById(R.id.btn_authentication_send).performClick();
        // Idles two seconds so that work delayed on the main looper, the finish and the toast, has
        // run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(request.isFinishing());
        assertEquals("已发送成功", ShadowToast.getTextOfLatestToast());
        // The messages section stays empty, although the toast reports success.
        assertEquals(0, StubServer.section("messages").size());
    }

    @Test
    public void shareFromTheListAndTheProfileHandsTheTextToShareSdk() throws Exception {
        loginAs("13800000001");
        // Id 99 matches no user, so the profile shows its load-failure view.
        Activity failed = launch(SchoolmateInfoActivity.class, new Intent().putExtra("id", "99"));
        waitFor(() -> failed.findViewById(R.id.view_load_failure).getVisibility() == View.VISIBLE);
        failed.findViewById(R.id.btn_titleRight).performClick();
        // With no loaded user, the share button opens no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());

        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        fragment(main).getView().findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_share_wechat).performClick();
        // The list share uses a title built from the school name.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.contains("title=北京大学校友，快来加入校友录！"));
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.startsWith("share to Wechat"));

        Activity profile = launch(SchoolmateInfoActivity.class, new Intent().putExtra("id", "3"));
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.tv_name).equals("王强"));
        profile.findViewById(R.id.btn_titleRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_share_qq).performClick();
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(1).msg;
        // The profile share text joins name, department, enrolment year and status with newlines.
        assertTrue(shared, shared.startsWith("share to QQ") && shared.contains("text=王强\n计算机系\n2010级\n求职中"));
        // Idling delivers the share callback that shows the success toast.
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // A copy of user 3 with an empty school_experience array: the shared text then leaves out
        // the department and year lines.
        JsonObject noSchool = StubServer.section("users").get(2).getAsJsonObject().deepCopy();
        noSchool.addProperty("id", "9");
        noSchool.add("school_experience", new JsonArray());
        StubServer.section("users").add(noSchool);
        Activity bare = launch(SchoolmateInfoActivity.class, new Intent().putExtra("id", "9"));
        waitFor(() -> text(bare.getWindow().getDecorView(), R.id.tv_name).equals("王强"));
        bare.findViewById(R.id.btn_titleRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_share_qq).performClick();
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(2).msg.contains("text=王强\n求职中"));
    }

    private static SchoolfellowFragment fragment(FragmentActivity main) {
        // Searches all fragments of the activity, because in the main screen the tab sits among
        // other fragments.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SchoolfellowFragment) return (SchoolfellowFragment) fragment;
        }
        // An AssertionError makes a missing tab fail the test like any other assertion.
        throw new AssertionError("no schoolmates tab");
    }

    @SuppressWarnings("unchecked")
    private static List<ListUserInfo> rows(View screen) {
        android.widget.ListAdapter adapter = ((ListView) screen.findViewById(R.id.lv_school_fellow)).getAdapter();
        // A list with header views hands out a wrapping adapter; the wrapped one holds the data.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        // An unchecked cast to the library's generic adapter, used only to read its backing list
        // of rows.
        return ((io.galvafen.library.ui.adapter.ListAdapter<ListUserInfo>) adapter).getList();
    }

    private static List<String> names(View screen) {
        List<String> names = new ArrayList<String>();
        for (ListUserInfo row : rows(screen)) names.add(row.getName());
        return names;
    }

    /** A schoolmate of school 1 (user 3's copy) who joined at the given time. */
    private static void addSchoolmate(String id, String name, String department, String updatedAt) {
        // A deep copy of the third seeded user (index 2), so the seed itself is never modified;
        // the phone is made unique from the id.
        JsonObject user = StubServer.section("users").get(2).getAsJsonObject().deepCopy();
        user.addProperty("id", id);
        user.addProperty("name", name);
        user.addProperty("phone", "1390000" + id);
        user.addProperty("updated_at", updatedAt);
        // Only the first school experience's department changes, so the school stays that of the
        // seeded user.
        user.get("school_experience").getAsJsonArray().get(0).getAsJsonObject().addProperty("department", department);
        StubServer.section("users").add(user);
    }
}
