/*
 * Array adapter for the sticker grid: each item is a drawable name, resolved at bind time to a
 * resource id that Glide loads into a fixed-size cell. Each row keeps its ImageView and the
 * current name and id in a StickerTag set as the view tag, which click handlers read back.
 */
package apps.birthday.card.stickers.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import apps.birthday.card.stickers.R;
import apps.birthday.card.stickers.view.StickerTag;

import com.bumptech.glide.Glide;

import java.util.List;

public class SimpleStickerAdapter extends ArrayAdapter {

    Activity activity;
    List items;
    int itemWidth;
    int itemHeight;
    private int columns;



    public SimpleStickerAdapter(Context context, int textViewResourceId, List objects, int itemWidth, int itemHeight, int columns) {
        super(context, textViewResourceId, objects);
        // The context must be an Activity; any other context makes this cast throw.
        activity = (Activity) context;
        items = objects;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;

        this.columns = columns;


    }

    @Override
    public View getView(final int pos, View current, final ViewGroup parent) {
        StickerTag tag = null;
        // Only new rows are inflated, sized and animated; recycled rows reuse their tag and skip
        // the appearing animation.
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
        // getIdentifier looks the name up among drawables and returns 0 when none matches.
        int resId = activity.getResources().getIdentifier(stickerId, "drawable", activity.getPackageName());
        tag.setResourceId(resId);
        // Glide replaces any earlier request on the same ImageView, so a recycled row does not
        // keep showing the previous position's sticker.
        Glide.with(activity).load(resId).placeholder(R.drawable.icon).into(tag.imageView);

        return current;
    }
}
