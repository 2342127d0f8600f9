// Stand-in for the Baidu location SDK's LocationClientOption (served by no registry; a device service).
// Here: the settings are kept as given; the stand-in's single fix per start() needs none of them.
package com.baidu.location;

/**
 * The settings are kept but never read here, unlike the Baidu SDK.
 */
public class LocationClientOption {
    private boolean openGps;
    private String coorType;
    private boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
