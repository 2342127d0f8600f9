/*
 * Shows one chat conversation between the signed-in user and a partner passed in the launching
 * intent, and lets the user send text to that partner. jPushMessageList is the shared state behind
 * the list adapter. A full conversation load replaces its contents, a push for this conversation
 * fetches that one message and appends it, and a successful send appends the server's copy. After
 * each of these the list scrolls to its last entry, and that entry's id is reported through
 * UserModule.getMaxMessage. Input is capped by a byte-counting filter and checked again before
 * sending.
 */
package io.galvafen.xiaoyoulu.ui.activity.message;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.squareup.otto.Subscribe;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.event.BusProvider;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.MessageNewListDTO;
import io.galvafen.xiaoyoulu.dto.MessageUserChatDTO;
import io.galvafen.xiaoyoulu.dto.OnceMessageDTO;
import io.galvafen.xiaoyoulu.dto.SendMessageNewDTO;
import io.galvafen.xiaoyoulu.entity.ListUserInfo;
import io.galvafen.xiaoyoulu.entity.message.JPushMessage;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.MessageNewChatAdapter;
import io.galvafen.xiaoyoulu.ui.event.JPushMessageUserChatMessage;
import io.galvafen.xiaoyoulu.ui.event.JPushSendMessageUserChatEvent;
import io.galvafen.xiaoyoulu.ui.event.JPushUserChatMessageReaderNumEvent;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 聊天详情
 */
public class MessageBoxActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        SwipeRefreshLayout.OnRefreshListener, View.OnFocusChangeListener {

    private TextView tv_title;
    private ListView lv_chatlist;
    private EditText et_message;
    private Button btn_message_send;
    private MessageNewListDTO messageNewListDTO;
    private MessageNewChatAdapter messageNewChatAdapter;
    private Logger logger = LoggerFactory.getLogger(MessageBoxActivity.class);
    private int messageInfoindex = -1;
    /**
     * Byte budget shared by the input filter, the typing warning in afterTextChanged and the check
     * in isSendMessage.
     */
    private final int maxLen = 1500;
    private SwipeRefreshLayout refresh_view;
    private String toUserId;
    /**
     * Stamped onto each sent message in handlerSendMessageData; stays null when the intent carries
     * no partner data.
     */
    private String MessageInfoID;
    private String LoginUserId;

    /**
     * The adapter built in initView holds this same list instance, so changes appear after
     * notifyDataSetChanged. Its last entry is the row scrolled to and the id reported as the
     * newest.
     */
    private List<JPushMessage> jPushMessageList = new ArrayList<JPushMessage>();

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_message_box);
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_chatlist = (ListView) findViewById(R.id.lv_chatlist);
        et_message = (EditText) findViewById(R.id.et_message);
        btn_message_send = (Button) findViewById(R.id.btn_message_send);
        messageNewChatAdapter = new MessageNewChatAdapter(this, jPushMessageList);
        refresh_view = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        // Colours the pull-to-refresh spinner that getUserChatLsitData and onFinish switch on and
        // off.
        refresh_view.setColorSchemeColors(getResources().getColor(R.color.loading_color_yellow));
        lv_chatlist.setAdapter(messageNewChatAdapter);
    }

    @Override
    protected void initListener() {
        et_message.setFilters(new InputFilter[]{filter});
        btn_message_send.setOnClickListener(this);
        et_message.addTextChangedListener(this);
        refresh_view.setOnRefreshListener(this);
        et_message.setOnFocusChangeListener(this);
    }

    @Override
    protected void initData() {
        // LoginUserId must be set before pushes arrive, since isTheCurrentMessage compares against
        // it.
        et_message.requestFocus();
        LoginUserId = AppContext.getInstance().getUserID();
        // getListInfo runs before the load so that toUserId is already set when the delayed
        // request reads it.
        getListInfo();
        getUserChatLsitData();
    }

    /**
     * 获取聊天对象的用户信息
     */
    private void getListInfo() {
        ListUserInfo listUserInfo = (ListUserInfo) getIntent().getSerializableExtra("from_user_data");
        // Without the "from_user_data" extra, toUserId, MessageInfoID and the title stay unset,
        // and later requests pass a null partner id.
        if (listUserInfo != null) {
            toUserId = listUserInfo.getId();
            // Conversation key: the partner id followed by our own id, for example "12" + "34" =
            // "1234". isTheCurrentMessage compares a push's sender and receiver with the partner
            // and us one by one, so messages in both directions match.
            MessageInfoID = toUserId + AppContext.getInstance().getUserID();
            tv_title.setText(listUserInfo.getName());
        }
    }


    @Override
    public void onRefresh() {
        getUserChatLsitData();
    }

    /**
     * 请求用户跟某个用户的会话
     */
    private void getUserChatLsitData() {
        // The load starts 500 ms later on the app handler. The spinner is switched on inside the
        // runnable and off in the request's onFinish. Both the first load and every swipe refresh
        // go through here.
        AppContext.handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_view.setRefreshing(true);
                getUserChatData();
            }
        }, 500);

    }

    private void getUserChatData() {
        UserModule.getUserChatMessag(toUserId, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                MessageUserChatDTO messageUserChatDTO = response.convert(MessageUserChatDTO.class);
                //处理用户跟某人的聊天消息
                handlerUserChatMessage(messageUserChatDTO);
            }

            @Override
            public void onFailure(HttpError error) {
                XiaoYouLuUtil.isMoreLogin(MessageBoxActivity.this, error);
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                refresh_view.setRefreshing(false);
                super.onFinish();
            }
        });
    }

    /**
     * 处理用户跟某人的聊天消息
     *
     * @param messageUserChatDTO
     */
    private void handlerUserChatMessage(MessageUserChatDTO messageUserChatDTO) {
        if (messageUserChatDTO != null) {
            // Cleared even when the reply holds no messages, so an empty reply empties the screen.
            jPushMessageList.clear();
            // Only the first inner list of data is used. It is reversed in place before copying,
            // so its original first element ends up last and becomes the row scrolled to and the
            // id reported.
            if (messageUserChatDTO.getData().size() > 0 && messageUserChatDTO.getData().get(0) != null) {
                Collections.reverse(messageUserChatDTO.getData().get(0));
                jPushMessageList.addAll(messageUserChatDTO.getData().get(0));
            }
            messageNewChatAdapter.notifyDataSetChanged();
            actionListViewBottom();
            isPostMaxMessageId();
        }
    }


    /**
     * 获取单一聊天信息
     */
    private void getOnceMessageData(String messageId) {
        UserModule.getUserOnceMessag(messageId, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                OnceMessageDTO onceMessageDTO = response.convert(OnceMessageDTO.class);
                handlerOnceMessageData(onceMessageDTO);
            }

            @Override
            public void onFailure(HttpError error) {
                XiaoYouLuUtil.isMoreLogin(MessageBoxActivity.this, error);
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 处理单一聊天的消息
     *
     * @param onceMessageDTO
     */
    private void handlerOnceMessageData(OnceMessageDTO onceMessageDTO) {
        if (onceMessageDTO != null && onceMessageDTO.getData() != null) {
            // Appended to the end unless the chat list already brought it.
            boolean isLoaded = false;
            // Deduplicates by id: if a full load already brought message "57", a push for "57"
            // does not add a second row.
            for (JPushMessage message : jPushMessageList) {
                isLoaded = isLoaded || StringUtils.equals(message.getId(), onceMessageDTO.getData().getId());
            }
            if (!isLoaded) {
                jPushMessageList.add(onceMessageDTO.getData());
            }
            messageNewChatAdapter.notifyDataSetChanged();
            actionListViewBottom();
            isPostMaxMessageId();
            // Tells bus subscribers, with the partner and own ids, that this pair's new message
            // was loaded on this screen.
            BusProvider.getInstance().post(new JPushUserChatMessageReaderNumEvent(toUserId, LoginUserId));

        }
    }


    @Subscribe
    public void onJPushMessageUserChatEvent(JPushMessageUserChatMessage jPushMessageUserChatMessage) {
        isTheCurrentMessage(jPushMessageUserChatMessage.getjPushMessage());
    }

    /**
     * 判断是否为当前消息
     *
     * @param jPushMessage
     */
    private void isTheCurrentMessage(JPushMessage jPushMessage) {
        // Only type "1" pushes are handled; getType must not return null.
        if (jPushMessage.getType().equals("1")) {
            // Accepts a push sent from the partner to us or from us to the partner. Pushes from
            // other conversations skip the fetch, but they still trigger the id report below.
            if (StringUtils.equals(jPushMessage.getFormUserId(), toUserId) && StringUtils.equals(jPushMessage.getToUserId(), LoginUserId)
                    || StringUtils.equals(jPushMessage.getToUserId(), toUserId) && StringUtils.equals(jPushMessage.getFormUserId(), LoginUserId)) {
                // The message id must be a decimal int string, or parseInt throws
                // NumberFormatException.
                int id = Integer.parseInt(jPushMessage.getId()); //转换成ID
                XiaoYouLuUtil.clearNotification(this, id);
                //根据极光推送的通知ID，清除状态栏中对应的那一条消息
                JPushInterface.clearNotificationById(this, jPushMessage.getNotiFicationId());
                // The push payload is not added as is; the message is fetched by id and appended
                // in handlerOnceMessageData.
                getOnceMessageData(jPushMessage.getId());
            }
            isPostMaxMessageId();
        }
    }

    /**
     * 聊天点到最后一条
     */
    private void actionListViewBottom() {
        // Does nothing on an empty list. Otherwise it selects the last row: 12 entries select
        // position 11.
        if (messageNewChatAdapter.getCount() > 0) {
            messageNewChatAdapter.notifyDataSetChanged();
            lv_chatlist.setSelection(messageNewChatAdapter.getCount() - 1);
        }
    }

    /**
     * 发送聊天信息
     */
    private void isSendMessage() {
        // Trimmed first, so input made only of whitespace counts as empty and is refused.
        String messageContent = et_message.getText().toString().trim();
        //判断消息是否为空
        if (StringUtils.isEmpty(messageContent)) {
            UIHelper.toastMessage(this, "输入不能为空");
        } else if (messageContent.getBytes().length >= maxLen) {
            UIHelper.toastMessage(this, "超过字数啦，再发一条吧");
        } else {
            sendMessage(messageContent);
        }
    }

    /**
     * 发送聊天信息
     */
    private void sendMessage(String message) {
        UserModule.postSendFriendMessage(message, toUserId, new HttpResponseListener() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading view stays up until onFinish hides it.
                UIHelper.showLoadingView(MessageBoxActivity.this, "正在发送...");
            }

            @Override
            public void onSuccess(HttpResponse response) {
                SendMessageNewDTO sendMessageNewDTO = response.convert(SendMessageNewDTO.class);
                handlerSendMessageData(sendMessageNewDTO);
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                logger.e("------发送消息" + error.toString());
                XiaoYouLuUtil.isMoreLogin(MessageBoxActivity.this, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                UIHelper.hideLoadingView();
            }
        });
    }

    /**
     * 处理发送消息数据
     *
     * @param sendMessageNewDTO
     */
    private void handlerSendMessageData(SendMessageNewDTO sendMessageNewDTO) {
        if (sendMessageNewDTO != null) {

            // The server's copy is stamped with the conversation key and marked as sent by us
            // before it joins the list.
            JPushMessage jPushMessage = sendMessageNewDTO.getData().getMessages();
            jPushMessage.setMessageDataInfoId(MessageInfoID);
            jPushMessage.setIsSendMessage(true);
            UIHelper.toastMessage(this, "发送消息成功");
            jPushMessageList.add(jPushMessage);
            // The input is cleared only after a successful reply, so a failed send keeps the typed
            // text.
            et_message.getText().clear();
            // Passes the receiver and sender ids along with the message so bus subscribers can
            // file it under the right conversation.
            BusProvider.getInstance().post(new JPushSendMessageUserChatEvent(jPushMessage.getToUserId(), jPushMessage.getFormUserId(), jPushMessage));
            isPostMaxMessageId();
            actionListViewBottom();
        }

    }

    /**
     * 通过这个用户跟某人最大的消息ID提交保存
     */
    private void isPostMaxMessageId() {
        // Reports the last list entry's id, not a numeric maximum over the list; an empty list
        // reports nothing.
        if (jPushMessageList.size() > 0) {
            getMaxMessageId(jPushMessageList.get(jPushMessageList.size() - 1).getId());
        }
    }

    /**
     * 将最大的消息id保存
     *
     * @param maxId
     */
    private void getMaxMessageId(String maxId) {
        // A null id is skipped. The reply is only logged, and failures do not retry.
        if (maxId != null) {
            UserModule.getMaxMessage(toUserId, maxId, new HttpResponseListener() {
                @Override
                public void onSuccess(HttpResponse response) {
                    logger.e("提交消息" + response.toString());
                }

                @Override
                public void onFailure(HttpError error) {
                    logger.e("提交消息失败" + error.toString());
                    XiaoYouLuUtil.isMoreLogin(MessageBoxActivity.this, error);
                    super.onFailure(error);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_message_send:
                isSendMessage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when a request with code 15897 returns RESULT_OK; other results are
        // ignored.
        if (requestCode == 15897) {
            if (resultCode == RESULT_OK) {
                finish();
                return;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Only warns with a toast; the filter, not this method, limits what can be typed.
        if (s.toString().getBytes().length >= maxLen) {
            logger.e("发送消息长度＝＝＝＝＝＝＝＝＝" + s.toString().getBytes().length);
            UIHelper.toastMessage(this, "超过字数啦，再发一条吧");
        }
    }

    /**
     * 按字节数限制输入长度：ASCII 字符计 1，其它字符计 3
     */
    private InputFilter filter = new InputFilter() {

        // Counts ASCII chars as 1 and all others as 3. The existing text is counted first, then
        // the insertion. Example: dest holds 1498 ASCII chars and "ab" is typed; the count reaches
        // 1500, which is not over maxLen, so "ab" is kept whole.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            int dindex = 0;
            int count = 0;

            // Counts all of dest, including any span dstart..dend that the insertion is replacing.
            // The loop stops at the first character that pushes the count over maxLen.
            while (count <= maxLen && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 3;
                }
            }

            // When the existing text alone passes maxLen, the insertion is replaced by dest's text
            // up to the character before the one that crossed the limit.
            if (count > maxLen) {
                return dest.subSequence(0, dindex - 1);
            }

            int sindex = 0;
            while (count <= maxLen && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 3;
                }
            }

            // Drops the character that crossed the limit. Example: dest counts 1498 and "中" is
            // typed; 1498 + 3 = 1501, sindex drops back to 0, and an empty insertion is returned.
            if (count > maxLen) {
                sindex--;
            }

            return source.subSequence(0, sindex);
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Scrolls to the newest row whenever the input field gains focus.
        if (hasFocus) {
            actionListViewBottom();
        }
    }

}
