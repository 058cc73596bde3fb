/*
 * Answers every non-null URI with d.n applied to Proxy.NO_PROXY and ignores connection failures.
 * INSTANCE is one shared object.
 */
package net.rallaro;

import com.bumptech.glide.d;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class NoProxySelector extends ProxySelector {
   public static final NoProxySelector INSTANCE = new NoProxySelector();

   @Override
   public final List select(URI uri) {
      if (uri == null) {
         throw new IllegalArgumentException("uri must not be null");
      } else {
         return d.n(Proxy.NO_PROXY);
      }
   }

   @Override
   public final void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
   }
}
