/*
 * Backs an image slider: each bind starts a LoadImageTask that loads the item's string into the
 * holder's ImageView, and a null list gives zero items.
 */
package com.selnolix.androiid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnolix.androiid1.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.ViewHolderS> {

    /**
     * The list is a raw type, and entries are cast to String at bind time, so any other element
     * type throws ClassCastException.
     */
    public List list;
    public Context context;

    public SliderAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolderS onCreateViewHolder(ViewGroup parent) {
        // Inflated with a null parent, so the item root's layout parameters are not resolved
        // against the slider.
        return new ViewHolderS(LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_view_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolderS viewHolder, int position) {
        LoadImageTask loadImageTask = new LoadImageTask(viewHolder.auto_imageslider_iv);
        loadImageTask.execute((String) list.get(position));
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    public class ViewHolderS extends SliderViewAdapter.ViewHolder {

        public ImageView auto_imageslider_iv;

        public ViewHolderS(View itemView) {
            super(itemView);
            auto_imageslider_iv = itemView.findViewById(R.id.auto_imageslider_iv);
        }
    }
}
