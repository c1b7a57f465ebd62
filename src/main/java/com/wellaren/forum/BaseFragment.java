package com.wellaren.forum;

import android.app.Fragment;

/**
 * The base of the forum's fragments.
 */
public class BaseFragment extends Fragment {
}
