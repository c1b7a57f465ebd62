/* Stand-in for the card library's card, under the shortened name the app calls: it keeps the
 * context it was made with. */
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
    protected final Context v;

    public b_2(Context context) {
        v = context;
    }
}
