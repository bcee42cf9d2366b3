// Stand-in for a Firebase Performance trace: its attributes, metrics and duration.
package com.google.firebase.perf.metrics;

import com.google.firebase.perf.FirebasePerformance;

import java.util.HashMap;
import java.util.Map;

/**
 * The timer starts at construction rather than at a start call. The first stop records the elapsed
 * time and registers the trace; later stops do nothing.
 */
public class Trace {
    public final String name;
    public final Map<String, String> attributes = new HashMap<>();
    public final Map<String, Long> metrics = new HashMap<>();
    private final long startNanos = System.nanoTime();
    public long durationNanos = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void putMetric(String metricName, long value) {
        metrics.put(metricName, value);
    }

    public void stop() {
        if (durationNanos < 0) {
            durationNanos = System.nanoTime() - startNanos;
            FirebasePerformance.traces.add(this);
            System.out.println("trace: " + name + " " + attributes + " " + metrics);
        }
    }
}
