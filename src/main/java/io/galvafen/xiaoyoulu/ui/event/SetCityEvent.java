/*
 * Immutable event carrying a chosen place; receivers tell a city from a country or region by
 * whether code is null.
 */
package io.galvafen.xiaoyoulu.ui.event;

/**
 * 选定了居住城市: its name and, for a country or region, its phone code (else null).
 */
public class SetCityEvent {

    private String city;
    private String code;

    public SetCityEvent(String city, String code) {
        this.city = city;
        this.code = code;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }
}
