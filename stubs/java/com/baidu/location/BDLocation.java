// Stand-in for the Baidu location SDK's BDLocation (served by no registry; a device service).
// Here: one fix as LocationClient reports it; a failed fix has no city.
package com.baidu.location;

public class BDLocation {
    private final String city;

    public BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
