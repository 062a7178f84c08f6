/*
 * Lists the fixed drawing colors from an integer array resource, one swatch per entry. The array
 * is read once in the constructor from the current activity. getView paints each row's swatch with
 * its color and records that color in the row's holder.
 */
package com.solnelix.bebo.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.R;

public class DrawColorAdapter extends BaseAdapter {

    private int[] colors;

    public DrawColorAdapter() {
        // The resource values are packed ARGB ints, passed straight to setBackgroundColor in
        // getView.
        colors = LifeCycleConsts.getActivity().getResources().getIntArray(R.array.colorNumberList);
    }

    @Override
    public int getCount() {
        int size = 0;
        if (colors != null) size = colors.length;
        return size;
    }

    @Override
    public Integer getItem(int i) {
        Integer color = null;
        // Positions past the end of the array give null, which getView skips.
        if (colors != null && i < colors.length) {
            color = colors[i];
        }
        return color;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater mInflater = LifeCycleConsts.getActivity().getLayoutInflater();

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_draw_color, null);
        }

        // Holders live in the view tag, so a reused row keeps its bound swatch view.
        ColorHolder cHolder = (ColorHolder) convertView.getTag();

        if (cHolder == null) {
            cHolder = new ColorHolder(convertView);
        }

        Integer color = getItem(i);

        if (color != null) {
            cHolder.item_color.setBackgroundColor(color);

            cHolder.setColor(color.intValue());

        }

        convertView.setTag(cHolder);

        return convertView;
    }

    public class ColorHolder {
        @InjectView(R.id.item_draw_color)
        ImageView item_color;

        int color;
        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
        public ColorHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
