/*
 * An event that carries a forum board id and a board name. getId and setId read and write bbsId.
 * BbsFragment subscribes to this event and reloads its hot posts without reading either field.
 */
package io.galvafen.xiaoyoulu.ui.event;

import java.io.Serializable;

public class RefreshPostDataEvent implements Serializable {

    private String bbsId;
    private String bbsName;

    public RefreshPostDataEvent(String id,String bbsName){
        this.bbsId=id;
        this.bbsName=bbsName;
    }

    public String getBbsName() {
        return bbsName;
    }

    public void setBbsName(String bbsName) {
        this.bbsName = bbsName;
    }

    public String getId() {
        return bbsId;
    }

    public void setId(String id) {
        this.bbsId = id;
    }


    @Override
    public String toString() {
        return "RefreshPostDataEvent{" +
                "bbsId=" + bbsId +
                ", bbsName='" + bbsName + '\'' +
                '}';
    }
}
