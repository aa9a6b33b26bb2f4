// Stand-in for the unserved Facebook SDK: the response object handed to GraphJSONObjectCallback
// next to the JSONObject (the stand-in puts nothing else in it).
package com.facebook;

public final class GraphResponse {

    GraphResponse() {
    }
}
