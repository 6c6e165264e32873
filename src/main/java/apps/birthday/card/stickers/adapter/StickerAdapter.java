/*
 * Array adapter whose getView does the same as SimpleStickerAdapter: it resolves each drawable
 * name to a resource id, stores both in a StickerTag on the row, and loads the image with Glide
 * into a fixed-size cell. The constructor also takes the shared Universal Image Loader instance
 * and builds display options for it. The overridden ArrayAdapter methods all call straight through
 * to the superclass, so filtering, sorting, adding and removing behave as in ArrayAdapter.
 */
package apps.birthday.card.stickers.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import apps.birthday.card.stickers.R;
import apps.birthday.card.stickers.view.StickerTag;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bumptech.glide.Glide;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class StickerAdapter extends ArrayAdapter {

    Activity activity;
    List items;
    int itemWidth;
    int itemHeight;
    private int columns;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    @Override
    public Filter getFilter() {
        return super.getFilter();
    }

    @Override
    public void setNotifyOnChange(boolean notifyOnChange) {
        super.setNotifyOnChange(notifyOnChange);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
    }

    public StickerAdapter(Context context, int textViewResourceId, List objects, int itemWidth, int itemHeight,int columns) {
        super(context, textViewResourceId, objects);
        // Casting requires an Activity context; its layout inflater and resources are used in
        // getView.
        activity = (Activity) context;
        items = objects;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;

        this.columns = columns;

        // getInstance returns a process-wide singleton, and this constructor does not initialize
        // it, unlike StickerGridAdapter.
        imageLoader = ImageLoader.getInstance();
        // The icon drawable stands in while loading, for an empty URI and on failure; RGB_565 uses
        // 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon)
                .showImageForEmptyUri(R.drawable.icon)
                .showImageOnFail(R.drawable.icon)
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int pos, View current, final ViewGroup parent) {
        StickerTag tag = null;
        // Inflation, sizing to itemWidth by itemHeight and the appearing animation happen only for
        // new rows; recycled rows reuse their tag.
        if (current == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            current = inflater.inflate(R.layout.sticker_indiv_sticker, null);
            RelativeLayout relativeLayout = (RelativeLayout) current.findViewById(R.id.sticker_row);
            relativeLayout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            tag = new StickerTag();
            tag.imageView = (ImageView) current.findViewById(R.id.img);
            tag.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.apearing_animation);
            tag.imageView.setAnimation(animation);
            tag.imageView.startAnimation(animation);

            current.setTag(tag);
        } else {
            tag = (StickerTag) current.getTag();
        }
        String stickerId = (String) items.get(pos);
        tag.setStickerId(stickerId);
        // Returns 0 when no drawable has this name.
        int resId = activity.getResources().getIdentifier(stickerId, "drawable", activity.getPackageName());
        tag.setResourceId(resId);
        Glide.with(activity).load(resId).placeholder(R.drawable.icon).into(tag.imageView) ;

        return current;
    }

    @Override
    public void sort(Comparator comparator) {
        super.sort(comparator);
    }

    /**
     * add, addAll, insert and remove change the adapter's backing list and notify the view when
     * notify-on-change is on, as ArrayAdapter does.
     */
    @Override
    public void add(Object object) {
        super.add(object);
    }

    @Override
    public void addAll(Collection collection) {
        super.addAll(collection);
    }

    @Override
    public void insert(Object object, int index) {
        super.insert(object, index);
    }

    @Override
    public int getPosition(Object object) {
        return super.getPosition(object);
    }

    @Override
    public void addAll(Object... objects) {
        super.addAll(objects);
    }

    @Override
    public void remove(Object object) {
        super.remove(object);
    }
}
