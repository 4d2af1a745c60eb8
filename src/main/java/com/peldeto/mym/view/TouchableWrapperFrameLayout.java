/*
 * Frame layout that notifies an optional listener when a touch gesture starts and ends anywhere
 * inside it, without taking the event away from its children.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapperFrameLayout extends FrameLayout {

    private OnTouchListener listener;

    public TouchableWrapperFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public TouchableWrapperFrameLayout(Context context) {
        super(context);
    }

    public TouchableWrapperFrameLayout(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before super, so the listener fires even when a child consumes the touch. A
        // simple tap calls onTouch twice, once for down and once for up, and the callback cannot
        // tell the two apart. Move and cancel events are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouch();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouch();
                }
                break;
        }
        // Returning the normal dispatch result leaves the children's touch handling unchanged.
        return super.dispatchTouchEvent(event);
    }

    public interface OnTouchListener {
        void onTouch();
    }
}
