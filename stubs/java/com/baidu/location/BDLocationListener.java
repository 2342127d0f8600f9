// Stand-in for the Baidu location SDK's BDLocationListener (served by no registry; a device service).
// Here: what LocationClient hands each fix to.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
