/* Stand-in for the card library's card header, under the shortened name the app calls: a title
 * and a layout, which a(View) fills once it is inflated. */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public String A;
    public final int layoutId;

    public i(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    public void a(View view) {
    }
}
