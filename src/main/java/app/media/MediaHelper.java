/*
 * Static helpers for a media app: reading PCR timestamps from MPEG transport stream packets,
 * removing the CMCD query parameter from URIs, checking permissions, finding a system emoji font
 * provider, building a buffer-tuned ExoPlayer, probing image headers, and turning loosely shaped
 * series JSON into per-season episode arrays. On the JSON path, parseJsonObject feeds
 * toEpisodesObject, and collectEpisodes walks the result recursively, using isEpisode to spot leaf
 * entries and addEpisode to normalise each one into a season map that the caller owns. Failures
 * become g_2 values through wrapError; rethrowFailure turns them back into exceptions with
 * sneakyThrow. The non-static typeface methods need an instance, and because the class is abstract
 * that instance must come from a subclass providing createFromFontFamily and createFromFonts.
 */
package app.media;

import O3.d;

import androidx.media3.common.AudioAttributes;

import androidx.media3.datasource.DefaultHttpDataSource;

import W.u_2;

import X1.f_2;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.IMediaController;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontRequest;

import androidx.emoji2.text.b_2;
import androidx.emoji2.text.p_2;
import androidx.emoji2.text.q_2;

import b3.g_2;

import c3.w_2;


import playback.handoff.StreamType;

import app.core.DevicePerformanceProfile;

import g.k_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.reflect.KClass;

import app.epg.BufferMode;

import u.i_2;
import u.j_2;

import androidx.media3.extractor.DefaultExtractorsFactory;

public abstract class MediaHelper {
    public static Boolean enabled;

    public MediaHelper() {
        new ConcurrentHashMap<>();
    }

    /** Reads the PCR of the transport stream packet at {@code position} if it belongs to {@code pid}. */
    public static long parsePcr(u_2 buffer, int position, int pid) {
        buffer.J(position);
        if (buffer.a() < 5) {
            // -9223372036854775807L is Long.MIN_VALUE + 1, and every rejection path returns this
            // same value, so callers must compare against it and not test for a negative result.
            return -9223372036854775807L;
        }
        // The header is treated as a 32-bit word: bit 23 is the error flag, bits 8 to 20 hold the
        // 13-bit PID, and bit 5 says an adaptation field is present.
        int header = buffer.j();
        if ((0x800000 & header) != 0) {
            // transport error indicator set
            return -9223372036854775807L;
        }
        if (((8191) & (header >> 8)) != pid) {
            // packet belongs to another PID
            return -9223372036854775807L;
        }
        if ((header & 0x20) == 0 || buffer.x() < 7 || buffer.a() < 7) {
            return -9223372036854775807L;
        }
        if ((buffer.x() & 0x10) != 0x10) {
            // PCR flag not set in the adaptation field
            return -9223372036854775807L;
        }
        byte[] bytes = new byte[6];
        buffer.h(bytes, 0, bytes.length);
        // Only the 33-bit PCR base is assembled and the extension bits are dropped; for example,
        // bytes 00 00 00 01 80 give (1 << 1) | (0x80 >> 7) = 3.
        return ((bytes[0] & 0xFFL) << 25) | ((bytes[1] & 0xFFL) << 17) | ((bytes[2] & 0xFFL) << 9)
                | ((bytes[3] & 0xFFL) << 1) | ((bytes[4] & 0xFFL) >> 7);
    }

    /** Removes the CMCD query parameter from a {@link Uri}. */
    public static Uri stripCmcdQuery(Uri uri) {
        // When no CMCD parameter is present, the same Uri object is returned unchanged.
        if (uri.getQueryParameter("CMCD") == null) {
            return uri;
        }
        Uri.Builder loaderCode = uri.buildUpon();
        // The query is rebuilt name by name, so repeated values survive but end up grouped under
        // their name: a=1&b=2&a=3&CMCD=x becomes a=1&a=3&b=2.
        loaderCode.clearQuery();
        for (String parameterToKeep : uri.getQueryParameterNames()) {
            if (parameterToKeep.equals("CMCD")) {
                continue;
            }
            for (String str : uri.getQueryParameters(parameterToKeep)) {
                loaderCode.appendQueryParameter(parameterToKeep, str);
            }
        }
        return loaderCode.build();
    }

    /**
     * Any value that is not a g_2 returns normally; a g_2 throws its stored throwable unwrapped,
     * even when that throwable is a checked exception.
     */
    public static final void rethrowFailure(Object result) {
        if (result instanceof g_2) {
            throw sneakyThrow(((g_2) result).i);
        }
    }

    public static String toHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits, so the capacity is exact; for example,
        // {0x0A, (byte) 0xFF} gives "0aff", because the formatter adds 256 to a negative Byte.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02x", new Object[]{Byte.valueOf(bytes[i])}));
        }
        return sb.toString();
    }

    public static int checkPermission(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        } else if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            j_2 notificationManagerCompat = new j_2(context);
            boolean notificationsEnabled = true;
            if (Build.VERSION.SDK_INT >= 24) {
                notificationsEnabled = i_2.a(notificationManagerCompat.a);
            } else {
                // Before API 24 the notification op is only reachable through reflection
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                String packageName = context.getApplicationContext().getPackageName();
                int uid = applicationInfo.uid;
                try {
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrow = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                    Integer op = (Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class);
                    // checkOpNoThrow returning 0 (AppOpsManager.MODE_ALLOWED) leaves notifications
                    // enabled; any other mode means denied, and a reflection failure keeps the
                    // default of true.
                    if (((Integer) checkOpNoThrow.invoke(appOpsManager, op, Integer.valueOf(uid), packageName)).intValue()
                            != 0) {
                        notificationsEnabled = false;
                    }
                } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                    // op not available: treat notifications as enabled
                }
            }
            if (notificationsEnabled) {
                return 0;
            }
            return -1;
        } else {
            // All other permissions, and POST_NOTIFICATIONS from API 33 on, are checked for this
            // process's own pid and uid.
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
    }

    /**
     * An int[] is widened into a new array, while a long[] comes back as the same instance, so the
     * caller shares it; any other type, including null, yields null.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] ints = (int[]) serializable;
            long[] longs = new long[ints.length];
            for (int i = 0; i < ints.length; i++) {
                longs[i] = ints[i];
            }
            return longs;
        } else if (serializable instanceof long[]) {
            return (long[]) serializable;
        } else {
            return null;
        }
    }

    public static q_2 findEmojiFontProvider(Context context) {
        // b_2 is used from API 28 and f_2 below it; either way the helper serves only to fetch the
        // provider package's signatures through D.
        f_2 signatureHelper = Build.VERSION.SDK_INT >= 28 ? new b_2(6) : new f_2(6);
        PackageManager packageManager = context.getPackageManager();
        d.e(packageManager, "Package manager required to locate emoji font provider");
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        List<ResolveInfo> queryIntentContentProviders = packageManager.queryIntentContentProviders(intent, 0);
        ProviderInfo providerInfo = null;
        Iterator<ResolveInfo> it = queryIntentContentProviders.iterator();
        while (it.hasNext()) {
            ProviderInfo candidate = it.next().providerInfo;
            // only a provider shipped as a system app is accepted
            if (candidate != null && candidate.applicationInfo != null && (candidate.applicationInfo.flags & 1) == 1) {
                // The first system provider in query order wins, and later matches are never
                // examined.
                providerInfo = candidate;
                break;
            }
        }
        FontRequest fontRequest;
        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                Signature[] signatures = signatureHelper.D(packageManager, packageName);
                // Every signature goes into one inner list, wrapped as a single certificate set,
                // so the request names exactly one set of certificates.
                ArrayList certificates = new ArrayList<>();
                for (Signature signature : signatures) {
                    certificates.add(signature.toByteArray());
                }
                List certificateSets = Collections.singletonList(certificates);
                fontRequest = new FontRequest(authority, packageName, "emojicompat-emoji-font", certificateSets);
            } catch (PackageManager.NameNotFoundException e) {
                // A provider that cannot be looked up is logged and treated like no provider at
                // all, so the method returns null in both cases.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
                fontRequest = null;
            }
        } else {
            fontRequest = null;
        }
        if (fontRequest != null) {
            return new q_2(new p_2(context, fontRequest));
        }
        return null;
    }

    public static final g_2 wrapError(Throwable exception) {
        return new g_2(exception);
    }

    /** The same failure value as wrapError, under the name RecentItems and UserDataBackup call. */
    public static final g_2 createFailure(Throwable exception) {
        return wrapError(exception);
    }

    /**
     * The device's virtual MAC, derived locally from the Android identifier (as the privacy policy
     * tells the user): the first six bytes of SHA-256 over android_id, as a locally administered
     * unicast address, upper case with colons. "" when the device has no android_id.
     */
    public static String getMac(Context context) {
        String androidId = android.provider.Settings.Secure.getString(
                context.getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // A missing or blank id gives "" and nothing is hashed; otherwise the trimmed id is
        // hashed, so ids that differ only in surrounding whitespace yield the same address.
        if (androidId == null || androidId.trim().isEmpty()) return "";
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(androidId.trim().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // Bit 1 of the first byte marks a locally administered address, bit 0 clear keeps it unicast.
            hash[0] = (byte) ((hash[0] & 0xFC) | 0x02);
            // Example: a first digest byte 0xAB becomes (0xAB & 0xFC) | 0x02 = 0xAA; only 6 of the
            // 32 digest bytes are printed, so 12 digits plus 5 colons make 17 characters.
            StringBuilder mac = new StringBuilder(17);
            for (int i = 0; i < 6; i++) {
                if (i > 0) mac.append(':');
                mac.append(String.format(Locale.ROOT, "%02X", hash[i] & 0xFF));
            }
            return mac.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Java platforms are required to support SHA-256, so this branch signals a broken
            // runtime, not bad input.
            throw new IllegalStateException(e);
        }
    }

    /** The installation's six-character device key. */
    public static String getDeviceKey(Context context) {
        return com.garleria.tv.DeviceKeyProvider.INSTANCE.getOrCreate(context);
    }

    /** The stable device id (64 hex characters) that the licence server gets as the device fingerprint. */
    public static String getDeviceFingerprintId(Context context) {
        return com.garleria.tv.DeviceIdentity.INSTANCE.deviceId(context);
    }

    public static void postToMainThread(Runnable block) {
        // The block is always queued, never run inline, even when the caller is already on the
        // main thread; a new Handler is made on each call.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(block);
    }

    public static ExoPlayer createPlayer(Context context, DevicePerformanceProfile profile, BufferMode bufferMode, StreamType contentMode) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        httpFactory.setUserAgent("EXAMPLEAPP-ANDROID/18.1.79-play");
        // Cross-protocol redirects are allowed, so an http URL that redirects to https, or the
        // reverse, is still followed.
        httpFactory.setAllowCrossProtocolRedirects(true);
        httpFactory.setConnectTimeoutMs(15000);
        httpFactory.setReadTimeoutMs(45000);
        // These two headers are sent as defaults with every request the factory makes.
        Map headers = w_2.N(new b3.f_2("Accept", "*/*"), new b3.f_2("Connection", "keep-alive"));
        httpFactory.setDefaultRequestProperties(headers);
        boolean is32Bit;
        // Below API 23 the guess comes from the os.arch property, with a missing property treated
        // as an empty string.
        if (Build.VERSION.SDK_INT >= 23) {
            is32Bit = !android.os.Process.is64Bit();
        } else {
            String property = System.getProperty("os.arch");
            is32Bit = !v3.f_2.J((property == null ? "" : property).toLowerCase(Locale.ROOT), "64", false);
        }
        double factor;
        // The factor is chosen by enum ordinal, so reordering the BufferMode or StreamType
        // constants silently changes buffer sizes; only mode 0 also depends on the content mode.
        switch (bufferMode.ordinal()) {
            case 0:
                switch (contentMode.ordinal()) {
                    case 0:
                        factor = 0.82d;
                        break;
                    case 1:
                        factor = 1.18d;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                break;
            case 1:
                factor = 0.65;
                break;
            case 2:
                factor = 1.0;
                break;
            case 3:
                factor = 1.55d;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // 32-bit devices get fixed, smaller buffers
        int minPlayback = is32Bit ? 300 : Math.max((int) (((double) profile.playerPlaybackBufferMs) * factor), 250);
        // Example for a 64-bit device: a profile value of 2000 ms with factor 1.55 gives 3100 ms,
        // and 0.65 gives 1300 ms; any result under 250 is raised to 250, while 32-bit devices
        // ignore the profile and factor.
        int minRebuffer = is32Bit ? 600 : Math.max((int) (((double) profile.playerRebufferMs) * factor), 250);
        int minBuffer = is32Bit ? 1500 : Math.max((int) (((double) profile.playerMinBufferMs) * factor), 250);
        int maxBuffer = is32Bit ? 8000 : Math.max((int) (((double) profile.playerMaxBufferMs) * factor), 250);
        // DefaultLoadControl requires the minimum buffer to be at least both playback thresholds
        // and the maximum to be at least the minimum; taking these maxima keeps any mix of factors
        // from breaking that.
        int effectiveMin = Math.max(minBuffer, Math.max(minPlayback, minRebuffer));
        int effectiveMax = Math.max(maxBuffer, effectiveMin);
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(effectiveMin, effectiveMax, minPlayback, minRebuffer).build();
        DefaultRenderersFactory tracker = new DefaultRenderersFactory(context);
        // Decoder fallback lets a track play on another decoder when the preferred one fails to
        // initialise.
        tracker.setEnableDecoderFallback(true);
        AudioAttributes audioAttrs = new AudioAttributes.Builder().setContentType(androidx.media3.common.C.AUDIO_CONTENT_TYPE_MOVIE)
                .setUsage(androidx.media3.common.C.USAGE_MEDIA).build();
        ExoPlayer.Builder builder = new ExoPlayer.Builder(context, tracker);
        builder.setMediaSourceFactory(new DefaultMediaSourceFactory(httpFactory, new DefaultExtractorsFactory()));
        builder.setLoadControl(loadControl);
        // Audio focus is handled by the player, and playback pauses when headphones are unplugged.
        builder.setAudioAttributes(audioAttrs, true);
        builder.setHandleAudioBecomingNoisy(true);
        ExoPlayer player = builder.build();
        // On 32-bit devices the profile's size limit is capped at 1280x720, but a smaller profile
        // limit is kept.
        int maxWidth = is32Bit ? Math.min(profile.maxVideoWidth, 1280) : profile.maxVideoWidth;
        int maxHeight = is32Bit ? Math.min(profile.maxVideoHeight, 720) : profile.maxVideoHeight;
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                .setMaxVideoSize(maxWidth, maxHeight).build());
        return player;
    }

    public static void sendControllerCommand(IMediaController self) {
        try {
            // The controller must be the g1.h proxy; any other implementation fails this cast with
            // ClassCastException, which is not caught.
            g1.h proxy = (g1.h) self;
            Parcel obtain = Parcel.obtain();
            try {
                // The interface token must match the descriptor the receiving side checks, and the
                // single int 0 is the whole payload.
                obtain.writeInterfaceToken("androidx.media3.session.IMediaController");
                obtain.writeInt(0);
                // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait and no reply parcel is
                // needed; the finally block recycles the request parcel whether transact succeeds
                // or throws.
                proxy.d_2.transact(3006, obtain, (Parcel) null, 1);
            } finally {
                obtain.recycle();
            }
        } catch (RemoteException e) {
            // remote controller is gone; nothing to notify
        }
    }

    public static final Class boxedClassOf(KClass kClass) {
        // The KClass must be class-based or the cast fails; non-primitive classes return as they
        // are, and primitives map to their wrappers, so int::class gives Integer.class.
        Class javaClass = ((ClassBasedDeclarationContainer) kClass).getJClass();
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        switch (javaClass.getName()) {
            case "boolean":
                return Boolean.class;
            case "char":
                return Character.class;
            case "byte":
                return Byte.class;
            case "int":
                return Integer.class;
            case "float":
                return Float.class;
            case "void":
                return Void.class;
            case "long":
                return Long.class;
            case "double":
                return Double.class;
            case "short":
                return Short.class;
            default:
                return javaClass;
        }
    }

    public static int getOrientation(ArrayList arrayList, InputStream inputStream, W1.f_2 arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Each parser needs to rewind, so a stream without mark support is wrapped in c2.u_2
        // together with the array pool.
        if (!inputStream.markSupported()) {
            inputStream = new c2.u_2(inputStream, arrayPool);
        }
        // The 5 MiB mark limit (5 * 1024 * 1024) bounds how far one parser may read before reset
        // must still work.
        inputStream.mark(5242880);
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            T1.e_2 parser = (T1.e_2) arrayList.get(i);
            int orientation;
            try {
                orientation = parser.d(inputStream, arrayPool);
            } finally {
                // Reset runs even when a parser throws, so the next parser, or the caller after an
                // exception, sees the stream from the marked point; list order sets parser
                // priority.
                inputStream.reset();
            }
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static long getDoubleMantissa(double d) {
        if (!isNormalValue(d)) {
            throw new IllegalArgumentException("not a normal value");
        }
        // Example: 1.0 has raw mantissa 0 and exponent 0, so the result is 0x10000000000000
        // (2^52); for zero and subnormals, getExponent reports -1023 and the raw bits are shifted
        // left instead.
        int exponent = Math.getExponent(d);
        long mantissaMask = 0xfffffffffffffL;
        long mantissa = Double.doubleToRawLongBits(d) & mantissaMask;
        // subnormals are shifted, normals get the implicit leading bit
        return exponent == -1023 ? mantissa << 1 : mantissa | 0x10000000000000L;
    }

    public static ImageHeaderParser$ImageType getImageType(ArrayList arrayList, InputStream inputStream, W1.f_2 arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser$ImageType.UNKNOWN;
        }
        // This uses the same wrap, mark and reset scheme as getOrientation, stopping at the first
        // parser that reports a type other than UNKNOWN.
        if (!inputStream.markSupported()) {
            inputStream = new c2.u_2(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            T1.e_2 parser = (T1.e_2) arrayList.get(i);
            ImageHeaderParser$ImageType type;
            try {
                type = parser.c(inputStream);
            } finally {
                inputStream.reset();
            }
            if (type != ImageHeaderParser$ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser$ImageType.UNKNOWN;
    }

    public static ImageHeaderParser$ImageType getImageTypeFromBuffer(ArrayList arrayList, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser$ImageType.UNKNOWN;
        }
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            T1.e_2 parser = (T1.e_2) arrayList.get(i);
            try {
                // After each parser the position is reset to 0, not to the caller's original
                // position, so the buffer is expected to start at 0 and is left at 0.
                ImageHeaderParser$ImageType type = parser.a(byteBuffer);
                if (type != ImageHeaderParser$ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                ((Buffer) byteBuffer).position(0);
            }
        }
        return ImageHeaderParser$ImageType.UNKNOWN;
    }

    public static boolean isNormalValue(double d) {
        // getExponent returns 1024 only for NaN and the infinities, so this is true for every
        // finite double, including zero and subnormals.
        return Math.getExponent(d) <= 1023;
    }


    /**
     * Example: [[a, b]] becomes {"episodes": [a, b]}, and [{...}] becomes that inner object; any
     * value that is neither an object nor an array becomes an empty object.
     */
    public static JSONObject toEpisodesObject(Object obj) throws JSONException {
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        if (!(obj instanceof JSONArray)) {
            return new JSONObject();
        }
        JSONArray jSONArray = (JSONArray) obj;
        if (jSONArray.length() == 1) {
            Object opt = jSONArray.opt(0);
            if (opt instanceof JSONObject) {
                return (JSONObject) opt;
            }
            if (opt instanceof JSONArray) {
                JSONObject put = new JSONObject().put("episodes", opt);
                return put;
            }
            JSONObject put2 = new JSONObject().put("episodes", obj);
            return put2;
        }
        JSONObject put3 = new JSONObject().put("episodes", obj);
        return put3;
    }

    /**
     * An entry without an id is ignored; otherwise one normalised episode object is appended to
     * the season's array, and a duplicate id is appended again rather than merged.
     */
    public static final void addEpisode(LinkedHashMap seasons, JSONObject jSONObject, String str) throws JSONException {
        String firstString;
        JSONObject jSONObject2;
        String firstString2 = getFirstString(jSONObject, "id", "episode_id", "stream_id");
        if (firstString2 == null) {
            return;
        }
        // The entry's own season field overrides the inherited one; when the inherited value
        // satisfies v3.f_2.R, "1" is used instead.
        if ((firstString = getFirstString(jSONObject, "season", "season_number", "season_num")) != null) {
            str = firstString;
        } else if (v3.f_2.R(str)) {
            str = "1";
        }
        Object opt = jSONObject.opt("info");
        if (opt instanceof JSONObject) {
            jSONObject2 = (JSONObject) opt;
        } else if (opt instanceof JSONArray) {
            // For an info array only the first element counts; if that element is not an object,
            // the plot lookup below falls back to the top-level fields.
            jSONObject2 = ((JSONArray) opt).optJSONObject(0);
        } else {
            jSONObject2 = null;
        }
        JSONObject put = new JSONObject().put("id", firstString2).put("episode_id", firstString2);
        String firstString3 = getFirstString(jSONObject, "episode_num", "episode_number", "num");
        if (firstString3 == null) {
            firstString3 = "";
        }
        JSONObject put2 = put.put("episode_num", firstString3);
        String firstString4 = getFirstString(jSONObject, "title", "name");
        if (firstString4 == null) {
            // Missing fields get fixed defaults, so every stored episode has the same keys: an
            // empty episode_num, the title "Episódio" and the extension "mp4".
            firstString4 = "Episódio";
        }
        JSONObject put3 = put2.put("title", firstString4);
        String firstString5 = getFirstString(jSONObject, "container_extension", "extension");
        if (firstString5 == null) {
            firstString5 = "mp4";
        }
        JSONObject put4 = put3.put("container_extension", firstString5).put("season", str);
        String firstString6 = getFirstString(jSONObject2, "plot", "description");
        if (firstString6 == null && (firstString6 = getFirstString(jSONObject, "plot", "description")) == null) {
            firstString6 = "";
        }
        JSONObject put5 = put4.put("plot", firstString6);
        String firstString7 = getFirstString(jSONObject, "direct_source", "stream_url", "url");
        if (firstString7 == null) {
            firstString7 = "";
        }
        JSONObject put6 = put5.put("direct_source", firstString7);
        // The LinkedHashMap keeps seasons in the order they were first met, and the arrays keep
        // the order in which episodes were met.
        Object obj = seasons.get(str);
        if (obj == null) {
            obj = new JSONArray();
            seasons.put(str, obj);
        }
        ((JSONArray) obj).put(put6);
    }

    /**
     * The depth argument starts at the caller's value and grows by one per level; levels beyond 8
     * are dropped silently, which bounds recursion on deeply nested or hostile input.
     */
    public static final void collectEpisodes(LinkedHashMap seasons, Object obj, String str, int i) throws JSONException {
        if (i > 8 || obj == null || obj.equals(JSONObject.NULL)) {
            return;
        }
        if (obj instanceof JSONArray) {
            JSONArray jSONArray = (JSONArray) obj;
            int length = jSONArray.length();
            for (int i2 = 0; i2 < length; i2++) {
                Object opt = jSONArray.opt(i2);
                if (opt instanceof JSONObject) {
                    JSONObject jSONObject = (JSONObject) opt;
                    if (isEpisode(jSONObject)) {
                        addEpisode(seasons, jSONObject, str);
                    } else {
                        Object opt2 = jSONObject.opt("episodes");
                        if (opt2 == null) {
                            // Only the first of these keys that exists is followed; a
                            // JSONObject.NULL value under "episodes" stops the chain and skips the
                            // object entirely.
                            opt2 = jSONObject.opt("items");
                            if (opt2 == null) {
                                opt2 = jSONObject.opt("data");
                            }
                        }
                        if (opt2 != null && !opt2.equals(JSONObject.NULL)) {
                            String firstString = getFirstString(jSONObject, "season", "season_number", "season_num");
                            if (firstString == null) {
                                firstString = str;
                            }
                            collectEpisodes(seasons, opt2, firstString, i + 1);
                        }
                    }
                } else if (opt instanceof JSONArray) {
                    // nested arrays are numbered as seasons
                    collectEpisodes(seasons, opt, String.valueOf(i2 + 1), i + 1);
                }
            }
            return;
        }
        if (obj instanceof JSONObject) {
            JSONObject jSONObject2 = (JSONObject) obj;
            if (isEpisode(jSONObject2)) {
                addEpisode(seasons, jSONObject2, str);
                return;
            }
            // Unlike the array branch, every container key that is present and non-null is
            // followed here, all with the same inherited season.
            String[] strArr = {"episodes", "episode", "episodes_by_season", "seasons", "items", "data", "result"};
            boolean z = false;
            for (int i3 = 0; i3 < 7; i3++) {
                String str2 = strArr[i3];
                if (jSONObject2.has(str2) && !jSONObject2.isNull(str2)) {
                    collectEpisodes(seasons, jSONObject2.opt(str2), str, i + 1);
                    z = true;
                }
            }
            if (z) {
                return;
            }
            // no known container key: treat every nested key as a season name
            Iterator<String> keys = jSONObject2.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                Object opt3 = jSONObject2.opt(next);
                if (opt3 instanceof JSONArray ? true : opt3 instanceof JSONObject) {
                    // Example: {"1": [...], "2": [...]} yields seasons "1" and "2"; a key
                    // satisfying v3.f_2.R inherits the outer season instead.
                    if (v3.f_2.R(next)) {
                        next = str;
                    }
                    collectEpisodes(seasons, opt3, next, i + 1);
                }
            }
        }
    }

    public static final boolean isEpisode(JSONObject jSONObject) {
        String firstString = getFirstString(jSONObject, "id", "episode_id", "stream_id");
        // A usable id alone is not enough: any object that also has episodes, seasons or
        // episodes_by_season counts as a container, even when it carries an id.
        return (firstString == null || v3.f_2.R(firstString) || jSONObject.has("episodes") || jSONObject.has("seasons") || jSONObject.has("episodes_by_season")) ? false : true;
    }

    /**
     * Keys are tried in order and the first usable value wins; values are converted with toString,
     * so the number 3 gives "3", and the text "null" is skipped like a missing key.
     */
    public static final String getFirstString(JSONObject jSONObject, String... strArr) {
        if (jSONObject != null) {
            for (String str : strArr) {
                if (jSONObject.has(str) && !jSONObject.isNull(str)) {
                    Object opt = jSONObject.opt(str);
                    String obj = opt != null ? opt.toString() : null;
                    if (obj == null) {
                        obj = "";
                    }
                    String obj2 = v3.f_2.b0(obj).toString();
                    if (!v3.f_2.R(obj2) && !obj2.equals("null")) {
                        return obj2;
                    }
                }
            }
            return null;
        }
        return null;
    }

    public static JSONObject parseJsonObject(String text) {
        Object episodesObject;
        try {
            // Any Throwable, including malformed JSON, ends as null through the g_2 check below;
            // valid JSON that is not an object or array yields an empty object, not null.
            episodesObject = toEpisodesObject(new JSONTokener(text).nextValue());
        } catch (Throwable th) {
            episodesObject = wrapError(th);
        }
        if (episodesObject instanceof g_2) {
            episodesObject = null;
        }
        return (JSONObject) episodesObject;
    }

    public Typeface createFromFontInfoWithFallback(Context context, List list, int style) {
        // This implementation throws for every call, whatever the arguments.
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    public Typeface createFromInputStream(Context context, InputStream stream) {
        File file = android.support.v4.media.session.b_2.q(context);
        if (file == null) {
            return null;
        }
        // the font is copied to a temporary file that is always removed afterwards
        try {
            // A failed copy, and a RuntimeException from Typeface.createFromFile, both end as null
            // rather than propagating.
            if (!android.support.v4.media.session.b_2.m(file, stream)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Deleting in finally is possible because the typeface has already been created from
            // the file by the time the file is removed.
            file.delete();
        }
    }

    public Typeface createFromResources(Context context, Resources resources, int id, String path, int style) {
        File file = android.support.v4.media.session.b_2.q(context);
        if (file == null) {
            return null;
        }
        try {
            // The resource is copied into the temporary file, with the same null-on-failure and
            // delete-in-finally handling as createFromInputStream.
            if (!android.support.v4.media.session.b_2.l(file, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    public C.l_2 findBestFont(C.l_2[] fonts, int style) {
        // Style bit 1 (Typeface.BOLD) selects a target of 700 rather than 400, and bit 2
        // (Typeface.ITALIC) asks for italic.
        int weight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        C.l_2 best = null;
        int bestScore = Integer.MAX_VALUE;
        for (C.l_2 font : fonts) {
            // weight distance counts double, an italic mismatch adds one
            int score = Math.abs(font.c - weight) * 2 + (font.d == italic ? 0 : 1);
            // Example for style 3: a font with c = 600 and a matching italic flag scores 200,
            // while c = 700 with the wrong flag scores 1 and wins; on ties the earlier font is
            // kept, and an empty array gives null.
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    public abstract Typeface createFromFontFamily(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style);

    public abstract Typeface createFromFonts(Context context, C.l_2[] fonts, int style);

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions pass the
        // compiler; the declared return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /** CatalogCacheMigrator.catalogKinds under the name the core's bootstrap and repository read. */
    public static final java.util.List<String> catalogKinds = app.catalog.CatalogCacheMigrator.catalogKinds;

    /** CatalogCacheMigrator.cacheKey under the name the core calls. */
    public static String cacheKey(Context context, String kind) {
        return app.catalog.CatalogCacheMigrator.cacheKey(context, kind);
    }

    /** CatalogCacheMigrator.migrateLegacyCache under the name the core calls. */
    public static void migrateLegacyCache(Context context, com.garleria.tv.database.PlayPlayDatabase database) {
        app.catalog.CatalogCacheMigrator.migrateLegacyCache(context, database);
    }
}
