/*
 * Manages the fragments of one FragmentManager. One call removes every fragment, each in its own
 * transaction. The other hides all visible fragments, then adds the given fragment under a tag or
 * shows the one already present.
 */
package app.resources

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentHelper {
    fun removeAllFragments(fragmentManager: FragmentManager) {
        val fragments = fragmentManager.fragments
        if (fragments.isNotEmpty()) {
            for (fragment in fragments) {
                // Each remove is a separate asynchronous commit, so the fragments stay listed
                // until the manager executes the queued transactions.
                fragmentManager.beginTransaction().remove(fragment).commit()
            }
        }
    }

    /**
     * 根据tag尝试获取Fragment。如果找到了相应的fragment则show，否则add。
     *
     */
    fun showOrAddFragment(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        tag: String,
        @IdRes container: Int
    ) {
        val fragments = fragmentManager.fragments
        for (currentFragment in fragments) {
            if (currentFragment.isHidden) {
                continue
            }
            // These hides are queued before the add/show commit. If the target fragment is itself
            // visible, it is hidden here and then shown again, ending up visible.
            fragmentManager.beginTransaction().hide(currentFragment).commit()
        }

        // The fragment is added only when neither the instance nor the tag is known. Otherwise the
        // passed instance is shown if added, else the one found by tag.
        if (!fragment.isAdded && fragmentManager.findFragmentByTag(tag) == null && !fragments.contains(
                fragment
            )
        ) {
            fragmentManager
                .beginTransaction()
                .add(container, fragment, tag)
                .commit()
        } else {
            fragmentManager
                .beginTransaction()
                .show(if (fragment.isAdded) fragment else fragmentManager.findFragmentByTag(tag) ?: fragment)
                .commit()
        }
    }
}
