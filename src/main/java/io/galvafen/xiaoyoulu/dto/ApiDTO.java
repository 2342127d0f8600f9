/*
 * Empty base class with no fields or methods; PageDTO extends it.
 */
package io.galvafen.xiaoyoulu.dto;

public class ApiDTO {
}
