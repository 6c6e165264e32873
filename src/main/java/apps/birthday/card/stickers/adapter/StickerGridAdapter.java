/*
 * Grid adapter over the static array BirthdayCardContent.cardImageIds: each position shows that
 * drawable, loaded through the Universal Image Loader with a drawable URI, in an ImageView sized
 * to the pixel size of the border_box2 bitmap. The constructor initializes the shared loader if
 * needed and measures the bitmap once, and getView reuses rows through a ViewHolder.
 */
package apps.birthday.card.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import apps.birthday.card.stickers.R;
import apps.birthday.card.stickers.util.BirthdayCardContent;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class StickerGridAdapter extends BaseAdapter {
    /**
     * Pixel size of the border_box2 bitmap, read once in the constructor and applied to every new
     * row.
     */
    int width;
    int height;
    private DisplayImageOptions displayOptions;
    private Context context;
    private ImageLoader imageLoader;

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    public StickerGridAdapter(Context context) {
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so it is initialized here only when no earlier
        // caller has done so.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon).showImageForEmptyUri(R.drawable.icon)
                .showImageOnFail(R.drawable.icon).cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The cast needs border_box2 to be a bitmap drawable; a shape or vector drawable would
        // throw ClassCastException. Its size is in pixels after resource density scaling.
        final BitmapDrawable drawable = (BitmapDrawable) this.context.getResources()
                .getDrawable(R.drawable.border_box2);
        this.width = drawable.getBitmap().getWidth();
        this.height = drawable.getBitmap().getHeight();
    }

    @Override
    public int getCount() {
        return BirthdayCardContent.cardImageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return BirthdayCardContent.cardImageIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so the id cannot tell items apart.
        return 0;
    }

    // returns the view for the sticker at the given position, reusing convertView when possible
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it.
            convertView = inflater.inflate(R.layout.sticker_item_imageview,
                    parent, false);

            imageView = (ImageView) convertView.findViewById(R.id.grid_imageView);

            // size the image to the border box bitmap
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageView = imageView;

            convertView.setTag(viewHolder);
        } else {
            imageView = ((ViewHolder) convertView.getTag()).imageView;
        }

        // The drawable scheme followed by the numeric resource id is the loader's form for app
        // drawables, so the loader reads it from resources rather than a file or network.
        String imagePath = "drawable://" + BirthdayCardContent.cardImageIds[position];

        imageLoader.displayImage(imagePath, imageView, displayOptions);

        return convertView;

    }

    private static final class ViewHolder {

        ImageView imageView;

    }

}
