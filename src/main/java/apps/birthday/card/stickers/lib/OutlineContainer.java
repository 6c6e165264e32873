/*
 * A FrameLayout with only the Context constructor, so it can be built in code but cannot be
 * inflated from a layout file.
 */
package apps.birthday.card.stickers.lib;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame that may hold a pager page; the pager adapters look through it to the page inside.
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }
}
