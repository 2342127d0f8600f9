/*
 * Declares a single no-argument callback, confirmBlock, that implementers run to confirm a block.
 */
package io.galvafen.xiaoyoulu.ui.listener;

public interface BlockAuthenticationListener {
    public void confirmBlock();
}
