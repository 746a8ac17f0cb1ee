/*
 * Shows FileModel entries as row_files rows, each with a file name and a thumbnail chosen by the
 * name's ending. A .jpg shows its photo bitmap at the inflated size, and .pdf, .doc and .docx show
 * fixed icons resized by setImageView. A set of selected positions is kept in a
 * SparseBooleanArray. selectView, toggleSelection and removeSelection change that set and then
 * call notifyDataSetChanged so the list redraws.
 */
package com.solroren.lm.rmsmobile.adapter;

import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solroren.lm.rmsmobile.R;
import com.solroren.lm.rmsmobile.model.FileModel;

import java.util.List;

public class FilesAdapter extends ArrayAdapter<FileModel> {

    private String TAG = FilesAdapter.class.getSimpleName();
    private AppCompatActivity context;
    private List<FileModel> listFiles;
    /**
     * Written only by setSelectedPosition; -1 means no position.
     */
    private int selectedPosition = -1; // no selection by default
    private LayoutInflater mInflater;
    /**
     * Holds only true entries, because selectView deletes a position instead of storing false, so
     * size() is the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public FilesAdapter(AppCompatActivity context, int textViewResourceId, List<FileModel> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.listFiles = objects;
        mSelectedItemsIds = new SparseBooleanArray();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Sets the image to 150 by 150 pixels, centred, changing the params object in place. The cast
     * requires the image's layout params to be FrameLayout ones.
     */
    private void setImageView(ViewHolder v) {
        v.image.getLayoutParams().width = 150;
        v.image.getLayoutParams().height = 150;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.image.getLayoutParams();
        params.gravity = Gravity.CENTER;
        v.image.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return listFiles.size();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array. removeSelection swaps in a new one, so a reference taken earlier
     * keeps the old selection.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        FileModel item = listFiles.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_files, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.imageObject);
            holder.fileName = convertView.findViewById(R.id.tvFileName);
            // A copy of the inflated size and gravity, which setImageView changes in place.
            holder.imageParams = new FrameLayout.LayoutParams(
                    (FrameLayout.LayoutParams) holder.image.getLayoutParams());
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        holder.fileName.setText(item.getFileName());
        // Extension checks are case-sensitive, so ".JPG" or ".PDF" match none of these. The image
        // is then left empty.
        holder.image.setImageDrawable(null);
        if (item.getFileName().endsWith(".jpg")) {
            // Gives the image a fresh copy of the inflated params, undoing the 150-pixel size a
            // recycled row may carry from a document item.
            holder.image.setLayoutParams(new FrameLayout.LayoutParams(holder.imageParams));
            holder.image.setImageBitmap(item.getPhoto());
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (item.getFileName().endsWith(".pdf")) {
            setImageView(holder);
            holder.image.setImageResource(R.mipmap.ic_pdf);
        }
        if (item.getFileName().endsWith(".doc") || item.getFileName().endsWith(".docx")) {
            setImageView(holder);
            holder.image.setImageResource(R.mipmap.ic_doc);
        }
        return convertView;
    }

    public void removeSelection() {
        // Replaced rather than cleared, which also drops every selected key.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, true);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * A missing key reads as false, so the first toggle selects a position and the second deletes
     * it. For example, toggling 3 twice leaves getSelectedCount at 0.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    @Override
    public void remove(FileModel object) {
        // Removes the first entry equal to object from the list held here, then redraws.
        listFiles.remove(object);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView image;
        TextView fileName;
        FrameLayout.LayoutParams imageParams;
    }
}
