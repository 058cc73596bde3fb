/*
 * Value object holding a provider's base URL and login credentials, with equality and hashing
 * based on all three fields.
 */
package app.catalog.sync;

import app.support.HashAndText;
import p3.Intrinsics;

public final class ProviderSession {

    public final String baseUrl;
    public final String password;
    public final String username;

    /**
     * Username and password must be non-null, while baseUrl may be null.
     */
    public ProviderSession(String str, String str2, String str3) {
        Intrinsics.checkNotNullParameter(str2, "username");
        Intrinsics.checkNotNullParameter(str3, "password");
        this.baseUrl = str;
        this.username = str2;
        this.password = str3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProviderSession)) {
            return false;
        }
        ProviderSession providerSession = (ProviderSession) obj;
        return Intrinsics.areEqual(this.baseUrl, providerSession.baseUrl) && Intrinsics.areEqual(this.username, providerSession.username) && Intrinsics.areEqual(this.password, providerSession.password);
    }

    public final int hashCode() {
        // A null baseUrl contributes 0. password.hashCode is called directly, which relies on the
        // constructor's non-null check.
        return this.password.hashCode() + HashAndText.hashField(this.username, (this.baseUrl == null ? 0 : this.baseUrl.hashCode()) * 31, 31);
    }

    public final String toString() {
        return HashAndText.appendAndBuild(new StringBuilder("ProviderSession(baseUrl=").append(this.baseUrl).append(", username=").append(this.username).append(", password="), this.password, ")");
    }
}
