package com.alsadex.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    /**
     * Pops the deepest nested child fragment back stack.
     *
     * @param fragment
     * @return true if a back stack entry was consumed
     */
    public static boolean popNestedBackStack(Fragment fragment) {
        boolean consumed = false;
        if (fragment != null) {
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            childFragmentManager.getBackStackEntryCount();
            if (childFragmentManager.getBackStackEntryCount() != 0) {
                // Recurses into the fragment named by the top entry of the child back stack; only
                // if nothing deeper was popped does this level pop itself.
                if (!popNestedBackStack(childFragmentManager.findFragmentByTag(childFragmentManager.getBackStackEntryAt(childFragmentManager.getBackStackEntryCount() - 1).getName()))) {
                    childFragmentManager.popBackStack();
                }
                // True whenever this level has a non-empty back stack, whether the pop happened
                // here or deeper down.
                consumed = true;
            }
        }
        return consumed;
    }
}
