/*
 * Abstract Date whose constructor sets the time from formatted text, leaving the display wording
 * to subclasses.
 */
package io.galvafen.library.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 由 "yyyy-MM-dd HH:mm:ss" (或 "yyyy-MM-dd") 文本构造的日期, 子类给出友好显示;
 * 文本为空或无法解析时为当前时间
 */
public abstract class FriendlyDate extends Date {

    public FriendlyDate(String dateStr) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        // Patterns are tried in order: text with only a day part fails the first and parses with
        // the second. Null or unparsable text leaves the creation time set by Date().
        for (int i = 0; dateStr != null && i < patterns.length; i++) {
            try {
                setTime(new SimpleDateFormat(patterns[i]).parse(dateStr).getTime());
                return;
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
    }

    public abstract String toFriendlyDate(boolean showTime);
}
