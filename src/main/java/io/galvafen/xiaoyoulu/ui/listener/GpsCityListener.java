/*
 * Two callbacks report a city name on success, or a message on failure.
 */
package io.galvafen.xiaoyoulu.ui.listener;

public interface GpsCityListener {
      public void gpsCityOnSuccess(String city);
      public void gpsCityOnFailure(String message);
}
