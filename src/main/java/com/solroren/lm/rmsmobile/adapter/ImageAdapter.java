/*
 * Shows a list of bitmaps as image rows in the row_files layout, reusing rows through a ViewHolder
 * kept in the view tag. Each bind only sets the bitmap at that position.
 */
package com.solroren.lm.rmsmobile.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solroren.lm.rmsmobile.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private List<Bitmap> listBitmap;
    private AppCompatActivity context;
    private LayoutInflater mInflater;

    public ImageAdapter(AppCompatActivity context, List<Bitmap> listBitmap) {
        this.context = context;
        // Held by reference, so rows follow the caller's list on the next redraw.
        this.listBitmap = listBitmap;
    }

    @Override
    public int getCount() {
        return listBitmap.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Bitmap.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched from the activity on every bind, though the inflater is used only when a new row
        // is created.
        mInflater = context.getLayoutInflater();
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_files, null);
            holder = new ViewHolder();
            holder.imageObject = convertView.findViewById(R.id.imageObject);
            holder.tvFileName = convertView.findViewById(R.id.tvFileName);
            // Set once when the row is created; recycled rows keep this scale type.
            holder.imageObject.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }
        // position must be within the list's size, or get throws.
        holder.imageObject.setImageBitmap(listBitmap.get(position));
        return convertView;
    }

    static class ViewHolder {
        private ImageView imageObject;
        private TextView tvFileName;
    }
}
