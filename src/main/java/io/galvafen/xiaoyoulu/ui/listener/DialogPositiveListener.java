/*
 * Declares one no-argument method, onCallBack, that implementers run when a dialog is confirmed.
 */
package io.galvafen.xiaoyoulu.ui.listener;

/**
 * 对话框确认的回调
 */

public interface DialogPositiveListener {
    public void onCallBack();
}
