package com.evdarex.logger;

public final class R {
    private R() {
    }
}
