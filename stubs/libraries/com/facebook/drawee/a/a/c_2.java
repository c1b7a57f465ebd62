/* Stand-in for the image library's controller builder, under the shortened name the app calls:
 * c() builds the controller, which here is the builder with its request. */
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public class c_2 {
    public b_2 request;

    public c_2 a(b_2 request) {
        this.request = request;
        return this;
    }

    /** Whether a tap retries a failed fetch: nothing is fetched here. */
    public c_2 a(boolean tapToRetry) {
        return this;
    }

    /** The view's old controller, which the real library reuses: here there is nothing to reuse. */
    public c_2 a(c_2 oldController) {
        return this;
    }

    public c_2 c() {
        return this;
    }
}
