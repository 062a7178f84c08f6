/*
 * Backs a gallery grid from a media cursor, with an extra first cell that shows an open-camera
 * image. Positions after the first map to cursor row position minus one. Each row becomes a
 * GalleryModel whose file Picasso loads, cropped to a third of the screen width. A map of selected
 * ids, handed in through setSelectedIds, decides which cells show the selection marker.
 */
package com.solnelix.bebo.Adapters;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.AQuery;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.GalleryModel;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.SquareImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;

public class GalleryAdapter extends BaseAdapter
{
    /**
     * Replaced through updateCursor. A null or closed cursor leaves only the camera cell.
     */
    private Cursor cursor;
    private HashMap<String,GalleryModel> selected_ids = new HashMap<String, GalleryModel>();
    private AQuery aq = new AQuery(LifeCycleConsts.getContext());
    /**
     * This inset is applied only to the camera cell; photo cells reset their padding to zero.
     */
    private int    padding = (int)DisplayHelper.pxFromDp(35);
    /**
     * Cells are square, each a third of the display width. On a 1080-pixel-wide display that is
     * 360 by 360 pixels for Picasso's resize.
     */
    private int    width   = DisplayHelper.getDisplaySize().x/3;
    private int    height   = width;

    public void updateCursor(Cursor cursor)
    {
        this.cursor = cursor;
        this.notifyDataSetChanged();
    }

    @Override public int getCount()
    {
        // Starts at 1 for the camera cell, so a cursor of 20 rows gives 21 cells.
        int result = 1;
        if(this.cursor!=null && !this.cursor.isClosed()) result += this.cursor.getCount();
        return result;
    }
    @Override public GalleryModel getItem(int position)
    {
        GalleryModel result = null;
        if(this.cursor!=null && !cursor.isClosed())
        {
            // Takes a cursor index, not an adapter position; getView passes position minus one.
            // The model is built right after the move, while the shared cursor still points at
            // that row.
            this.cursor.moveToPosition(position);
            result = new GalleryModel(this.cursor);
        }
        return result;
    }
    @Override public long getItemId(int position)
    {
        return 0;
    }
    @Override public View getView(int position, View convertView, ViewGroup parent)
    {
        View convertedView;
        if(convertView==null) {convertedView = LifeCycleConsts.getActivity().getLayoutInflater().inflate(R.layout.item_gallery,null);}
        else                  {convertedView = convertView;}
        GalleryHolder galleryHolder = (GalleryHolder)convertedView.getTag();
        if(galleryHolder==null) {galleryHolder = new GalleryHolder(convertedView);}
        if(position==0)
        {
            galleryHolder.picture.setImageResource(R.drawable.photo_opencamera);
            galleryHolder.picture.setPadding(this.padding,this.padding,this.padding,this.padding);
            // The camera cell never shows the selection marker, even on a recycled view that had
            // it.
            aq.id(galleryHolder.selected).invisible();
        }
        else
        {
            // Cleared before the asynchronous Picasso load, so a recycled cell does not show its
            // previous photo in the meantime.
            galleryHolder.picture.setImageDrawable(null);
            galleryHolder.picture.setPadding(0,0,0,0);
            // Shifts by one because adapter position 0 is the camera cell.
            GalleryModel galleryModel = this.getItem(position-1);
            galleryHolder.galleryModel = galleryModel;
            if(galleryModel!=null)
            {
                // Loads the file at the row's data path, resized to width by height and
                // center-cropped; noFade skips the fade-in.
                Picasso.with(LifeCycleConsts.getContext()).load(new File(galleryModel.getData())).resize(this.width, this.height).centerCrop().noFade().into(galleryHolder.picture);
            }
            // Selection is looked up with the model's id as the map key.
            if(this.selected_ids.containsKey(galleryHolder.galleryModel.getId())) {aq.id(galleryHolder.selected).visible();}
            else                                                                  {aq.id(galleryHolder.selected).invisible();}
        }
        convertedView.setTag(galleryHolder);
        return convertedView;
    }
    /**
     * The map is kept by reference and no notify is made here, so the change shows as rows are
     * next bound by getView.
     */
    public void setSelectedIds(HashMap<String,GalleryModel> selected_ids)
    {
        this.selected_ids = selected_ids;
    }

    public class GalleryHolder
    {
        public GalleryModel galleryModel;

        @InjectView(R.id.picture)   public SquareImageView picture;
        @InjectView(R.id.selected)  public ImageView       selected;

        public GalleryHolder(View view)
        {
            ButterKnife.inject(this, view);
        }
    }
}
