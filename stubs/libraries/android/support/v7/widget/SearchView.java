/* Stand-in for the support library's SearchView, whose resources this build can't merge: the
 * platform's SearchView under the support library's name. */
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
    }

    public interface OnCloseListener extends android.widget.SearchView.OnCloseListener {
    }
}
