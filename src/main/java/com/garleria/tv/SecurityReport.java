/*
 * Holds the results of app-integrity checks: the signing certificate's SHA-256 text, whether the
 * signature is valid, whether a debugger is attached, and lists of root and hook indicators.
 * isCompromised combines these signals. toJson writes them together with that derived flag.
 * equals, hashCode and toString all work over the same five fields.
 */
package com.garleria.tv;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SecurityReport {
    public final String signingSha256;
    public final boolean signatureValid;
    public final boolean debuggerAttached;
    public final List<String> rootIndicators;
    public final List<String> hookIndicators;

    public SecurityReport(final String signingSha256, final boolean signatureValid, final boolean debuggerAttached, final List<String> rootIndicators, final List<String> hookIndicators) {
        p3.h.e(signingSha256, "signingSha256");
        p3.h.e(rootIndicators, "rootIndicators");
        p3.h.e(hookIndicators, "hookIndicators");
        this.signingSha256 = signingSha256;
        this.signatureValid = signatureValid;
        this.debuggerAttached = debuggerAttached;
        this.rootIndicators = rootIndicators;
        this.hookIndicators = hookIndicators;
    }

    public final boolean isCompromised() {
        // One signal is enough. A valid signature with no debugger and no hooks still yields true
        // if rootIndicators has a single entry.
        return !this.signatureValid || this.debuggerAttached || !this.rootIndicators.isEmpty() || !this.hookIndicators.isEmpty();
    }

    public final JSONObject toJson() {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("signature_sha256", this.signingSha256);
            jsonObject.put("signature_valid", this.signatureValid);
            jsonObject.put("debugger_attached", this.debuggerAttached);
            // The lists are wrapped in new JSONArray objects, so each one is written as an array
            // of its indicator strings.
            jsonObject.put("root_indicators", new JSONArray(this.rootIndicators));
            jsonObject.put("hook_indicators", new JSONArray(this.hookIndicators));
            jsonObject.put("compromised", this.isCompromised());
            // "enforced" is always written as false, whatever the checks found.
            jsonObject.put("enforced", false);
            return jsonObject;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. The fields are
        // combined with the usual multiplier 31, in the same order equals compares them, so equal
        // reports hash the same.
        return ((((this.signingSha256.hashCode() * 31 + (this.signatureValid ? 1231 : 1237)) * 31 + (this.debuggerAttached ? 1231 : 1237)) * 31 + this.rootIndicators.hashCode()) * 31) + this.hookIndicators.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SecurityReport)) {
            return false;
        }
        final SecurityReport report = (SecurityReport) o;
        return p3.h.a(this.signingSha256, report.signingSha256) && this.signatureValid == report.signatureValid && this.debuggerAttached == report.debuggerAttached && p3.h.a(this.rootIndicators, report.rootIndicators) && p3.h.a(this.hookIndicators, report.hookIndicators);
    }

    @Override
    public String toString() {
        return "Report(signingSha256=" + this.signingSha256 + ", signatureValid=" + this.signatureValid + ", debuggerAttached=" + this.debuggerAttached + ", rootIndicators=" + this.rootIndicators + ", hookIndicators=" + this.hookIndicators + ')';
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
