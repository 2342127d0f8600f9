/*
 * Turns each location callback into exactly one call on the given GpsCityListener: success with
 * the city name, or failure with a fixed message.
 */
package io.galvafen.xiaoyoulu.ui.listener;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位回调: hands the located city to the screen, or "定位失败" when the fix has no city.
 */
public class MyLocationListener implements BDLocationListener {
    private GpsCityListener gpsCityListener;

    public MyLocationListener(GpsCityListener gpsCityListener) {
        this.gpsCityListener = gpsCityListener;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null location and a location with a null or empty city both count as failure.
        if (location == null || TextUtils.isEmpty(location.getCity())) {
            gpsCityListener.gpsCityOnFailure("定位失败");
        } else {
            gpsCityListener.gpsCityOnSuccess(location.getCity());
        }
    }
}
