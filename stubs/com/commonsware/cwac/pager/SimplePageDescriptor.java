/*
 * Stand-in (stubs/) for CommonsWare's cwac-pager, which no registry here serves: a working
 * replacement written from this app's callers. A page described by a tag and a title.
 */
package com.commonsware.cwac.pager;

public class SimplePageDescriptor implements PageDescriptor {

    private final String tag;
    private final String title;

    public SimplePageDescriptor(String tag, String title) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }
        this.tag = tag;
        this.title = title;
    }

    @Override
    public String getFragmentTag() {
        return tag;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
