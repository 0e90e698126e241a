/*
 * Binds BData bid records to b_item_history rows the way the full adapter does, with three
 * differences. It labels the amount in points. It matches the session type "Jodi Digit" only as a
 * whole value. It writes nothing to the status view, which keeps its layout state.
 */
package com.selnolix.androiid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolix.androiid.Models.BData;
import com.selnolix.androiid1.R;

import java.util.ArrayList;

public class BHistoryAdapterSpecific extends RecyclerView.Adapter<BHistoryAdapterSpecific.BHistoryHolderSpacific> {


    public Context context;
    public ArrayList<BData> arrayList;

    /**
     * Keeps the caller's list by reference; its size at each call is the item count.
     */
    public BHistoryAdapterSpecific(Context context, ArrayList<BData> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public BHistoryHolderSpacific onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BHistoryHolderSpacific(LayoutInflater.from(context)
                .inflate(R.layout.b_item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BHistoryHolderSpacific holder, int position) {

        BData data = arrayList.get(position);

        // Each bind writes time over date, "market (type)", the amount followed by " Points", and
        // the digit.
        holder.text_date.setText(data.getbTime() + "\n" + data.getbDate());
        holder.text_b_type.setText(data.getmName() + " (" + data.getpType() + ")");
        holder.text_pts.setText(data.getbAout() + " Points");
        holder.text_b_digit.setText("Digit : " + data.getbDigit());

        // Comparisons ignore case but need the whole value: "jodi digit" becomes "Jodi", while
        // "Jodi" alone falls through and clears the label, which also wipes any text left from a
        // recycled row.
        if (data.getmBtType().equalsIgnoreCase("open")) {
            holder.text_session.setText("Session : Open");
        } else if (data.getmBtType().equalsIgnoreCase("close")) {
            holder.text_session.setText("Session : Close");
        } else if (data.getmBtType().equalsIgnoreCase("Jodi Digit")) {
            holder.text_session.setText("Jodi");
        } else {
            holder.text_session.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class BHistoryHolderSpacific extends RecyclerView.ViewHolder {

        public TextView text_session, text_b_status, text_pts, text_b_digit, text_date, text_b_type;

        public BHistoryHolderSpacific(@NonNull View itemView) {
            super(itemView);

            text_session = itemView.findViewById(R.id.text_session);
            text_b_status = itemView.findViewById(R.id.text_b_status);
            text_pts = itemView.findViewById(R.id.text_pts);
            text_b_digit = itemView.findViewById(R.id.text_b_digit);
            text_date = itemView.findViewById(R.id.text_date);
            text_b_type = itemView.findViewById(R.id.text_b_type);
        }
    }
}
