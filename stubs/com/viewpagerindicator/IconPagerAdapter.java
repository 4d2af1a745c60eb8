/*
 * Stand-in (stubs/) for viewpagerindicator's IconPagerAdapter (served only as an apklib, i.e.
 * as source, so not used): written from this app's callers. A pager adapter that gives, for
 * each page, the drawable IconPageIndicator shows for it.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {

    /** A drawable resource for page {@code index}; a state list with state_selected marks the current page. */
    int getIconResId(int index);

    /** How many pages there are. */
    int getCount();
}
