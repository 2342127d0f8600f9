/*
 * Template for dialogs whose init hooks run on the first show rather than at construction. The
 * window setup happens in the constructor, ahead of any layout the subclass sets in
 * beforeInitView.
 */
package io.galvafen.library.ui.extend;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * Dialog基类：无标题、窗口背景透明(由布局自己画背景)；第一次show()时(onCreate)依次调用
 * beforeInitView(设置布局)、initView、initListener、initData，此时子类构造中赋值的字段已可用。
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // requestWindowFeature must be called before content is set, which the constructor
        // guarantees because beforeInitView only runs later, in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeInitView();
        initView();
        initListener();
        initData();
    }

    protected abstract void beforeInitView();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();
}
