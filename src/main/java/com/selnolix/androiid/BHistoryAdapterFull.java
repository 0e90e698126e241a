/*
 * Binds each BData bid record to a row of b_item_history for the full bid history list used by
 * BHistory. onBindViewHolder formats the time and date, the market and type, the amount in rupees
 * and the digit. It then maps the session type and the bid status to labels, and also maps the
 * status to a text colour. The holder looks up the six row views once, so rebinding only sets
 * text.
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

public class BHistoryAdapterFull extends RecyclerView.Adapter<BHistoryAdapterFull.BHistoryHolderFull> {


    public Context context;
    public ArrayList<BData> arrayList;

    /**
     * The list is kept by reference, so getItemCount and binding read whatever it holds at that
     * moment.
     */
    public BHistoryAdapterFull(Context context, ArrayList<BData> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public BHistoryHolderFull onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BHistoryHolderFull(LayoutInflater.from(context)
                .inflate(R.layout.b_item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BHistoryHolderFull holder, int position) {

        BData data = arrayList.get(position);

        // Time sits above date on two lines; an mName of "Main" with a pType of "Single" gives
        // "Main (Single)" below.
        holder.text_date.setText(data.getbTime() + "\n" + data.getbDate());
        holder.text_b_type.setText(data.getmName() + " (" + data.getpType() + ")");
        holder.text_pts.setText(data.getbAout() + " Rs");
        holder.text_b_digit.setText("Digit : " + data.getbDigit());

        // "open" and "close" must match exactly apart from case, while the third test is a
        // substring match, so "Jodi Digit" or "jodi" both become "Jodi"; anything else clears the
        // label.
        if (data.getmBtType().equalsIgnoreCase("open")) {
            holder.text_session.setText("Session : Open");
        } else if (data.getmBtType().equalsIgnoreCase("close")) {
            holder.text_session.setText("Session : Close");
        } else if (data.getmBtType().toUpperCase().contains("jodi".toUpperCase())) {
            holder.text_session.setText("Jodi");
        } else {
            holder.text_session.setText("");
        }

        // Status is compared case-insensitively against three values, each with its own text and
        // colour resource.
        if (data.getbStatus().equalsIgnoreCase("pending")) {
            holder.text_b_status.setText("Result Pending");
            holder.text_b_status.setTextColor(context.getResources().getColor(R.color.background));
        } else if (data.getbStatus().equalsIgnoreCase("win")) {
            holder.text_b_status.setText("Win");
            holder.text_b_status.setTextColor(context.getResources().getColor(R.color.green));
        } else if (data.getbStatus().equalsIgnoreCase("loose")) {
            holder.text_b_status.setText("Loose");
            holder.text_b_status.setTextColor(context.getResources().getColor(R.color.red));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class BHistoryHolderFull extends RecyclerView.ViewHolder {

        public TextView text_session, text_b_status, text_pts, text_b_digit, text_date, text_b_type;

        public BHistoryHolderFull(@NonNull View itemView) {
            super(itemView);

            text_session = itemView.findViewById(R.id.text_session);
            text_b_status = itemView.findViewById(R.id.text_b_status);
            text_pts = itemView.findViewById(R.id.text_pts);
            text_b_digit = itemView.findViewById(R.id.text_b_digit);
            text_date = itemView.findViewById(R.id.text_date);
            // Set visible once when the holder is made; binding only changes its text and colour.
            text_b_status.setVisibility(View.VISIBLE);
            text_b_type = itemView.findViewById(R.id.text_b_type);

        }
    }
}
