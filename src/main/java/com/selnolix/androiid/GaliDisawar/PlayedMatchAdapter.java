/*
 * Turns a list of bet records (BData) into RecyclerView rows, and WinsGaliDiswar uses it for its
 * win history. The adapter keeps the caller's list and inflates played_match_item for each row.
 * The holder looks up its six text views once. bindData maps each record's status and bet type to
 * a label and a colour.
 */
package com.selnolix.androiid.GaliDisawar;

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

public class PlayedMatchAdapter extends RecyclerView.Adapter<PlayedMatchAdapter.PlayedMatchHolder> {

    public final Context context;
    /**
     * This is a raw list, and every element must be a BData, because onBindViewHolder casts each
     * element. Any other type throws ClassCastException at bind time.
     */
    public final ArrayList arrayList;

    public PlayedMatchAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public PlayedMatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.played_match_item, parent, false);
        return new PlayedMatchHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayedMatchHolder holder, int position) {
        holder.bindData((BData) arrayList.get(position), context);
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so the caller's later changes appear only after the adapter
        // is notified or replaced.
        return arrayList.size();
    }

    public static class PlayedMatchHolder extends RecyclerView.ViewHolder {

        public final TextView points, betDigit, date, betStatus, session, playType;

        public PlayedMatchHolder(@NonNull View itemView) {
            super(itemView);

            points = itemView.findViewById(R.id.points);
            betDigit = itemView.findViewById(R.id.betdigit);
            date = itemView.findViewById(R.id.date);
            betStatus = itemView.findViewById(R.id.betstatus);
            session = itemView.findViewById(R.id.session);
            playType = itemView.findViewById(R.id.playtype);

            // The status view is made visible once per holder, so every row, including recycled
            // ones, shows it.
            betStatus.setVisibility(View.VISIBLE);
        }

        public void bindData(BData pojo, Context context) {
            // The time is shown above the date, separated by a newline.
            date.setText(pojo.getbTime() + "\n" + pojo.getbDate());
            points.setText(pojo.getbAout() + " Rs");
            betDigit.setText("Digit : " + pojo.getbDigit());

            // Only the exact strings "pending", "win" and "loose" are matched. For any other
            // status, the text and colour stay as this recycled holder last had them. A null
            // status throws NullPointerException in a string switch.
            switch (pojo.getbStatus()) {
                case "pending":
                    betStatus.setText("Result Pending");
                    betStatus.setTextColor(context.getResources().getColor(R.color.dark));
                    break;
                case "win":
                    betStatus.setText("Win");
                    betStatus.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case "loose":
                    betStatus.setText("Loose");
                    betStatus.setTextColor(context.getResources().getColor(R.color.red));
                    break;
            }

            // Unlike the status switch, this one has a default that clears the session label, and
            // it shortens "Jodi Digit" to "Jodi".
            switch (pojo.getmBtType()) {
                case "Left Digit":
                    session.setText("Left Digit");
                    break;
                case "Right Digit":
                    session.setText("Right Digit");
                    break;
                case "Jodi Digit":
                    session.setText("Jodi");
                    break;
                default:
                    session.setText("");
            }

            // For example, a market name "X" with play type "Y" gives "X (Y)".
            playType.setText(pojo.getmName() + " (" + pojo.getpType() + ")");
        }
    }
}
