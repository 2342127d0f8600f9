/*
 * A single callback that hands an ImgUpLoadTokenDTO to implementers once a token is obtained.
 */
package io.galvafen.xiaoyoulu.ui.listener;

import io.galvafen.xiaoyoulu.dto.ImgUpLoadTokenDTO;

public interface GetUpLoadImageTokenListener {
    public void getImageTokenOnSuccess(ImgUpLoadTokenDTO token);

}
