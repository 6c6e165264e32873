/*
 * A ViewPager that the Stack effect restyles through a page transformer, plus a map from position
 * to adapter object. findViewFromObject resolves a position to the child view by asking the
 * pager's adapter which child belongs to the stored object. An object has to be registered before
 * its view can be found, and a page whose view has been dropped yields null.
 */
package apps.birthday.card.stickers.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager with a page transition and a register of the page object at each position, which
 * the adapters fill in instantiateItem and read back in destroyItem.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        /** The next page waits in place under the current one, which slides off it. */
        Stack
    }

    /**
     * Keyed by position, so registering a second object at a position replaces the first. Nothing
     * here removes entries.
     */
    private final Map<Integer, Object> objects = new HashMap<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        // Reverse drawing order draws the lower page last, so the page sliding off stays on top.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset from the current page in page widths. Only a page
                // partly in from the right is moved, and it is moved back by exactly its scroll.
                // For example, with width 1000 and position 0.5 it shifts by -500, so it stays put
                // on screen. The current page and pages to the left keep offset 0 and slide
                // normally.
                if (position > 0 && position < 1) {
                    // Cancels the scroll for the page coming in from the right.
                    page.setTranslationX(-position * page.getWidth());
                } else {
                    // Resets pages that an earlier frame moved, since views are reused across
                    // swipes.
                    page.setTranslationX(0);
                }
            }
        });
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    /** The page registered at this position, or null when there is none. */
    public View findViewFromObject(int position) {
        Object object = objects.get(position);
        if (object == null) {
            return null;
        }
        // Assumes an adapter is set. The children are only the pages the pager currently holds, so
        // an object whose view was removed matches no child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }
}
