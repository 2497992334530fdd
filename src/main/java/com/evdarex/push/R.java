package com.evdarex.push;

public final class R {
    private R(){

    }
}
