package com.peldeto.mym.animation;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;

/**
 * Item animator of the expandable trip lists: rows of a group that opens or closes slide in and
 * out; a row whose content changes is redrawn in place, without a cross-fade.
 */
public class ExpandableRecyclerViewAnimator extends RefactoredDefaultItemAnimator {

    @Override
    protected void onSetup() {
        super.onSetup();
        setSupportsChangeAnimations(false);
    }
}
