/*
 * A single callback that receives the clicked View and its integer position in a list.
 */
package io.galvafen.xiaoyoulu.ui.listener;

import android.view.View;

/**
 * 列表项点击事件
 */

public  interface OnItemClickLitener
{
    void onItemClick(View view, int position);
}
