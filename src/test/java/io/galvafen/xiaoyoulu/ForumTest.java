/*
 * Robolectric tests that drive the forum screens against the stub server and then check either the
 * widgets or the JSON the server stored. Each test logs in first, because newPost and the reply
 * calls act as the logged-in account, and then seeds posts and replies through UserModule before
 * it opens a screen. Replies come back on their own time, so the tests poll with waitFor and run
 * delayed main-looper work with later. The helpers first and last read back the server's sections,
 * which lets a test assert on exactly what the app sent: board id, title, images and quote id.
 */
package io.galvafen.xiaoyoulu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import io.galvafen.library.Config;
import io.galvafen.library.util.FileUtils;
import io.galvafen.library.util.gson.GsonUtils;
import io.galvafen.xiaoyoulu.dto.BbsColumnDTO;
import io.galvafen.xiaoyoulu.entity.ImageInfo;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.entity.QuoteContentInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.bbs.CommentsActivity;
import io.galvafen.xiaoyoulu.ui.activity.bbs.EditInvitationsActivity;
import io.galvafen.xiaoyoulu.ui.activity.bbs.LookPostDetailActivity;
import io.galvafen.xiaoyoulu.ui.activity.bbs.LookPostListActvity;
import io.galvafen.xiaoyoulu.ui.activity.bbs.PreviewImageActivity;
import io.galvafen.xiaoyoulu.ui.activity.bbs.SeachInvitationActivity;
import io.galvafen.xiaoyoulu.ui.activity.bbs.SendInvitationsActivity;
import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;
import io.galvafen.xiaoyoulu.ui.fragment.BbsFragment;
import io.galvafen.xiaoyoulu.util.PhotoUtil;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;
import stubserver.StubServer;
import ui.SwipeRefreshView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launching, polling, login and album-picking helpers used here come from AppTestBase. This
 * class adds the forum-specific ones at its end.
 */
public class ForumTest extends AppTestBase {

    @Test
    public void forumTabShowsBoardsBannerAndHotPosts() throws Exception {
        // Both posts are made before the main screen opens, so the hot list's first load already
        // has to contain them.
        loginAs("13800000001");
        newPost("1", "周末聚会", null);
        String job = newPost("2", "招聘工程师", null);
        call(listener -> UserModule.postFastReplies(job, "0", "我有兴趣", null, listener));
        View bbs = bbsTab(launch(MainActivitys.class, null));
        AdapterView<?> hot = bbs.findViewById(R.id.lv_top_posts);
        // The count of two means both seeded posts are listed. The reply on the second post is
        // there so that it is expected at the top.
        waitFor(() -> hot.getAdapter().getCount() == 2);
        assertEquals("招聘工程师", ((PostListInfo) hot.getAdapter().getItem(0)).getTitle());
        AdapterView<?> boards = bbs.findViewById(R.id.gv_bbs);
        // The board grid holds four boards, and board 0 is the one that later tests treat as plate
        // "1".
        assertEquals(4, boards.getAdapter().getCount());
        assertEquals("校友动态", ((BbsColumnDTO.BbsColumnInfo) boards.getAdapter().getItem(0)).getName());
        ImageView banner = bbs.findViewById(R.id.iv_banner);
        // The click is made only once the banner has a drawable, which shows the ad data has
        // arrived and the click has a page to open.
        waitFor(() -> banner.getDrawable() != null);
        banner.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://www.alumni-day.example/", opened.getDataString());
    }

    @Test
    public void bannerWithoutAnImageStillOpensItsPage() throws Exception {
        loginAs("13800000001");
        // The static "data" object of the stub server is edited through reflection. Without its
        // "image" entry, the ad has nothing to draw.
        ReflectionHelpers.<JsonObject>getStaticField(StubServer.class, "data").getAsJsonObject("ad").remove("image");
        View bbs = bbsTab(launch(MainActivitys.class, null));
        // No drawable will ever appear, so the test waits for the cached banner entry. The 100 ms
        // idle then runs the main-looper work that binds the click.
        waitFor(() -> !TextUtils.isEmpty(XiaoYouLuUtil.getGCache("cache_bbs_ad_banner")));
        later(100);
        bbs.findViewById(R.id.iv_banner).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://www.alumni-day.example/", opened.getDataString());
    }

    @Test
    public void boardListsItsPostsNewestFirstInPagesAndOpensOne() throws Exception {
        loginAs("13800000001");
        newPost("2", "别的版块", null);
        // Board 1 gets 21 posts and board 2 gets one. That stray post must never show up in board
        // 1's list.
        for (int i = 1; i <= 21; i++) {
            newPost("1", "帖子" + i, null);
        }
        LookPostListActvity list = openBoard(0);
        AdapterView<?> posts = list.findViewById(R.id.lv_post);
        // A count of 21 is one leading row plus a first page of 20 posts, newest first. That is
        // why position 1 holds the 21st post.
        waitFor(() -> posts.getAdapter().getCount() == 21);
        assertEquals("帖子21", ((PostListInfo) posts.getItemAtPosition(1)).getTitle());
        list.onLoadMore();
        // The one-second idle runs the delayed load-more work. The second page adds the last
        // remaining post, giving 22 rows, with the oldest post at position 21.
        later(1000);
        waitFor(() -> posts.getAdapter().getCount() == 22);
        assertEquals("帖子1", ((PostListInfo) posts.getItemAtPosition(21)).getTitle());
        posts.performItemClick(posts.getAdapter().getView(0, null, posts), 0, 0);
        // Position 0 is not a post, so an item click on it must start no screen.
        assertNull(shadowOf(list).getNextStartedActivity());
        // The row's own click listener is what opens a post, so the click goes to the view that
        // the adapter builds for position 1.
        posts.getAdapter().getView(1, null, posts).performClick();
        TextView title = next(list).findViewById(R.id.tv_post_title);
        waitFor(() -> "帖子21".equals(title.getText().toString()));
    }

    @Test
    public void searchFindsPostsByTitleOrContentAndOpensOne() throws Exception {
        loginAs("13800000001");
        newPost("1", "找工作", null);
        newPost("2", "周末聚会", null);
        Activity main = launch(MainActivitys.class, null);
        bbsTab(main).findViewById(R.id.btn_titleLeft).performClick();
        SeachInvitationActivity search = (SeachInvitationActivity) next(main);
        AdapterView<?> found = search.findViewById(R.id.lv_seach_data);
        ((EditText) search.findViewById(R.id.et_search)).setText("正文");
        // The body text matches both posts, and the count of 3 is those two plus one trailing row.
        // The narrower query leaves one post plus that row, with the post at position 0.
        waitFor(() -> found.getAdapter().getCount() == 3);
        ((EditText) search.findViewById(R.id.et_search)).setText("工作");
        waitFor(() -> found.getAdapter().getCount() == 2);
        assertEquals("找工作", ((PostListInfo) found.getItemAtPosition(0)).getTitle());
        found.performItemClick(null, 0, 0);
        // Running 200 ms of main-looper work lets the search screen start the detail screen before
        // next is asked for it.
        later(200);
        TextView title = next(search).findViewById(R.id.tv_post_title);
        waitFor(() -> "找工作".equals(title.getText().toString()));
    }

    @Test
    public void searchLoadsAgainAPageWhoseRequestFailed() throws Exception {
        loginAs("13800000001");
        for (int i = 1; i <= 21; i++) {
            newPost("1", "帖子" + i, null);
        }
        SeachInvitationActivity search = launch(SeachInvitationActivity.class, null);
        AdapterView<?> found = search.findViewById(R.id.lv_seach_data);
        ((EditText) search.findViewById(R.id.et_search)).setText("帖子");
        // The count of 21 is the first page of 20 plus a trailing row.
        waitFor(() -> found.getAdapter().getCount() == 21);
        StubServer.stop();
        search.onLoadMore();
        // While the server is down, the load-more request fails. The page counter must then stay
        // at 1 so the same second page is asked for again.
        waitFor(() -> ReflectionHelpers.<Integer>getField(search, "page") == 1);
        startServer();
        // Before the retry, the test logs in and seeds the same 21 posts again.
        loginAs("13800000001");
        for (int i = 1; i <= 21; i++) {
            newPost("1", "帖子" + i, null);
        }
        search.onLoadMore();
        waitFor(() -> found.getAdapter().getCount() == 22);
        // After the retry, the rows are 21 posts plus the trailing row. The oldest post therefore
        // lands at position 20.
        assertEquals("帖子1", ((PostListInfo) found.getItemAtPosition(20)).getTitle());
    }

    @Test
    public void postShowsAuthorTextImagesAndQuotedRepliesInPages() throws Exception {
        loginAs("13800000001");
        // The post carries the 320x100 image from servedImage, which fixes the aspect ratio that
        // is checked below.
        String id = newPost("1", "校庆通知", servedImage());
        call(listener -> UserModule.postFastReplies(id, "0", "第一楼", null, listener));
        for (int i = 0; i < 20; i++) {
            // Twenty replies quote with id "1", the id the first reply is expected to get.
            // Together with that reply, the post has 21 replies.
            call(listener -> UserModule.postFastReplies(id, "1", "引用第一楼", null, listener));
        }
        LookPostDetailActivity detail = openPost(id);
        assertEquals("张伟", text(detail, R.id.tv_post_user_name));
        assertEquals("正文", text(detail, R.id.tv_post_content));
        assertEquals("评论 21", text(detail, R.id.tv_post_comment_num));
        AdapterView<?> images = detail.findViewById(R.id.lv_post_image);
        View shown = images.getAdapter().getView(0, null, images).findViewById(R.id.item_iv_post_details);
        // The image cell keeps the picture's proportions. For example, a width of 640 gives 640 *
        // 100 / 320 = 200 for the height, within one pixel of rounding.
        assertEquals(shown.getLayoutParams().width * 100 / 320, shown.getLayoutParams().height, 1);
        AdapterView<?> replies = detail.findViewById(R.id.lv_look_all_details);
        // The 21 rows are one leading row plus a first page of 20 replies.
        waitFor(() -> replies.getAdapter().getCount() == 21);
        View quoting = replies.getAdapter().getView(2, null, replies);
        // Row 2 is one of the quoting replies, and it shows the text of the reply it quotes.
        assertEquals("第一楼", ((TextView) quoting.findViewById(R.id.item_tv_reference_comment_text)).getText().toString());
        // The private lookAllListener is reached through reflection to ask for the second page.
        // That page brings the 21st reply, so the count goes from 21 to 22.
        ReflectionHelpers.<SwipeRefreshView.OnRefreshListener>getField(detail, "lookAllListener").onLoadMore();
        later(1000);
        waitFor(() -> replies.getAdapter().getCount() == 22);
    }

    @Test
    public void quickReplyAndAQuotingReplyWithAnImage() throws Exception {
        loginAs("13800000001");
        String id = newPost("1", "聚会", null);
        // The reply is made by the second account, so it is not the post's author who replies.
        loginAs("13800000002");
        LookPostDetailActivity detail = openPost(id);
        AdapterView<?> replies = detail.findViewById(R.id.lv_look_all_details);
        ((EditText) detail.findViewById(R.id.et_comment)).setText("说得好");
        detail.findViewById(R.id.btn_send).performClick();
        // Two rows are the leading row plus the new reply. The comment count in the header moves
        // from 0 to 1 with it.
        waitFor(() -> replies.getAdapter().getCount() == 2);
        assertEquals("评论 1", text(detail, R.id.tv_post_comment_num));

        // The comment button on row 1 quotes that reply, so CommentsActivity is opened for it.
        replies.getAdapter().getView(1, null, replies).findViewById(R.id.item_ibtn_comment).performClick();
        CommentsActivity comments = (CommentsActivity) next(detail);
        pickImages(comments, picture("reply.png", 40, 30));
        ((EditText) comments.findViewById(R.id.et_authentication_words)).setText("同意");
        comments.findViewById(R.id.btn_authentication_send).performClick();
        waitFor(comments::isFinishing);
        JsonObject reply = last("replies");
        // The quoting reply must carry the id of the reply it was opened from.
        assertEquals(first("replies").get("id"), reply.get("quote_id"));
        JsonObject uploaded = reply.getAsJsonArray("images").get(0).getAsJsonObject();
        assertEquals("40", uploaded.get("width").getAsString());
        // Both the width stored with the reply and the width of the file actually served must be
        // 40, the width of the picked picture.
        assertEquals(40, ImageIO.read(new URL(uploaded.get("url").getAsString())).getWidth());
        // The result intent of the comments screen is handed back to the detail screen by hand.
        // Only after that are the list and the count reloaded, to 3 rows and "评论 2".
        shadowOf(detail).receiveResult(comments.getIntent(), Activity.RESULT_OK, shadowOf(comments).getResultIntent());
        waitFor(() -> replies.getAdapter().getCount() == 3);
        assertEquals("评论 2", text(detail, R.id.tv_post_comment_num));
    }

    @Test
    public void replyWithASensitiveWordIsRefused() throws Exception {
        loginAs("13800000001");
        LookPostDetailActivity detail = openPost(newPost("1", "聚会", null));
        // The sensitive-word list is loaded asynchronously. The test waits until that word is
        // known, or else the reply could be sent before the check can catch it.
        waitFor(() -> XiaoYouLuUtil.isContainsSensitive("赌博"));
        ((EditText) detail.findViewById(R.id.et_comment)).setText("一起去赌博");
        detail.findViewById(R.id.btn_send).performClick();
        assertEquals("帖子内容带有敏感词，请重新编辑", ShadowToast.getTextOfLatestToast());
        // A refused reply leaves the typed text in the box and stores nothing on the server.
        assertEquals("一起去赌博", text(detail, R.id.et_comment));
        assertEquals(0, StubServer.section("replies").size());
    }

    @Test
    public void newPostWithImagesShowsInItsBoard() throws Exception {
        loginAs("13800000001");
        LookPostListActvity list = openBoard(0);
        list.findViewById(R.id.btn_titleRight).performClick();
        SendInvitationsActivity send = (SendInvitationsActivity) next(list);
        send.findViewById(R.id.tv_section).performClick();
        AdapterView<?> boards = ShadowDialog.getLatestDialog().findViewById(R.id.lv_bbs_section);
        // The section dialog highlights the board that the send screen was opened from.
        assertTrue(((BbsColumnDTO.BbsColumnInfo) boards.getItemAtPosition(0)).isHighlight());
        boards.performItemClick(null, 0, 0);
        assertEquals("校友动态", text(send, R.id.tv_section));
        ((EditText) send.findViewById(R.id.et_content)).setText("周六晚上");
        ((EditText) send.findViewById(R.id.et_title)).setText("老同学聚餐");
        // Only the content counts against the limit of 1000. Four characters of content leave 996,
        // and the five-character title is not subtracted.
        assertEquals("剩余996字", text(send, R.id.tv_text_length));
        pressBack(send);
        // After the back press, the dialog's bt_clear button keeps the screen open with the draft
        // unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_clear).performClick();
        assertFalse(send.isFinishing());
        // Two pictures of different shapes, 40x30 and 20x60, are picked. This shows that each
        // uploaded image keeps its own size.
        pickImages(send, picture("a.png", 40, 30), picture("b.png", 20, 60));
        send.findViewById(R.id.btn_send_post).performClick();
        waitFor(send::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = last("posts");
        assertEquals("1", post.get("plate_id").getAsString());
        JsonArray images = post.getAsJsonArray("images");
        assertEquals("60", images.get(1).getAsJsonObject().get("height").getAsString());
        // The stored height "60" belongs to the second picture. The file served at its URL must
        // also be 60 pixels high.
        assertEquals(60, ImageIO.read(new URL(images.get(1).getAsJsonObject().get("url").getAsString())).getHeight());
        // The board list reloads only when the send screen's result is passed back to it. After
        // the reload it has two rows: the leading row and the new post.
        shadowOf(list).receiveResult(send.getIntent(), shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        AdapterView<?> posts = list.findViewById(R.id.lv_post);
        waitFor(() -> posts.getAdapter().getCount() == 2);
        assertEquals("老同学聚餐", ((PostListInfo) posts.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void failedImageUploadEndsTheChainWithItsMessage() throws Exception {
        loginAs("13800000001");
        SendInvitationsActivity send = launch(SendInvitationsActivity.class, newPostIntent());
        ((EditText) send.findViewById(R.id.et_title)).setText("只有图片");
        pickImages(send, picture("gone.png", 40, 30));
        // Every file in the image directory is deleted after the picture is picked. The upload
        // then has no file to send and fails.
        FileUtils.deleteAllFile(Config.getImagePath());
        send.findViewById(R.id.btn_send_post).performClick();
        waitFor(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the progress dialog must be closed and the screen stay open. No post
        // may be created without its image.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(send.isFinishing());
        assertEquals(0, StubServer.section("posts").size());
    }

    @Test
    public void ownPostIsEditedAndTheBackKeyAsksBeforeDroppingChanges() throws Exception {
        loginAs("13800000001");
        newPost("1", "旧标题", null);
        LookPostListActvity list = openBoard(0);
        AdapterView<?> posts = list.findViewById(R.id.lv_post);
        // Two rows are the leading row plus the one seeded post.
        waitFor(() -> posts.getAdapter().getCount() == 2);
        posts.getAdapter().getView(1, null, posts).performClick();
        LookPostDetailActivity detail = (LookPostDetailActivity) next(list);
        waitFor(() -> "旧标题".equals(text(detail, R.id.tv_post_title)));
        detail.findViewById(R.id.btn_edit).performClick();
        EditInvitationsActivity edit = (EditInvitationsActivity) next(detail);
        ((EditText) edit.findViewById(R.id.et_title)).setText("新标题");
        // The title has been changed, so the back press must show a reminder rather than close the
        // screen.
        pressBack(edit);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        reminder.findViewById(R.id.bt_clear).performClick();
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.tv_section).performClick();
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bbs_section)).performItemClick(null, 1, 1);
        ((EditText) edit.findViewById(R.id.et_content)).setText("新内容");
        pickImages(edit, picture("new.png", 20, 60));
        edit.findViewById(R.id.btn_send_post).performClick();
        // Board position 1 is plate "2". The edit replaces the single post's fields in place, so
        // last("posts") is that same post.
        waitFor(() -> "新标题".equals(last("posts").get("title").getAsString()));
        JsonObject post = last("posts");
        assertEquals("新内容", post.get("posts_content").getAsString());
        assertEquals("2", post.get("plate_id").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());
        waitFor(() -> {
            // The screen finishes only after a delay, so each poll first runs 2000 ms of
            // main-looper work.
            later(2000);
            return edit.isFinishing();
        });
        waitFor(() -> "新标题".equals(text(detail, R.id.tv_post_title)));
        // The board list that the post was opened from switches to the new board's name. It still
        // shows two rows: the leading row and the moved post.
        waitFor(() -> "求职招聘".equals(text(list, R.id.tv_title)) && posts.getAdapter().getCount() == 2);
    }

    @Test
    public void ownPostOpenedFromMyPostsIsEditedIntoAnotherBoard() throws Exception {
        loginAs("13800000001");
        newPost("1", "换版块", null);
        Activity main = launch(MainActivitys.class, null);
        AdapterView<?> boards = bbsTab(main).findViewById(R.id.gv_bbs);
        waitFor(() -> boards.getAdapter().getCount() == 4);
        main.findViewById(R.id.rb_me).performClick();
        // The "my posts" count has to show 1 before its row is tapped, so the list opened from it
        // has data.
        waitFor(() -> "1".equals(text(main, R.id.my_send_post_count)));
        main.findViewById(R.id.ll_me_send_post).performClick();
        Activity mine = next(main);
        AdapterView<?> posts = mine.findViewById(R.id.lv_me_post);
        waitFor(() -> posts.isShown());
        posts.performItemClick(null, 0, 0);
        LookPostDetailActivity detail = (LookPostDetailActivity) next(mine);
        waitFor(() -> "换版块".equals(text(detail, R.id.tv_post_title)));
        detail.findViewById(R.id.btn_edit).performClick();
        EditInvitationsActivity edit = (EditInvitationsActivity) next(detail);
        edit.findViewById(R.id.tv_section).performClick();
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bbs_section)).performItemClick(null, 2, 2);
        edit.findViewById(R.id.btn_send_post).performClick();
        waitFor(() -> "3".equals(last("posts").get("plate_id").getAsString()));
        AdapterView<?> board = openBoard(2).findViewById(R.id.lv_post);
        waitFor(() -> board.getAdapter().getCount() == 2);
        assertEquals("换版块", ((PostListInfo) board.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void editedPostKeepsTheSizesOfItsImages() throws Exception {
        loginAs("13800000001");
        LookPostDetailActivity detail = openPost(newPost("1", "有图", servedImage()));
        detail.findViewById(R.id.btn_edit).performClick();
        EditInvitationsActivity edit = (EditInvitationsActivity) next(detail);
        ((EditText) edit.findViewById(R.id.et_title)).setText("有图的帖子");
        edit.findViewById(R.id.btn_send_post).performClick();
        waitFor(() -> "有图的帖子".equals(last("posts").get("title").getAsString()));
        JsonObject saved = last("posts").getAsJsonArray("images").get(0).getAsJsonObject();
        // Editing only the title must keep the stored image at its original 320x100.
        assertEquals("320", saved.get("width").getAsString());
        assertEquals("100", saved.get("height").getAsString());
        waitFor(() -> "有图的帖子".equals(text(detail, R.id.tv_post_title)));
    }

    @Test
    public void favouriteHeartTogglesThePostInMyFavourites() throws Exception {
        // The post belongs to the second account and is liked by the first, whose stored user_id
        // the test expects to be "1".
        loginAs("13800000002");
        String id = newPost("1", "好帖", null);
        loginAs("13800000001");
        LookPostDetailActivity detail = openPost(id);
        View heart = detail.findViewById(R.id.ibtn_favorite);
        detail.findViewById(R.id.ll_favorite).performClick();
        // The test waits for both the server and the heart. A tap counts as done only when both
        // agree: one favourite and selected, then none and unselected.
        waitFor(() -> StubServer.section("favorites").size() == 1 && heart.isSelected());
        assertEquals("1", first("favorites").get("user_id").getAsString());
        detail.findViewById(R.id.ll_favorite).performClick();
        waitFor(() -> StubServer.section("favorites").size() == 0 && !heart.isSelected());
    }

    @Test
    public void previewSwipesDeletesFromADraftSavesAndZoomsAnImage() throws Exception {
        loginAs("13800000001");
        SendInvitationsActivity send = launch(SendInvitationsActivity.class, newPostIntent());
        pickImages(send, picture("a.png", 40, 30), picture("b.png", 20, 60));
        AdapterView<?> draft = send.findViewById(R.id.gv_image);
        draft.performItemClick(null, 0, 0);
        PreviewImageActivity preview = (PreviewImageActivity) next(send);
        // Running 100 ms lets the pager lay out its pages before it is moved to the second one.
        later(100);
        ((ViewPager) preview.findViewById(R.id.vp_preview)).setCurrentItem(1, false);
        assertEquals("2/2", text(preview, R.id.tv_title));
        preview.findViewById(R.id.btn_titleRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // After deleting the second picture, the grid has the remaining picture plus the add cell.
        // The first cell is still the 40-pixel-wide picture.
        assertEquals(2, draft.getAdapter().getCount());
        assertEquals("40", ((ImageInfo) draft.getItemAtPosition(0)).getImageWith());

        ImageInfo image = servedImage();
        LookPostDetailActivity detail = openPost(newPost("1", "有图", image));
        ((AdapterView<?>) detail.findViewById(R.id.lv_post_image)).performItemClick(null, 0, 0);
        PreviewImageActivity shown = (PreviewImageActivity) next(detail);
        waitFor(() -> shown.findViewById(R.id.iv_fragment_preview_image) != null);
        ImageView photo = shown.findViewById(R.id.iv_fragment_preview_image);
        waitFor(() -> photo.getDrawable() != null);
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, and the one-second idle lets it count as a long press. That
        // press opens the save dialog that is confirmed next.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        later(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "已保存到到相册".equals(ShadowToast.getTextOfLatestToast()));

        PhotoUtil.zoomImg(photo, shown, image.getImageUrl());
        ImageView zoomed = next(shown).findViewById(R.id.iv_photo);
        // The zoom screen is ready once its photo has a click listener, which is set after it has
        // loaded.
        waitFor(zoomed::hasOnClickListeners);
    }

    @Test
    public void postIsSharedThroughTheShareDialog() throws Exception {
        loginAs("13800000001");
        LookPostDetailActivity detail = openPost(newPost("1", "分享我", null));
        detail.findViewById(R.id.btn_titleRight).performClick();
        // Tapping one of the share dialog's buttons must produce the success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_share_wechat).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Posts as the logged-in user, with "正文" as the text; answers the new post's id. */
    private String newPost(String plateId, String title, ImageInfo image) throws Exception {
        // Arrays.asList gives a fixed-size one-element list. A null image gives an empty list, so
        // the post has no images.
        List<ImageInfo> images = image == null ? new ArrayList<ImageInfo>() : Arrays.asList(image);
        call(listener -> UserModule.postSendInvitation(null, plateId, title, "正文", images, listener));
        // The id is read back from the server, which assumes call returns only after the post is
        // stored.
        return last("posts").get("id").getAsString();
    }

    /** An image the stub server serves (the banner's, 320x100), as a post holds it. */
    private ImageInfo servedImage() {
        ImageInfo image = new ImageInfo(null, null);
        // The port is read at call time because the stub server can be restarted between calls.
        image.setImageUrl("http://127.0.0.1:" + StubServer.port() + "/bbs-ad.png");
        image.setImageWith("320");
        image.setImageHeight("100");
        return image;
    }

    private JsonObject first(String section) {
        return StubServer.section(section).get(0).getAsJsonObject();
    }

    private JsonObject last(String section) {
        JsonArray items = StubServer.section(section);
        // This assumes the section is not empty. On an empty section the index is -1 and get
        // throws.
        return items.get(items.size() - 1).getAsJsonObject();
    }

    /** Presses and lets go of the back key on the screen. */
    private void pressBack(Activity screen) {
        // Both the down and the up event are sent, so a screen that reacts to either one sees a
        // complete press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Runs the main looper's tasks that fall due within the next ms milliseconds. */
    private void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private View bbsTab(Activity main) throws Exception {
        // The main screen builds its four tab fragments asynchronously. The search runs only once
        // all four exist, and the test fails if none is the forum tab.
        waitFor(() -> ((FragmentActivity) main).getSupportFragmentManager().getFragments().size() == 4);
        for (android.support.v4.app.Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BbsFragment) return fragment.getView();
        }
        throw new AssertionError("no forum tab");
    }

    /** Taps the board at that place of the forum tab's grid. */
    private LookPostListActvity openBoard(int index) throws Exception {
        // Each call launches a new main screen. Its board list is what next returns and what later
        // receives results.
        Activity main = launch(MainActivitys.class, null);
        AdapterView<?> boards = bbsTab(main).findViewById(R.id.gv_bbs);
        waitFor(() -> boards.getAdapter().getCount() == 4);
        boards.getAdapter().getView(index, null, boards).performClick();
        return (LookPostListActvity) next(main);
    }

    private Intent newPostIntent() {
        // A single board with id "1" is parsed from literal JSON. It is passed both as the current
        // board and as the whole board list that the send screen chooses from.
        List<BbsColumnDTO.BbsColumnInfo> boards = GsonUtils.fromJson("{\"data\":[{\"id\":\"1\",\"name\":\"校友动态\"}]}", BbsColumnDTO.class).getData();
        return new Intent().putExtra("activity_intent_post_list_info", boards.get(0))
                .putExtra("activity_intent_bbs_post_list", new ArrayList<BbsColumnDTO.BbsColumnInfo>(boards));
    }

    private LookPostDetailActivity openPost(String id) throws Exception {
        PostListInfo post = new PostListInfo();
        post.setId(id);
        LookPostDetailActivity detail = launch(LookPostDetailActivity.class, new Intent().putExtra("intent_post_details", post));
        // A non-empty title shows the post details have loaded, so callers may read and tap the
        // screen at once.
        waitFor(() -> text(detail, R.id.tv_post_title).length() > 0);
        return detail;
    }

    /** Picks the files through the screen's add cell, the dialog's album button and the album picker. */
    private void pickImages(Activity screen, File... files) {
        AdapterView<?> grid = screen.findViewById(R.id.gv_image);
        // The add cell is always the grid's last cell, at count - 1, however many pictures are
        // already picked.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_album).performClick();
        pickOnAlbum(screen, files);
    }
}
