/*
 * A text view whose text holds underlined, clickable link ranges. Each setTextView overload builds
 * the text and a list of InfoLink ranges, then replaces mTabClickableSpanCustom with one span per
 * link. setSpannable attaches each span at its range by the link's position index. Listeners are
 * stored on the spans themselves, so setOnClickableSpanListener must be called after setTextView,
 * and a later setTextView drops them.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.peldeto.mym.R;

import java.util.ArrayList;
import java.util.List;

public class TextLinkView extends CustomTextView {

    /**
     * Matches positional placeholders such as %1$s or %12$s.
     */
    private static String REGEX = "%[0-9]*\\$s";

    private Context mCtx;
    private Resources mRes;

    /**
     * Inside initAttrs, mColorLink holds a resource id for a moment before it is replaced by the
     * resolved colour value.
     */
    private int mColorText, mColorLink;
    private ClickableSpanCustom[] mTabClickableSpanCustom;

    public TextLinkView(Context context) {
        super(context);
        initView(context);
        mColorLink = mRes.getColor(android.R.color.black);
    }

    public TextLinkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(attrs);
    }

    private void initView(Context pCtx) {
        mCtx = pCtx;
        mRes = mCtx.getResources();
    }

    private void initAttrs(@Nullable AttributeSet attrs) {
        TypedArray attrsArray = mCtx.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TextLinkView,
                0, 0);
        try {
            // -1 marks an attribute absent from the XML.
            mColorText = attrsArray.getResourceId(R.styleable.TextLinkView_colorText, -1);
            if (mColorText != -1) {
                setTextColor(mRes.getColor(mColorText));
            } else {
                mColorLink = mRes.getColor(android.R.color.black);
            }

            mColorLink = attrsArray.getResourceId(R.styleable.TextLinkView_colorLink, -1);
            if (mColorLink != -1) {
                mColorLink = mRes.getColor(mColorLink);
            } else {
                mColorLink = mRes.getColor(android.R.color.black);
            }

            // An XML text attribute makes the whole text a single link at position 0.
            String text = attrsArray.getString(R.styleable.TextLinkView_text);
            if (text != null) {
                setTextView(text);
            }

        } finally {
            attrsArray.recycle();
        }
    }

    public void setTextWithoutLink(String pText) {
        setText(pText);
    }

    /**
     * Makes the whole text one link: a single span at position 0 over the range 0 to length.
     */
    public void setTextView(String pText) {
        List<InfoLink> list = new ArrayList<InfoLink>();
        mTabClickableSpanCustom = new ClickableSpanCustom[1];
        mTabClickableSpanCustom[0] = new ClickableSpanCustom(mColorLink, 0);

        list.add(new InfoLink(0, 0, pText.length()));

        setSpannable(pText, list);
    }

    /**
     *
     * @param pIdText string resource of the text
     * @param pDataClickable
     * add the text in position [%1$s]
     * example : "My text [%1$s] value [%2$s]"
     */
    public void setTextView(int pIdText, String... pDataClickable) {
        String str = "";
        List<InfoLink> list = new ArrayList<InfoLink>();
        // One span per value, so link positions run from 0 to pDataClickable.length - 1.
        mTabClickableSpanCustom = new ClickableSpanCustom[pDataClickable.length];

        if(mCtx.getString(pIdText).contains("%1")) {
            // Values replace the placeholders in order of appearance, not by their number. For
            // "Read %1$s and %2$s." with "terms" and "policy", tab is ["Read ", " and ", "."], and
            // the links cover 5–10 and 15–21. The trailing "." is added after the loop. There must
            // be at least as many pieces as values, or tab[i] throws.
            String[] tab = mCtx.getString(pIdText).split(REGEX);

            for (int i = 0; i < pDataClickable.length; i++) {
                InfoLink item = new InfoLink(i);

                str += tab[i];
                item.setStart(str.length());
                str += pDataClickable[i];
                item.setEnd(str.length());

                list.add(item);

                mTabClickableSpanCustom[i] = new ClickableSpanCustom(mColorLink, i);
            }

            // split drops trailing empty strings, so a text ending in a placeholder has no final
            // piece to add.
            if (tab.length > pDataClickable.length) {
                str += tab[tab.length - 1];
            }
        }
        else{
            // Without a %1 placeholder, a space and the first value are appended as the only link.
            // Any further values get no text, and an empty value list throws.
            str = mCtx.getString(pIdText) + " ";


            InfoLink item = new InfoLink();

            item.setStart(str.length());
            str += pDataClickable[0];
            item.setEnd(str.length());

            list.add(item);

            mTabClickableSpanCustom[0] = new ClickableSpanCustom(mColorLink, 0);

        }

        setSpannable(str, list);
    }

    private void setSpannable(String pText, List<InfoLink> pList) {
        Spannable spannable = new SpannableString(pText);

        for(InfoLink infoLink : pList) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a range's edges out of the link.
            spannable.setSpan(mTabClickableSpanCustom[infoLink.getPosition()],
                    infoLink.getStart(),
                    infoLink.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(spannable);
        // Clicks reach ClickableSpan only through LinkMovementMethod, and the transparent
        // highlight hides the selection colour it would show on tap.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * One link range. position indexes mTabClickableSpanCustom, and start and end are character
     * offsets into the final text.
     */
    private class InfoLink {

        private int start, end, position = 0;

        public InfoLink() {
        }

        public InfoLink(int pPos) {
            position = pPos;
        }

        public InfoLink(int pPos, int pStart, int pEnd) {
            start = pStart;
            end = pEnd;
            position = pPos;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public int getPosition() {
            return position;
        }


        public void setStart(int pStart) {
            start = pStart;
        }

        public void setEnd(int pEnd) {
            end = pEnd;
        }

        public void setPosition(int pPos) {
            position = pPos;
        }
    }

    /**
     * Receives the colour value already resolved with getColor, plus its link index. That index is
     * passed back to the listener so one listener can tell links apart.
     */
    public class ClickableSpanCustom extends ClickableSpan {

        private int mIdColor = 0, mPos = 0;
        private OnClickableSpanListener mListener;

        public ClickableSpanCustom(int pIdColor, int pPos) {
            super();
            mIdColor = pIdColor;
            mPos = pPos;
        }

        @Override
        public void onClick(View view) {
            if(mListener != null) {
                mListener.onClickTextLink(TextLinkView.this, mPos);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mIdColor);
            ds.setUnderlineText(true);
        }

        public void setOnClickableSpanListener(OnClickableSpanListener pListener) {
            mListener = pListener;
        }
    }

    public interface OnClickableSpanListener {
        void onClickTextLink(TextLinkView pView, int pPos);
    }

    /**
     * A position of zero or more but below the current link count is required, or the array access
     * throws. When no text has been set, the call does nothing.
     */
    public void setOnClickableSpanListener(int position, OnClickableSpanListener pListener) {
        if(mTabClickableSpanCustom != null && mTabClickableSpanCustom[position] != null) {
            mTabClickableSpanCustom[position].setOnClickableSpanListener(pListener);
        }
    }

    public void setOnClickableSpanListener(OnClickableSpanListener pListener) {
        setOnClickableSpanListener(0, pListener);
    }
}
