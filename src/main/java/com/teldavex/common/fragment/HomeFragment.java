package com.teldavex.common.fragment;

import androidx.fragment.app.Fragment;

/**
 * The home tab.
 */
public class HomeFragment extends Fragment {
}
