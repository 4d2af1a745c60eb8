/*
 * Stand-in (stubs/) for aakira's ExpandableLayout library, which no registry here serves: a
 * working replacement written from this app's callers. What both expandable layouts do.
 */
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {

    /** Opens to the full height of the content, animated. */
    void expand();

    /** Closes to a height of zero, animated. */
    void collapse();

    /** Collapses when expanded (or expanding), expands otherwise. */
    void toggle();

    /** The state reached by the last finished move (not the one an ongoing move heads for). */
    boolean isExpanded();

    void setListener(ExpandableLayoutListener listener);
}
