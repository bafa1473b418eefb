/*
 * A TextView whose typeface is picked by name, from index 0 of the UITextAttrs attribute or a
 * later setTypeFace call, and fetched from FontRegistry.
 */
package com.jalsator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalsator.text.FontRegistry;
import com.valdano.trutv.R;

public class UIText extends TextView {

    public UIText(Context p_context) {
        this(p_context, null,0);
    }

    public UIText(Context p_context, AttributeSet p_attrs) {
        this(p_context, p_attrs,0);
    }

    public UIText(Context p_context, AttributeSet p_attrs, int p_defStyle) {

        super(p_context, p_attrs, p_defStyle);

        final TypedArray styles = p_context.obtainStyledAttributes(p_attrs, R.styleable.UITextAttrs, p_defStyle,0);

        // getString gives null when the attribute is not set.
        setTypeFace(styles.getString(0));

        styles.recycle();

    }

    public void setTypeFace(String p_value) {

        // Skipped in the layout editor preview, so no font lookup happens there.
        if (isInEditMode() == false) {

            Typeface v_font = FontRegistry.get(getContext(), p_value);

            // A null lookup leaves the current typeface unchanged.
            if (v_font != null) {
                setTypeface(v_font);
            }

        }

    }

}
