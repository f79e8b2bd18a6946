/*
 * Keeps two WeakHashMaps that mirror each other: forward maps T1 to a weak reference to T2, and
 * backward the reverse. A lookup from either side is one hash get. Neither the keys nor the
 * wrapped values hold the other object strongly.
 */
package com.prilevex.ds;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * One-to-one pairs that can be looked up from either side. Neither side is kept alive by the map:
 * a pair goes once either of its objects is collected.
 */
public class BidirectionalWeakHashMap<T1, T2> {

    /**
     * WeakHashMap holds its values strongly, so each value is wrapped in a WeakReference; a plain
     * T2 value would keep the paired object, and so the pair, alive.
     */
    private WeakHashMap<T1, WeakReference<T2>> forward = new WeakHashMap<T1, WeakReference<T2>>();
    private WeakHashMap<T2, WeakReference<T1>> backward = new WeakHashMap<T2, WeakReference<T1>>();

    /**
     * Replaces any pair either object was in.
     */
    public void put(T1 t1, T2 t2) {
        // After put(a, x), a later put(a, y) removes x from backward, so getT1(x) no longer gives
        // a.
        T2 oldT2 = getT2(t1);
        if (oldT2 != null)
            backward.remove(oldT2);
        // After put(a, y), a later put(b, y) removes a from forward, so getT2(a) no longer gives
        // y.
        T1 oldT1 = getT1(t2);
        if (oldT1 != null)
            forward.remove(oldT1);
        forward.put(t1, new WeakReference<T2>(t2));
        backward.put(t2, new WeakReference<T1>(t1));
    }

    public T2 getT2(T1 t1) {
        WeakReference<T2> reference = forward.get(t1);
        // A reference cleared by collection reads as null, just like a missing pair.
        return reference == null ? null : reference.get();
    }

    public T1 getT1(T2 t2) {
        WeakReference<T1> reference = backward.get(t2);
        return reference == null ? null : reference.get();
    }
}
