package com.garleria.tv;

import android.content.Intent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Launches PlayerActivity from MainActivity with the stream details captured at construction, when
 * e() is called (BackHomeCallback mode 0 does so). Before starting the activity it sets
 * returningFromFullscreen and hides the web view. It then packs URL, kind, fallback, metadata
 * JSON, device MAC and key, and the handoff flag into intent extras.
 */
public final class PlayerLaunchAction implements o3.a_2 {
    public final MainActivity activity;
    public final String streamUrl;
    public final String streamKind;
    public final String fallbackUrl;
    public final String metadataJson;
    public final boolean seamlessHandoff;

    public PlayerLaunchAction(MainActivity activity, String streamUrl, String streamKind, String fallbackUrl, String metadataJson, boolean seamlessHandoff) {
        this.activity = activity;
        this.streamUrl = streamUrl;
        this.streamKind = streamKind;
        this.fallbackUrl = fallbackUrl;
        this.metadataJson = metadataJson;
        this.seamlessHandoff = seamlessHandoff;
    }

    @Override
    public final Object e() {
        MainActivity mainActivity = this.activity;
        // Sets the return flag before leaving. INVISIBLE: the web view is hidden but
        // keeps its layout.
        mainActivity.returningFromFullscreen = true;
        View view = mainActivity.webView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        view.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(mainActivity, PlayerActivity.class);
        intent.putExtra("stream_url", this.streamUrl);
        intent.putExtra("stream_kind", this.streamKind);
        String fallback = this.fallbackUrl;
        // A null fallback or metadata is sent as "", so both extras are always non-null strings.
        intent.putExtra("stream_fallback_url", fallback == null ? "" : fallback);
        String metadata = this.metadataJson;
        intent.putExtra("playback_metadata_json", metadata == null ? "" : metadata);
        // The MAC and device key are read when e() runs, not when the action is built.
        intent.putExtra("playback_device_mac", mainActivity.getMacAddress());
        intent.putExtra("playback_device_key", mainActivity.getDeviceKey());
        intent.putExtra("seamless_live_handoff", this.seamlessHandoff);
        mainActivity.startActivity(intent);
        return Unit.INSTANCE;
    }
}
