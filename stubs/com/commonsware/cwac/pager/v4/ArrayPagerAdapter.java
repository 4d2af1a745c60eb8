/*
 * Stand-in (stubs/) for CommonsWare's cwac-pager ArrayPagerAdapter, which no registry here
 * serves: a working replacement written from this app's callers. A ViewPager adapter over a
 * list of page descriptors: each page is a fragment made by createFragment and kept in the
 * fragment manager under its descriptor's tag, so a page that comes back (same tag, another
 * adapter, a re-created activity) reuses the fragment already there.
 */
package com.commonsware.cwac.pager.v4;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.commonsware.cwac.pager.PageDescriptor;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayPagerAdapter<T extends Fragment> extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<PageDescriptor> descriptors;
    private FragmentTransaction transaction;
    private Fragment primary;

    public ArrayPagerAdapter(FragmentManager fragmentManager, List<PageDescriptor> descriptors) {
        this.fragmentManager = fragmentManager;
        this.descriptors = new ArrayList<>(descriptors);
    }

    /** Makes the fragment of a page that the fragment manager does not hold yet. */
    protected abstract T createFragment(PageDescriptor desc);

    @Override
    public int getCount() {
        return descriptors.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return descriptors.get(position).getTitle();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        String tag = descriptors.get(position).getFragmentTag();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = createFragment(descriptors.get(position));
            transaction.add(container.getId(), fragment, tag);
        }
        if (fragment != primary) {
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
            }
            fragment.setMenuVisibility(true);
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        String tag = ((Fragment) object).getTag();
        for (int i = 0; i < descriptors.size(); i++) {
            if (descriptors.get(i).getFragmentTag().equals(tag)) {
                return i;
            }
        }
        return POSITION_NONE;
    }
}
