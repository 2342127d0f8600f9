/*
 * A single callback that receives the integer index of the message data to delete.
 */
package io.galvafen.xiaoyoulu.ui.listener;

public interface DeleteMessageListener {
    public void deleteMessgeData(int index);
}
