/*
 * Single app-wide Otto bus. ThreadEnforcer.ANY allows register, unregister and post from any
 * thread.
 */
package io.galvafen.library.core.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}
