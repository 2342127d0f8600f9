/*
 * Tests for the "me" tab and the profile, friend, favourite and settings screens. Most tests write
 * posts, replies and favourites straight into the stub server's sections with the static helpers,
 * without going through the app, then log in and open a screen. Checks are made on the widgets and
 * also on the server's user record and the kept user in AppContext, which must agree after every
 * change.
 */
package io.galvafen.xiaoyoulu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import io.galvafen.library.Config;
import io.galvafen.library.core.cache.CacheManager;
import io.galvafen.xiaoyoulu.entity.FilterInfo;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.ui.activity.bbs.LookPostDetailActivity;
import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;
import io.galvafen.xiaoyoulu.ui.activity.me.AboutActivity;
import io.galvafen.xiaoyoulu.ui.activity.me.AddEducationActivity;
import io.galvafen.xiaoyoulu.ui.activity.me.MyDataActivity;
import io.galvafen.xiaoyoulu.ui.activity.me.MyFriendActivity;
import io.galvafen.xiaoyoulu.ui.activity.me.MySettingActivity;
import io.galvafen.xiaoyoulu.ui.fragment.MeFragment;
import io.galvafen.xiaoyoulu.ui.fragment.SchoolfellowFragment;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.Account;
import ui.LoadMoreListView;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTestBase {

    @Test
    public void meTabShowsTheKeptUserAndTheCountsAndShowsCachedCountsWhenTheServerIsGone() throws Exception {
        // The avatar points at the banner image the server serves. A bitmap 320 pixels wide then
        // shows the avatar was really loaded from that URL.
        Account.findUser("id", "1").addProperty("headimg", "http://127.0.0.1:" + StubServer.port() + "/bbs-ad.png");
        post("1", "我的帖子");
        String friends = post("2", "李娜的帖子");
        add("replies", "posts_id:'" + friends + "',quote_id:'0',user_id:'1',replies_content:'回复'");
        favorite(friends);
        loginAs("13800000001");
        View me = meTab((FragmentActivity) launch(MainActivitys.class, null));
        waitFor(() -> me.findViewById(R.id.ll_me_data).getVisibility() == View.VISIBLE);
        // Name, city and then five counts, as joined by counts. Each is 1: the friend in the
        // fixture, the own post, the replied post, the friend's post and the favourite seeded
        // above.
        assertEquals("张伟|北京市|1|1|1|1|1", counts(me));
        ImageView avatar = me.findViewById(R.id.im_user_head_portrait);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 320);

        // The server is stopped before a second main screen opens. The same values must then come
        // from what the first screen kept.
        StubServer.stop();
        View again = meTab((FragmentActivity) launch(MainActivitys.class, null));
        assertEquals("张伟|北京市|1|1|1|1|1", counts(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_me_data).getVisibility());
    }

    @Test
    public void myDataChangesTheAvatarAndTheCityOnTheServerAndInTheKeptUser() throws Exception {
        loginAs("13800000001");
        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        meTab(main).findViewById(R.id.im_user_head_portrait).performClick();
        Activity data = next(main);
        // The phone text is expected with a trailing space, exactly as the screen shows it.
        assertEquals("张伟|13800000001 |北京市", text(data, R.id.tv_me_name) + "|" + text(data, R.id.tv_me_phone_num) + "|" + text(data, R.id.tv_me_reside));
        ViewGroup education = data.findViewById(R.id.ll_me_education);
        assertEquals("北京大学 计算机系 2010级", text(education, R.id.tv_school_name) + " " + text(education, R.id.tv_department_name) + " " + text(education, R.id.tv_schoole_start_year));

        data.findViewById(R.id.rl_me_basic_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_album).performClick();
        pickOnAlbum(data, picture("photo.png", 60, 40));
        Intent crop = shadowOf(data).getNextStartedActivityForResult().intent;
        // The test writes a 20x20 file to the crop screen's output path before it returns
        // RESULT_OK. The upload that follows therefore sends that file, not the 60x40 original.
        image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 20, 20);
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String headimg = Account.findUser("id", "1").get("headimg").getAsString();
        // The new avatar URL must point at a file the stub server stores under its own address.
        // That file must be non-empty when fetched.
        assertTrue(headimg, headimg.startsWith("http://127.0.0.1:" + StubServer.port() + "/xiaoyoulu_"));
        try (InputStream served = new URL(headimg).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }
        assertEquals(headimg, AppContext.getInstance().getUserInfo().getHeadimg());

        data.findViewById(R.id.ll_me_reside).performClick();
        FragmentActivity cities = (FragmentActivity) next(data);
        waitFor(() -> cities.getSupportFragmentManager().getFragments().size() == 2);
        // Row 4 of the wrapped list is picked in the first of the two fragments on the city
        // screen. The name that row stands for must then appear in three places: on the screen, on
        // the server and in the kept user.
        click(((StickyListHeadersListView) cities.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_china_city)).getWrappedList(), 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "居住地修改完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("杭州市|杭州市|杭州市", text(data, R.id.tv_me_reside) + "|" + Account.findUser("id", "1").get("city").getAsString()
                + "|" + AppContext.getInstance().getUserInfo().getCity());
    }

    @Test
    public void aNewStatusIsSavedAndRefreshesTheSchoolmatesFilters() throws Exception {
        loginAs("13800000001");
        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        Fragment schoolmates = fragment(main, SchoolfellowFragment.class);
        schoolmates.getView().findViewById(R.id.btn_titleRight).performClick();
        AdapterView<?> filters = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_menu);
        // Item 5 of the schoolmates filter menu starts in state 1. Once the user becomes a student
        // it must read 0, without the popup being opened again.
        assertEquals(1, ((FilterInfo) filters.getAdapter().getItem(5)).getState());

        Activity data = launch(MyDataActivity.class, null);
        data.findViewById(R.id.ll_me_work).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_student).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "在校生".equals(text(data, R.id.tv_me_status)));
        assertEquals("atSchool|atSchool", Account.findUser("id", "1").get("status").getAsString() + "|" + AppContext.getInstance().getUserInfo().getStatus());
        // A student has no work section, so that block is hidden.
        assertEquals(View.GONE, data.findViewById(R.id.ll_me_basic_work).getVisibility());
        assertEquals(0, ((FilterInfo) filters.getAdapter().getItem(5)).getState());
    }

    @Test
    public void workIsSavedWithASuggestedCompanyAPickedIndustryAndAPosition() throws Exception {
        loginAs("13800000001");
        Activity data = launch(MyDataActivity.class, null);
        Activity working = openWork(data);
        AutoCompleteTextView company = working.findViewById(R.id.auto_tv_unit);
        company.setText("江南");
        // One suggestion must be shown for the two typed characters before the full company name
        // is entered.
        waitFor(() -> company.getAdapter().getCount() == 1 && "江南银行".equals(company.getAdapter().getItem(0)));
        // The suggestion is picked while the query for the typed "江南银" is still out.
        company.setText("江南银");
        company.setText("江南银行");
        working.findViewById(R.id.ll_industry).performClick();
        FragmentActivity industry = (FragmentActivity) next(working);
        ListView groups = industry.findViewById(R.id.lv_industry);
        // There are three industry groups. Group 1 is picked, and executing the pending
        // transactions puts its sub-list in place so its first row can be tapped.
        waitFor(() -> groups.getAdapter().getCount() == 3);
        click(groups, 1);
        industry.getSupportFragmentManager().executePendingTransactions();
        click((ListView) industry.getSupportFragmentManager().findFragmentById(R.id.fl_office).getView().findViewById(R.id.lv_industry), 0);
        back(working, industry);
        ((EditText) working.findViewById(R.id.et_office)).setText("经理");
        save(data, working);
        assertEquals("江南银行|金融-银行|经理", text(data, R.id.tv_my_unit) + "|" + text(data, R.id.tv_my_industry) + "|" + text(data, R.id.tv_my_office));
        // Company, position, industry and the industry id "21" that comes with the picked entry
        // are all stored on the server.
        assertEquals("江南银行|经理|金融-银行|21", work());

        Activity again = openWork(data);
        ((EditText) again.findViewById(R.id.et_office)).setText("行长");
        // On the second save only the position differs. The company and industry chosen before
        // must be kept.
        save(data, again);
        assertEquals("江南银行|行长|金融-银行|21", work());
    }

    @Test
    public void unchangedWorkIsNotSavedAgain() throws Exception {
        loginAs("13800000001");
        Activity data = launch(MyDataActivity.class, null);
        Activity working = openWork(data);
        working.findViewById(R.id.btn_determine).performClick();
        assertTrue(working.isFinishing());
        // Confirming without changes closes the screen with RESULT_CANCELED. The user's updated_at
        // stays at the fixture value, showing nothing was sent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(working).getResultCode());
        assertEquals("2026-01-05 09:00:00", Account.findUser("id", "1").get("updated_at").getAsString());
    }

    @Test
    public void anAddedEducationIsListedAndTheSchoolCountFollows() throws Exception {
        loginAs("13800000004");
        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        TextView schoolCount = fragment(main, SchoolfellowFragment.class).getView().findViewById(R.id.tv_school_count);
        // The fourth account starts with no school, so the count reads zero.
        waitFor(() -> "我的大学已有0名校友加入".equals(schoolCount.getText().toString()));
        Activity data = launch(MyDataActivity.class, null);
        data.findViewById(R.id.ll_add_education).performClick();
        Activity add = next(data);
        add.findViewById(R.id.ll_education_background).performClick();
        click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bbs_section), 1);
        add.findViewById(R.id.ib_undergraduate_school).performClick();
        Activity schools = next(add);
        StickyListHeadersListView list = schools.findViewById(R.id.lv_city_or_school);
        waitFor(() -> list.getAdapter().getCount() == 4);
        click(list.getWrappedList(), 0);
        back(add, schools);
        pick(add, R.id.ib_departments, R.id.lv_departments);
        add.findViewById(R.id.ib_school_year).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        ListView yearList = years.findViewById(R.id.lv_year);
        // The year list starts at 1978, so the row at 2010 - 1978 = 32 is the year 2010.
        yearList.getAdapter().getView(2010 - 1978, null, yearList).findViewById(R.id.item_tv_year).performClick();
        years.findViewById(R.id.btn_sure).performClick();
        pick(add, R.id.ib_class, R.id.lv_class);
        add.findViewById(R.id.btn_register).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        back(data, add);
        // The education block must then have three children, and the new entry must be stored at
        // index 1 of the server's school_experience.
        assertEquals(3, ((ViewGroup) data.findViewById(R.id.ll_me_education)).getChildCount());
        assertEquals("北京大学|计算机1班|2010", experience(1, "school") + "|" + experience(1, "class") + "|" + experience(1, "start_year"));
        waitFor(() -> "我的大学已有3名校友加入".equals(schoolCount.getText().toString()));

        Activity another = launch(AddEducationActivity.class, null);
        // A fresh add-education screen closes at once from its title's left button.
        another.findViewById(R.id.tv_titleLeft).performClick();
        assertTrue(another.isFinishing());
    }

    @Test
    public void myPostsRepliedPostsAndFriendsPostsAreListedAndARowOpensThePost() throws Exception {
        String mine = post("1", "我的帖子");
        String friends = post("2", "李娜的帖子");
        post("3", "王强的帖子");
        add("replies", "posts_id:'" + mine + "',quote_id:'0',user_id:'2',replies_content:'回复'");
        add("replies", "posts_id:'" + friends + "',quote_id:'0',user_id:'1',replies_content:'回复'");
        loginAs("13800000001");
        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        View me = meTab(main);
        waitFor(() -> me.findViewById(R.id.ll_me_data).getVisibility() == View.VISIBLE);
        int[] rows = {R.id.ll_me_send_post, R.id.ll_me_comment_post, R.id.ll_friend_send_post};
        String[] titles = {"我的帖子", "李娜的帖子", "李娜的帖子"};
        Activity list = null;
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            Activity shown = list = next(main);
            waitFor(() -> titles(shown).size() == 1);
            assertEquals(titles[i], titles(shown).get(0));
            assertFalse(((SwipeRefreshLayout) shown.findViewById(R.id.refresh_view)).isRefreshing());
        }
        ListView posts = list.findViewById(R.id.lv_me_post);
        posts.performItemClick(null, 0, 0);
        Activity detail = next(list);
        assertEquals(LookPostDetailActivity.class, detail.getClass());
        waitFor(() -> "李娜的帖子".equals(text(detail, R.id.tv_post_title)));
    }

    @Test
    public void aRepliedPostsListPulledDownStopsItsIndicatorWhenShownAgain() throws Exception {
        add("replies", "posts_id:'" + post("2", "李娜的帖子") + "',quote_id:'0',user_id:'1',replies_content:'回复'");
        loginAs("13800000001");
        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        View me = meTab(main);
        waitFor(() -> me.findViewById(R.id.ll_me_data).getVisibility() == View.VISIBLE);
        me.findViewById(R.id.ll_me_comment_post).performClick();
        Activity replied = next(main);
        waitFor(() -> titles(replied).size() == 1);
        SwipeRefreshLayout refresh = replied.findViewById(R.id.refresh_view);
        int[] at = new int[2];
        refresh.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A press near the top of the list is dragged 390 pixels down and let go. That is far
        // enough for the pull-down refresh to start.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            replied.dispatchTouchEvent(MotionEvent.obtain(now, now += 100, move[0], at[0] + 100, at[1] + move[1], 0));
        }
        assertTrue(refresh.isRefreshing());
        // The screen is taken through pause, stop, restart, start and resume. Coming back must
        // clear the refresh indicator left on by the drag.
        controllerOf(replied).pause().stop().restart().start().resume();
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void swipingAFavouriteOpenAndDeletingItRemovesItOnTheServer() throws Exception {
        favorite(post("2", "甲"));
        favorite(post("2", "乙"));
        Activity list = openFavorites();
        waitFor(() -> titles(list).size() == 2);
        ListView posts = list.findViewById(R.id.lv_me_post);
        waitFor(() -> posts.getChildCount() > 0);
        View row = posts.getChildAt(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A horizontal drag from 300 to 100 pixels across the first row slides its front layer
        // left. That uncovers the delete button.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now += 100, move[0], at[0] + move[1], at[1] + 10, 0));
        }
        assertTrue(((ViewGroup) row).getChildAt(1).getTranslationX() < 0);
        row.findViewById(R.id.btn_delete_message).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first row is the newer favourite, so after the delete only the older one is left on
        // screen and on the server. That one has post id "1", since add numbers items from 1.
        assertEquals("[甲]", titles(list).toString());
        assertEquals(1, StubServer.section("favorites").size());
        assertEquals("1", StubServer.section("favorites").get(0).getAsJsonObject().get("posts_id").getAsString());
    }

    @Test
    public void favouritesPageOnPastTheFirstTwenty() throws Exception {
        for (int i = 1; i <= 21; i++) {
            favorite(post("2", "帖子" + i));
        }
        Activity list = openFavorites();
        // The first page holds 20 of the 21 favourites, newest first.
        waitFor(() -> titles(list).size() == 20);
        assertEquals("帖子21", titles(list).get(0));
        // A favourite deleted before the next page leaves out none of the later ones.
        ListView posts = list.findViewById(R.id.lv_me_post);
        posts.getAdapter().getView(0, null, posts).findViewById(R.id.btn_delete_message).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        ((ui.LoadMoreListView.OnLoadMoreListener) list).onLoadMore();
        waitFor(() -> titles(list).size() == 20);
        // After one of the first 20 is deleted, the next page must still bring the remaining
        // oldest one. The list is again 20 long, and its last title is the oldest post.
        assertEquals("帖子1", titles(list).get(19));
    }

    @Test
    public void settingsClearTheImageAndDataCachesAndOpenAboutWithTheAppNameAndVersion() throws Exception {
        loginAs("13800000001");
        CacheManager.getInstance().put("kept", "text");
        image(new File(Config.getImagePath(), "big.png"), 400, 400);
        try (FileOutputStream big = new FileOutputStream(new File(Config.getImagePath(), "big.bin"))) {
            // The image directory gets a 400x400 picture plus a 300 KB file, so the shown cache
            // size cannot read "0.0M" before the clear.
            big.write(new byte[300 * 1024]);
        }
        Activity settings = launch(MySettingActivity.class, null);
        assertFalse("0.0M".equals(text(settings, R.id.tv_me_reside)));
        settings.findViewById(R.id.ll_me_setting_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "0.0M".equals(text(settings, R.id.tv_me_reside)));
        assertEquals(0, new File(Config.getImagePath()).list().length);
        // Clearing empties the image directory and also drops entries kept through CacheManager.
        assertNull(CacheManager.getInstance().getString("kept"));

        settings.findViewById(R.id.ll_me_setting_about).performClick();
        Activity about = next(settings);
        assertEquals(AboutActivity.class, about.getClass());
        // The about screen's two standard text views show the app's name and version.
        assertEquals("校友录|版本 1.0", text(about, android.R.id.text1) + "|" + text(about, android.R.id.text2));
    }

    @Test
    public void feedbackShowsItsNotice() throws Exception {
        loginAs("13800000001");
        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        meTab(main).findViewById(R.id.ll_me_opinion_proposal).performClick();
        assertTrue(text(next(main), R.id.tv_opinion_proposal).startsWith("校友录的功能需要不断完善"));
    }

    @Test
    public void myFriendsArePagedAndSearchedAndARowOpensTheProfile() throws Exception {
        for (int i = 1; i <= 21; i++) {
            JsonObject friend = Account.findUser("id", "4").deepCopy();
            // Twenty-one copies of the fourth user get ids 101 to 121 and are added as the first
            // account's friends. With the fixture friend that makes the 22 passed as friend_count.
            friend.addProperty("id", String.valueOf(100 + i));
            friend.addProperty("name", "校友" + i);
            StubServer.section("users").add(friend);
            Account.findUser("id", "1").getAsJsonArray("friends").add(String.valueOf(100 + i));
        }
        loginAs("13800000001");
        Activity friends = launch(MyFriendActivity.class, new Intent().putExtra("friend_count", "22"));
        ListView list = friends.findViewById(R.id.lv_my_friend);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 20);
        // A row of a schoolmate at school, reused for an employed one, shows the position again.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_tv_job_position).getVisibility());
        assertEquals("经理", text(row, R.id.item_tv_job_position));
        ReflectionHelpers.<LoadMoreListView.OnLoadMoreListener>getField(friends, "friendLoadMore").onLoadMore();
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 22);
        // Row 21 is the last friend, with id "121". Opening it passes that id to the profile
        // screen.
        click(list, 21);
        assertEquals("121", next(friends).getIntent().getStringExtra("id"));

        ((EditText) friends.findViewById(R.id.et_search)).setText("校友");
        ListView found = friends.findViewById(R.id.lv_search_friend_list);
        // The search matches the 21 copies. The first page shows 20 of them, and the next page
        // adds the last, with "校友21" at position 20.
        waitFor(() -> found.getAdapter().getCount() - found.getFooterViewsCount() == 20);
        ReflectionHelpers.<LoadMoreListView.OnLoadMoreListener>getField(friends, "searchLoadMore").onLoadMore();
        waitFor(() -> found.getAdapter().getCount() - found.getFooterViewsCount() == 21);
        assertEquals("校友21", text(found.getAdapter().getView(20, null, found), R.id.item_tv_schoolfellowName));
    }

    @Test
    public void anEmptyFriendListShowsTheFriendsThatARefreshBrings() throws Exception {
        loginAs("13800000003");
        Activity friends = launch(MyFriendActivity.class, new Intent().putExtra("friend_count", "0"));
        // The friend is added on the server only after the empty view is shown. The refresh must
        // then swap the empty view for the list.
        waitFor(() -> friends.findViewById(R.id.tv_empty_view).isShown());
        Account.findUser("id", "3").getAsJsonArray("friends").add("1");
        ((SwipeRefreshLayout.OnRefreshListener) friends).onRefresh();
        ListView list = friends.findViewById(R.id.lv_my_friend);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertTrue(list.isShown());
    }

    // ---- helpers ----

    /** Stores an item in the server's section as the forum keeps it; answers its id. */
    private static String add(String section, String fields) {
        // Ids are the section's size plus one, so in a fresh section they are 1, 2, 3 in the order
        // items are added. The fixed timestamps and flags make an item look like one the forum
        // keeps.
        String id = String.valueOf(StubServer.section(section).size() + 1);
        // The text uses unquoted keys and single-quoted values, which the lenient JsonParser
        // accepts. The fields are pasted in as given, so they must already be written in that
        // form.
        StubServer.section(section).add(JsonParser.parseString("{id:'" + id + "'," + fields
                + ",images:[],is_enable:'1',created_at:'2026-01-05 09:00:00',updated_at:'2026-01-05 09:00:00'}"));
        return id;
    }

    /**
     * Every post made here goes into board 1, with the same body text and zero views.
     */
    private static String post(String userId, String title) {
        return add("posts", "user_id:'" + userId + "',plate_id:'1',title:'" + title + "',posts_content:'正文',browse_amount:'0',is_hot:'0'");
    }

    /** User 1 keeps the post as a favourite. */
    private static void favorite(String postId) {
        // The favourite always belongs to user "1", the first account that tests log in as.
        add("favorites", "user_id:'1',posts_id:'" + postId + "'");
    }

    private Activity openFavorites() throws Exception {
        loginAs("13800000001");
        FragmentActivity main = (FragmentActivity) launch(MainActivitys.class, null);
        View me = meTab(main);
        waitFor(() -> me.findViewById(R.id.ll_me_data).getVisibility() == View.VISIBLE);
        me.findViewById(R.id.ll_me_collection_post).performClick();
        return next(main);
    }

    private static List<String> titles(Activity list) {
        AdapterView<?> posts = list.findViewById(R.id.lv_me_post);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            Object item = posts.getAdapter().getItem(i);
            // Only PostListInfo items are counted, so a trailing load-more row never shows up as a
            // title.
            if (item instanceof PostListInfo) titles.add(((PostListInfo) item).getTitle());
        }
        return titles;
    }

    private Activity openWork(Activity data) {
        data.findViewById(R.id.btn_edit_work).performClick();
        return next(data);
    }

    /** Confirms the work screen and hands its result back to the data screen. */
    private void save(Activity data, Activity working) throws Exception {
        working.findViewById(R.id.btn_determine).performClick();
        // The work screen closes only after the server answers. Its result is passed back to the
        // data screen only after the success toast.
        waitFor(working::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        back(data, working);
    }

    private static String work() {
        JsonObject user = Account.findUser("id", "1");
        return user.get("company").getAsString() + "|" + user.get("position").getAsString() + "|" + user.get("industry").getAsString()
                + "|" + user.get("industrys_id").getAsString();
    }

    private static String experience(int index, String field) {
        return Account.findUser("id", "4").getAsJsonArray("school_experience").get(index).getAsJsonObject().get(field).getAsString();
    }

    /** Opens the department or class list from its arrow and picks the first row. */
    private void pick(Activity add, int opener, int listId) throws Exception {
        add.findViewById(opener).performClick();
        Activity screen = next(add);
        // The list is loaded asynchronously, so the first row is tapped only once the loading view
        // is gone.
        waitFor(() -> !screen.findViewById(R.id.view_loading).isShown());
        click((ListView) screen.findViewById(listId), 0);
        back(add, screen);
    }

    private static <T extends Fragment> T fragment(FragmentActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View meTab(FragmentActivity main) {
        // The "me" tab is selected first, so its fragment's view exists before it is searched for.
        main.findViewById(R.id.rb_me).performClick();
        return fragment(main, MeFragment.class).getView();
    }

    /** Name, city and the counts of friends, own posts, replied posts, friends' posts and favourites. */
    private static String counts(View me) {
        // The values are joined with '|' so that one assertEquals compares all of them at once.
        StringBuilder shown = new StringBuilder(text(me, R.id.tv_user_name) + "|" + text(me, R.id.tv_user_live_city));
        for (int id : new int[]{R.id.my_friend_count, R.id.my_send_post_count, R.id.my_comment_post_count, R.id.my_friend_post_count, R.id.my_collection_post_count}) {
            shown.append("|").append(text(me, id));
        }
        return shown.toString();
    }
}
