/*
 * Shows one penalty notice passed in the launching intent as a JPushMessage: its time, its text
 * with the part between 《 and 》 highlighted, and the sender's avatar. Tapping the text opens
 * LookPostDetailActivity for the post id the notice carries. Umeng analytics is told on each
 * resume and pause.
 */
package io.galvafen.xiaoyoulu.ui.activity.message;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.entity.message.JPushMessage;
import io.galvafen.xiaoyoulu.ui.activity.bbs.LookPostDetailActivity;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * @Description: 处罚通知
 */
public class PunishActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_message_time;
    private TextView tv_contents;
    private CircleImageView iv_me_head_portrait;
    /**
     * Read in initData and used by onClick to open the post.
     */
    private String postId;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_punish);
    }

    @Override
    protected void initView() {
        tv_message_time= (TextView) findViewById(R.id.tv_message_time);
        tv_contents= (TextView) findViewById(R.id.tv_contents);
        iv_me_head_portrait= (CircleImageView) findViewById(R.id.iv_me_head_portrait);
    }

    @Override
    protected void initListener() {
        tv_contents.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The "dataEnity" extra must be present, or the getPostsId call throws
        // NullPointerException.
        JPushMessage jPushMessage = (JPushMessage) getIntent().getSerializableExtra("dataEnity");
        postId=jPushMessage.getPostsId();
        tv_message_time.setText(XiaoYouLuUtil.formatTime(jPushMessage.getCreatedAt()));

        // Carriage returns are removed and the text trimmed before the span indices are computed,
        // so the indices match the text shown.
        String content= jPushMessage.getMessage().replace("\r","").trim();
        content= XiaoYouLuUtil.ToDBC(content);
        SpannableString spannable = new SpannableString(content);
        // Content must contain 《 before 》, or the span bounds are invalid and setSpan throws.
        // Example: for "违规《标题》已删除", black covers 0..2, yellow 3..5 and black 6..9; the brackets
        // themselves get no style.
        spannable.setSpan(new TextAppearanceSpan(PunishActivity.this, R.style.styleTextBlack), 0, content.indexOf("《"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new TextAppearanceSpan(PunishActivity.this, R.style.styleTextYellow), content.indexOf("《")+1, content.indexOf("》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new TextAppearanceSpan(PunishActivity.this, R.style.styleTextBlack), content.indexOf("》")+1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_contents.setText(spannable, TextView.BufferType.SPANNABLE);

        GImageLoader.getInstance().displayImage(jPushMessage.getFormUserHeadimg(),iv_me_head_portrait);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        // Builds a PostListInfo holding only the post id and a left title for the detail screen.
        PostListInfo postListInfo=new PostListInfo();
        postListInfo.setId(postId);
        postListInfo.setTitleLeftName("处罚消息");
        Intent intent=new Intent();
        intent.setClass(PunishActivity.this,LookPostDetailActivity.class);
        intent.putExtra("intent_post_details",postListInfo);
        startActivity(intent);
    }

}
