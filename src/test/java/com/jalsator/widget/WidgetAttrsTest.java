package com.jalsator.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.valdano.trutv.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetAttrsTest {
    private static int measureHeight(View view, int width) {
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    @Test
    public void aspectRatioAttributeSizesTheWidgets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatio, "2").build();
        UIComponent component = new UIComponent(activity, attrs);
        UIImage image = new UIImage(activity, attrs);
        UIRelativeLayout layout = new UIRelativeLayout(activity, attrs);
        UIButton button = new UIButton(activity, attrs);
        assertEquals(2f, component.getAspectRatio(), 0f);
        assertEquals(150, measureHeight(component, 300));
        assertEquals(150, measureHeight(image, 300));
        assertEquals(150, measureHeight(layout, 300));
        assertEquals(150, measureHeight(button, 300));
    }
}
