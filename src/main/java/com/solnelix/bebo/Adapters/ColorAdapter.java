/*
 * Shows the colors of one named bundle, loaded from the greenDAO color table in ascending position
 * order, and marks one of them as selected. updateColors and setSelected_color_id each change
 * state and then notify. getView then redraws every row with the current list and selection.
 */
package com.solnelix.bebo.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.AQuery;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Color;
import com.solnelix.bebo.ColorDao;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.R;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ColorAdapter extends BaseAdapter {

    private List<Color> colors;
    private AQuery aq = new AQuery(LifeCycleConsts.getContext());
    /**
     * Null means nothing has been chosen yet; getView then marks the first row.
     */
    private String selected_color_id;

    public void updateColors(String color_bundle_name) {
        if (color_bundle_name != null) {
            ColorDao colorDao = ChattyDao.getInstance().getColorDao();
            QueryBuilder<Color> qb = colorDao.queryBuilder().where(ColorDao.Properties.Bundle_name.eq(color_bundle_name));
            qb.orderAsc(ColorDao.Properties.Position);
            // list() runs the query at once, so later changes to the table show only after another
            // updateColors call.
            colors = qb.list();
        } else colors = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = 0;
        if (colors!=null) size = colors.size();
        return size;
    }

    @Override
    public Color getItem(int i) {
        Color color = null;
        // Out-of-range positions and an empty or cleared bundle give null, which getView skips.
        if (colors!=null && i < colors.size()) {
            color = colors.get(i);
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
            convertView = mInflater.inflate(R.layout.item_color, null);
        }

        // The holder is kept in the view's tag, so a recycled row reuses its bound views instead
        // of looking them up again.
        ColorHolder cHolder = (ColorHolder) convertView.getTag();

        if (cHolder == null) {
            cHolder = new ColorHolder(convertView);
        }

        Color color = getItem(i);

        if (color != null) {
            cHolder.setColor(color);
            String color1 = color.getColor1();
            if (color1 != null) {
                cHolder.item_color.setBackgroundColor(android.graphics.Color.parseColor(color.getColor1()));
            }

            // The check mark goes to the first row when no id is chosen, otherwise to each row
            // whose color id equals it. Example: with a null id and five colors only row 0 is
            // marked; after the third color's id is chosen only row 2 is.
            if (selected_color_id == null  && i == 0 ) {
                aq.id(cHolder.item_color_selected).visible();
            } else if (color.getColor_id().equals(selected_color_id)) {
                aq.id(cHolder.item_color_selected).visible();
            } else {
                aq.id(cHolder.item_color_selected).gone();
            }


        }

        convertView.setTag(cHolder);


        return convertView;
    }

    public void setSelected_color_id(String selected_color_id) {
        this.selected_color_id = selected_color_id;
        notifyDataSetChanged();
    }

    public class ColorHolder {
        @InjectView(R.id.item_color)
        RelativeLayout item_color;
        @InjectView(R.id.item_color_selected)
        ImageView item_color_selected;
        Color color;
        public Color getColor() {
            return color;
        }

        public void setColor(Color color) {
            this.color = color;
        }

        public ColorHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
