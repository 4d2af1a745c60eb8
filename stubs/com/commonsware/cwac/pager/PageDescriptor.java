/*
 * Stand-in (stubs/) for CommonsWare's cwac-pager, which no registry here serves: a working
 * replacement written from this app's callers. Describes one page: the tag its fragment is
 * kept under, and its title.
 */
package com.commonsware.cwac.pager;

public interface PageDescriptor {

    /** Unique among the pages of one adapter: the fragment manager keeps the page under it. */
    String getFragmentTag();

    String getTitle();
}
