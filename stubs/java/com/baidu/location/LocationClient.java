// Stand-in for the Baidu location SDK's LocationClient (served by no registry; a device service).
// Here: the "device" is at the city that system property stub.location.city names (e.g. 北京市);
// when it is unset, the fix fails (a BDLocation with no city). After start(), one fix reaches the
// registered listeners on the main thread, unless stop() comes first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            // The city comes from system property stub.location.city, not from GPS or network
            // positioning as in the Baidu SDK, and the option set through setLocOption is never
            // read.
            BDLocation location = new BDLocation(System.getProperty("stub.location.city"));
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stop() {
        handler.removeCallbacks(fix);
    }
}
