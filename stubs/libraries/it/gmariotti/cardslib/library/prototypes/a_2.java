/* Stand-in for the card library's card with a list of rows, under the shortened names the app
 * calls: w() builds the card, which CardViewNative then shows. */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    public i header;
    public List<c_2> rows;
    public boolean shadow = true;

    public a_2(Context context) {
        super(context);
    }

    /** Builds the card: its options, its header, then its rows. */
    public void w() {
        b();
        header = a();
        rows = c();
    }

    /** Sets the card's options. */
    protected void b() {
    }

    protected abstract i a();

    protected abstract List<c_2> c();

    /** The layout of one row. */
    public abstract int d();

    /** Fills the inflated layout of one row. */
    public abstract View a(c_2 row, View view);

    /** Whether the card casts a shadow. */
    protected void a(boolean shadow) {
        this.shadow = shadow;
    }

    /** A row. */
    public static class c_2 {
        public c_2(b_2 card) {
        }
    }

    /** A row that can be tapped. */
    public static class a_3 extends c_2 {
        public d_2 listener;

        public a_3(b_2 card) {
            super(card);
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }

    /** Told of a tapped row. */
    public interface d_2 {
        void a(c_2 row);
    }
}
