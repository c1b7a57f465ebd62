/* Stand-in for the image library's request builder, under the shortened name the app calls: a
 * request for a drawable resource or for a URI. */
package com.facebook.imagepipeline.l;

import android.net.Uri;

public class b_2 {
    public int resId;
    public Uri uri;

    public static b_2 a(int resId) {
        b_2 request = new b_2();
        request.resId = resId;
        return request;
    }

    public static b_2 a(Uri uri) {
        b_2 request = new b_2();
        request.uri = uri;
        return request;
    }

    /** Builds the request, which here is the builder itself. */
    public b_2 a() {
        return this;
    }
}
