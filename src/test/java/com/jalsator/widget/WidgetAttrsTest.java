/*
 * Checks the widget base classes. A UIComponent subclass must inflate its content layout once and
 * report it once. The aspectRatio attribute must derive height from width for UIComponent,
 * UIImage, UIRelativeLayout and UIButton. Attributes are built with Robolectric's attribute-set
 * builder, and every view is measured with an exact width and a bounded height.
 */
package com.jalsator.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.jalsator.listeners.OnInflatedListener;
import com.valdano.trutv.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetAttrsTest {
    /** A component as the app's views build them: its content inflated from a layout in init. */
    static class NavItem extends UIComponent {
        int inflatedCalls;
        NavItem(Context context, AttributeSet attrs) { super(context, attrs); }
        /**
         * Inflates in init after super.init(), the way the app's views do; the test expects one
         * onContentViewInflated call and one listener call.
         */
        @Override protected void init() { super.init(); setContentView(R.layout.nav_list_item); }
        @Override protected void onContentViewInflated() { inflatedCalls++; }
    }

    /**
     * An exact width with an AT_MOST height lets the aspect ratio pick the height. With ratio 2
     * and width 300, the expected height is 300 / 2 = 150.
     */
    private static int measureHeight(View view, int width) {
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    @Test
    public void componentInflatesItsLayoutAndSizesByItsAspectRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ratio is given as the string "2" and read as width over height.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatio, "2").build();
        NavItem item = new NavItem(activity, attrs);
        final List<UIComponent> told = new ArrayList<>();
        item.setInflatedHandler(new OnInflatedListener() {
            public void onInflated(UIComponent c) { told.add(c); }
        });
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        item.addTo(root);
        // 300 wide with a wrap-content height, so the height is left for the aspect ratio to set.
        item.setSize(300, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs anything posted to the looper when the component was added.
        ShadowLooper.idleMainLooper();
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 300, 800);
        // Global layout is dispatched twice, yet the counts below stay at 1, so a repeated layout
        // pass neither inflates again nor notifies again.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.getViewTreeObserver().dispatchOnGlobalLayout();

        // The inflated layout contains a UIText with the id text.
        assertTrue(item.findViewById(R.id.text) instanceof UIText);
        assertEquals(150, item.getMeasuredHeight());
        assertEquals(1, item.inflatedCalls);
        assertEquals(1, told.size());
        assertSame(item, told.get(0));
    }

    @Test
    public void aspectRatioAttributeSizesTheOtherWidgets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatio, "2").build();
        assertEquals(150, measureHeight(new UIImage(activity, attrs), 300));
        assertEquals(150, measureHeight(new UIRelativeLayout(activity, attrs), 300));
        assertEquals(150, measureHeight(new UIButton(activity, attrs), 300));
    }
}
