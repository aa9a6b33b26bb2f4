// Stand-in for the unserved play-services-base library: names an API added to a GoogleApiClient,
// typed by its options class.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
