/*
 * A plain holder for a grid cell's tag. setStickerId stores the name, while getStickerId returns
 * what setResourceId stored, which is 0 until that is called.
 */
package apps.birthday.card.stickers.view;

import android.widget.ImageView;

/**
 * Tag of a sticker grid cell: its image view, the drawable's name and its resource id. The share
 * screens read the resource id through getStickerId.
 */
public class StickerTag {

    public ImageView imageView;
    private String stickerName;
    private int resourceId;

    public void setStickerId(String stickerName) {
        this.stickerName = stickerName;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable's resource id, which the share screens pass on as a decimal string. */
    public int getStickerId() {
        return resourceId;
    }
}
