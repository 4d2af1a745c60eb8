/*
 * Stand-in (stubs/) for aakira's ExpandableLayout library, which no registry here serves: a
 * working replacement written from this app's callers. Told about each expand or collapse, in
 * this order: onPreOpen / onPreClose, onAnimationStart, onAnimationEnd, onOpened / onClosed.
 * During onAnimationStart, isExpanded() still gives the state before the move.
 */
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {

    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
