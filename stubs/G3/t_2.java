// Compile-only stand-in for the shrunk okhttp3.Protocol (only in a dead CoreUtils copy).
package G3;

public enum t_2 {
    HTTP_1_0, HTTP_1_1, H2_PRIOR_KNOWLEDGE, HTTP_2, SPDY_3, QUIC
}
