package io.galvafen.xiaoyoulu.ui.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听手机内容提供者的数据变化 ，获取提取验证码
 */

public class SmsObserver extends ContentObserver  {
    private Logger logger= LoggerFactory.getLogger(SmsObserver.class);
    private Handler handler;
    private Context context;
    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.context=context;
        this.handler=handler;
    }
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
            if(!StringUtils.equals(uri.toString(),"content://sms/raw")){
                Uri inboxUrl=Uri.parse("content://sms/inbox");
                // Sorted by date descending, so moveToFirst lands on the newest inbox message.
                Cursor c = context.getContentResolver().query(inboxUrl, null, null, null, "date desc");
                if (c != null && c.moveToFirst()) {
                    c.getString(c.getColumnIndex("address"));
                    String body = c.getString(c.getColumnIndex("body"));
                    // Matches the first four consecutive digits, so in a body with a six-digit run
                    // only the first four are taken.
                    Pattern pattern = Pattern.compile("(\\d{4})");
                    Matcher matcher =pattern.matcher(body);
                    // substring(1,4) compares the characters at indices 1 to 3, so the name must
                    // follow exactly one leading character.
                    if(matcher.find()&& StringUtils.equals("校友录",body.substring(1,4))){
                        String code=matcher.group(0);
                        Message msg = new Message();
                        msg.arg1=158857;
                        msg.obj=code;
                        handler.sendMessage(msg);
                    }
                }
                // The cursor is closed whether or not a code was found.
                if (c != null) {
                    c.close();
                }
            }

    }
    public void rigeisterContentObser(){
        Uri uri=Uri.parse("content://sms");
        context.getContentResolver().registerContentObserver(uri, true, this);
    }
    public void unRigeisterContentObser(){
        context.getContentResolver().unregisterContentObserver(this);
    }

}
