/*
 * Pager adapter with one page per IndexTable.values entry. Each page inflates R.layout.pager_item
 * and has Glide load a background image from DataUnpacker.imageDir into its ImageView, caching on
 * disk.
 */
package ixvinex.game.setting;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vmb.gamefree.fruitcut3d.R;

import ixvinex.data.DataUnpacker;
import ixvinex.game.util.IndexTable;

public class BackgroundPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;

    public BackgroundPagerAdapter(Context c) {
        context = c;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The page count comes from the length of the table, not from the files present in
        // imageDir.
        return IndexTable.values.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The inflated page view is itself the key object returned by instantiateItem.
        return view == object;
    }

    /**
     * The file name is "bg0" plus position + 1: page 0 loads bg01.png, page 8 loads bg09.png, and
     * page 9 would ask for bg010.png.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ImageView image;
        View itemView = inflater.inflate(R.layout.pager_item, container, false);
        image = (ImageView) itemView.findViewById(R.id.imageView);

        // Backgrounds are numbered from 1
        Glide.with(context).load(DataUnpacker.imageDir + "bg0" + (position + 1) + ".png")
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(image);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casts to LinearLayout, so pager_item's root view must be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

}
