/*
 * Keeps a position-to-fragment registry in step with the pager: instantiateItem records each
 * fragment it returns, destroyItem drops it, and getFragment reads it back. Subclasses build pages
 * in createFragment, which getItem forwards to; the superclass asks getItem only when its fragment
 * manager has no fragment for that page yet.
 */
package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A FragmentPagerAdapter that remembers the fragment shown at each position, so a screen can
 * reach the live page fragment (getFragment) after the pager created or restored it.
 */
public abstract class FragmentPagerAdapterBase<F extends Fragment> extends FragmentPagerAdapter {
    /**
     * Holds only the pages the pager has instantiated right now; it is not saved, so after
     * recreation it refills as pages are instantiated again.
     */
    private final SparseArray<F> fragments = new SparseArray<>();

    public FragmentPagerAdapterBase(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public abstract F createFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore the fragment manager hands back the existing fragment, not a new one.
        F fragment = (F) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The fragment at the position, or null while the pager has not instantiated it. */
    public F getFragment(int position) {
        return fragments.get(position);
    }
}
