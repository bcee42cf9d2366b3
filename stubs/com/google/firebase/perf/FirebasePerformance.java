// Stand-in for Firebase Performance: no Firebase server, so each stopped trace is kept in
// `traces` and printed.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebasePerformance {
    public static final List<Trace> traces = new CopyOnWriteArrayList<>();

    public static Trace startTrace(String name) {
        return new Trace(name);
    }
}
