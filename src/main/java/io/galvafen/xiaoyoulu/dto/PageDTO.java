package io.galvafen.xiaoyoulu.dto;

/**
 * Adds nothing to ApiDTO; any instance is just an ApiDTO.
 */
public class PageDTO extends ApiDTO{
}
