/*
 * Lays out an icon, taken from the XML attribute or from setImageResource, over a white vertical
 * line drawn down the horizontal centre of the view. The line is painted in onDraw, which runs
 * before the children are drawn, so the icon sits on top of it.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldeto.mym.R;

public class ImageTimelineView extends RelativeLayout {

    private ImageView ivIcon;

    public ImageTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_image_timeline, this, true);
        ivIcon = findViewById(R.id.iv_icon);
        // ViewGroups skip onDraw by default; without this the centre line would never be painted.
        setWillNotDraw(false);
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageTimelineView, 0, 0);
        try {
            Drawable image = a.getDrawable(0);
            // With no drawable attribute, the icon keeps whatever the inflated layout gives it.
            if (image != null)
                this.ivIcon.setImageDrawable(image);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = canvas.getWidth();

        int width = (int) getResources().getDimension(R.dimen.width_line);
        int h = canvas.getHeight();

        int top = 0;
        // Centres the line: a 100 px wide canvas with a 4 px line gives left 48 and right 52.
        int left = (w - width) / 2;
        int right = width + left;
        int bottom = h;

        Paint pnt = new Paint();
        pnt.setColor(Color.WHITE);

        canvas.drawRect(left, top, right, bottom, pnt);

        super.onDraw(canvas);
    }

    public void setImageResource(int res) {
        this.ivIcon.setImageResource(res);
        invalidate();
    }
}
