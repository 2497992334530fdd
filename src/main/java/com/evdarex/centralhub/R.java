package com.evdarex.centralhub;

public final class R {
    private R() {
        // empty
    }
}
