package com.prilevex.eventing;

/**
 * A view's answer when DirectionDispatcher asks whether it wants a gesture.
 */
public enum DispatchDecision {
    /**
     * Does not want it.
     */
    Discard,
    /**
     * Takes it if no other view wants it more.
     */
    Accept,
    /**
     * Wants it above any view that only accepts.
     */
    Claim
}
