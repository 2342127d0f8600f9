/*
 * Fields are set reflectively with no getters; QuoteContentInfo is Serializable, so the whole
 * answer can travel as an extra.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.QuoteContentInfo;

import java.io.Serializable;

/**
 * 跟帖结果: data is the reply just posted. Returned to the post screen as a Serializable extra.
 */
public class QuoteContentDTO implements Serializable {

    private QuoteContentInfo data;
    private String message;
    private int status;
}
