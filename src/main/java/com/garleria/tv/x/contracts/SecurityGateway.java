/*
 * Contract for URL trust checks and a cached, refreshable JSON security status.
 */
package com.garleria.tv.x.contracts;

public interface SecurityGateway {
    boolean isTrustedUrl(String url);
    String status();
    String refresh();
}
