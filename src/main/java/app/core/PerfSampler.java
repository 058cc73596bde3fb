/*
 * Records named timing samples and summarizes them as JSON. measure() times a block with
 * elapsedRealtime and calls addSample even when the block throws; addSample pushes a JSON record
 * to the front of the deque and trims it to the newest 200. toJson() and summaryJson() group those
 * records by name and report the count, average, minimum, maximum and 95th-percentile duration.
 * The same deque also takes PooledItem and Recyclable objects through the pooling methods.
 */
package app.core;

import android.os.SystemClock;

import chars.CharTable;
import collections.CollectionUtils;
import collections.ListUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pool.PooledItem;
import recycle.Recyclable;

public final class PerfSampler {
    public final ArrayDeque samples;

    /**
     * Every variant starts with an empty deque; only variant 2 asks for an initial capacity of 0.
     */
    public PerfSampler(int variant) {
        switch (variant) {
            case 1:
                this.samples = new ArrayDeque();
                return;
            case 2:
                {
                    // Reading the table triggers CharTable's static initialization.
                    char[] chars = CharTable.CHARS;
                    this.samples = new ArrayDeque(0);
                    return;
                }
            default:
                this.samples = new ArrayDeque();
                return;
        }
    }

    public synchronized Object measure(String name, Function0 block) throws JSONException {
        Intrinsics.checkNotNullParameter(name, "name");
        long start = SystemClock.elapsedRealtime();
        try {
            return block.invoke();
        } finally {
            // Recording in finally means blocks that throw are timed too; durations are in
            // milliseconds.
            this.addSample(SystemClock.elapsedRealtime() - start, name);
        }
    }

    public PooledItem obtainItem() {
        PooledItem item;
        // obtainItem and releaseItem lock the deque itself rather than the sampler, so they do not
        // wait on a running measure() call.
        synchronized (samples) {
            item = (PooledItem) samples.poll();
        }
        // An empty pool yields a fresh PooledItem.
        if (item == null) {
            return new PooledItem();
        }
        return item;
    }

    public void releaseItem(PooledItem item) {
        synchronized (samples) {
            // Once the deque holds 10 elements, released items are dropped.
            if (samples.size() < 10) {
                samples.offer(item);
            }
        }
    }

    public synchronized void addSample(long durationMs, String name) throws JSONException {
        Intrinsics.checkNotNullParameter(name, "name");
        JSONObject sampleJson = new JSONObject()
                .put("name", name)
                .put("duration_ms", durationMs)
                .put("at", System.currentTimeMillis());
        // Newest first: addFirst plus removeLast keeps the 200 most recent entries, so the 201st
        // sample evicts the oldest one.
        samples.addFirst(sampleJson);
        while (samples.size() > 200) {
            samples.removeLast();
        }
    }

    public synchronized void recycle(Recyclable recyclable) {
        // Fields are nulled before the object is queued, so the pool does not keep its old
        // contents reachable.
        recyclable.data = null;
        recyclable.state = null;
        samples.offer(recyclable);
    }

    public synchronized String toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("ok", true);
        o.put("samples", new JSONArray(
                ListUtils.toList(samples)
        ));
        // summaryJson returns a string, which is parsed back here so the summary nests as an
        // object instead of a quoted string.
        o.put("summary", new JSONObject(summaryJson()));
        String out = o.toString();
        Intrinsics.checkNotNullExpressionValue(out, "toString(...)");
        return out;
    }

    public synchronized String summaryJson() throws JSONException {
        Iterable entries = this.samples;
        Map byName = new LinkedHashMap();
        // Groups keep the order in which names are first met in the deque, which runs from newest
        // sample to oldest.
        for (Object element : entries) {
            Object key = ((JSONObject) element).optString("name");
            List group = (List) byName.get(key);
            if (group == null) {
                group = new ArrayList();
                byName.put(key, group);
            }
            group.add(element);
        }
        JSONObject root = new JSONObject();
        for (Map.Entry e : (Set<Map.Entry>) byName.entrySet()) {
            String name = (String) e.getKey();
            Iterable durationSamples = (List) e.getValue();
            Collection collectionSizeOrDefault = new ArrayList(CollectionUtils.collectionSizeOrDefault(durationSamples, 10));
            for (Object it : durationSamples) {
                collectionSizeOrDefault.add(((JSONObject) it).optLong("duration_ms"));
            }
            // Sorting ascending puts the minimum at index 0 and the maximum at the end.
            List sortedDurations = ListUtils.sorted(collectionSizeOrDefault);
            JSONObject entry = new JSONObject();
            entry.put("count", sortedDurations.size());
            long sumDurationMs = 0;
            Iterator it = sortedDurations.iterator();
            while (it.hasNext()) {
                sumDurationMs += ((Number) it.next()).longValue();
            }
            // The average uses integer division: 10, 11 and 12 ms sum to 33 and give 11, while 10
            // and 11 ms give 10.
            entry.put("avg_ms", sortedDurations.isEmpty() ? 0L : sumDurationMs / sortedDurations.size());
            Long min = (Long) (sortedDurations.isEmpty() ? null : sortedDurations.get(0));
            entry.put("min_ms", min != null ? min.longValue() : 0L);
            Long max = (Long) (sortedDurations.isEmpty() ? null : sortedDurations.get(sortedDurations.size() - 1));
            entry.put("max_ms", max != null ? max.longValue() : 0L);
            // The p95 index is truncated: 20 samples give 19 × 0.95 = 18.05, so index 18, and a
            // single sample gives index 0, so p95 equals that sample.
            int p95Index = (int) ((sortedDurations.size() - 1) * 0.95);
            Long p95 = (Long) null;
            if (!sortedDurations.isEmpty()) {
                p95 = (Long) sortedDurations.get(p95Index);
            }
            entry.put("p95_ms", p95 != null ? p95.longValue() : 0L);
            root.put(name, entry);
        }
        String out = root.toString();
        Intrinsics.checkNotNullExpressionValue(out, "toString(...)");
        return out;
    }
}
