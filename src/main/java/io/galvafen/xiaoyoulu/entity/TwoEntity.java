/*
 * A read-only id and name with no constructor arguments or setters, so both stay null unless a
 * parser such as Gson fills the fields.
 */
package io.galvafen.xiaoyoulu.entity;

import java.io.Serializable;

/**
 * A second-level industry. Handed to IndustryFragment in its Serializable arguments.
 */
public class TwoEntity implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
