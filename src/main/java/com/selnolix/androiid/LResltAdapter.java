/*
 * Shows each market from the list Home fetched as a row with opening and closing times, a result
 * value and a play-or-closed image. Times arrive as 24-hour H:mm text; getTime turns them into
 * 12-hour labels, and checkOpnCloz compares them with the current time to decide whether that time
 * is still ahead today. Tapping a row opens TypeOfBidding while the closing time is ahead and the
 * market is not flagged disabled; otherwise it shows a closed dialog. The chart icon opens ChartMe
 * whatever the market state. The list is only read, never changed.
 */
package com.selnolix.androiid;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolix.androiid.Models.LiveMartsPojo;
import com.selnolix.androiid1.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LResltAdapter extends RecyclerView.Adapter<LResltAdapter.LResltHolder> {

    /**
     * Latest dialog shown by any row; each OK button dismisses whichever dialog this field holds
     * at that moment, and a new tap replaces it.
     */
    public AlertDialog finalDialog = null;
    public Context context;
    /**
     * Untyped list; every entry is cast to LiveMartsPojo, so an element of any other type throws
     * ClassCastException when it is bound or tapped.
     */
    public ArrayList arrayList;

    public LayoutInflater inflater = null;

    public LResltAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.arrayList = arrayList;

        inflater = LayoutInflater.from(this.context);
    }

    @NonNull
    @Override
    public LResltHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LResltHolder(inflater.inflate(R.layout.home_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LResltHolder holder, int position) {

        // This cast sits outside the try, so a wrong entry type ends the bind with an exception.
        // Failures after it are swallowed and can leave the row partly filled.
        LiveMartsPojo martsPojo = (LiveMartsPojo) arrayList.get(position);
        try {
            // getTime returns nothing when the text does not parse as H:mm, and the label is then
            // left untouched.
            if (!getTime(martsPojo.getMarketOpeningTime()).equalsIgnoreCase("nothing")) {
                holder.openTime.setText("OPEN : " + getTime(martsPojo.getMarketOpeningTime()));
            }
            if (!getTime(martsPojo.getMarketClosingTime()).equalsIgnoreCase("nothing")) {
                holder.closeTime.setText("CLOSE : " + getTime(martsPojo.getMarketClosingTime()));
            }
            holder.name.setText(martsPojo.getMarket_name().toUpperCase());

            try {
                holder.number.setText(String.valueOf(martsPojo.getMarket_result()));
            } catch (Exception e) {

            }

            // The play image needs both conditions: one of the two times still ahead today, and
            // isMarketDisable equal to false, ignoring case. Example at 14:00 with open 10:00 and
            // close 16:00: close is still ahead, so a market flagged false shows pbtn. After 16:00
            // both checks fail and cbutton shows.
            if (checkOpnCloz(martsPojo.getMarketClosingTime(), martsPojo) || checkOpnCloz(martsPojo.getMarketOpeningTime(), martsPojo)) {
                if (martsPojo.getIsMarketDisable().equalsIgnoreCase("false")) {
                    holder.pc_btn.setImageResource(R.drawable.pbtn);
                } else {
                    holder.pc_btn.setImageResource(R.drawable.cbutton);
                }
            } else {
                holder.pc_btn.setImageResource(R.drawable.cbutton);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (arrayList != null)
            return arrayList.size();
        return 0;
    }

    /**
     * Holds one row's views and sets both click listeners once per holder. The listeners look up
     * the market with getAdapterPosition at click time, so a recycled holder acts on the row it
     * currently shows.
     */
    public class LResltHolder extends RecyclerView.ViewHolder {

        public TextView openTime, closeTime, name, number;
        public ImageView pc_btn, chrtbtn;

        public LResltHolder(@NonNull View itemView) {
            super(itemView);

            openTime = itemView.findViewById(R.id.openTime);
            closeTime = itemView.findViewById(R.id.closeTime);
            name = itemView.findViewById(R.id.name);
            number = itemView.findViewById(R.id.number);
            pc_btn = itemView.findViewById(R.id.pc_btn);
            chrtbtn = itemView.findViewById(R.id.chrtbtn);

            chrtbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the market name, opening time and closing time as extras m_name, open
                    // and close, the same keys the bidding screen receives.
                    context.startActivity(new Intent(context,ChartMe.class)
                            .putExtra("m_name", ((LiveMartsPojo) arrayList.get(getAdapterPosition())).getMarket_name())
                            .putExtra("open", ((LiveMartsPojo) arrayList.get(getAdapterPosition())).getMarketOpeningTime())
                            .putExtra("close", ((LiveMartsPojo) arrayList.get(getAdapterPosition())).getMarketClosingTime()));
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveMartsPojo martsPojo = (LiveMartsPojo) arrayList.get(getAdapterPosition());
                    // A disabled market always gets the closed dialog, whatever the time. Other
                    // markets open bidding only while the closing time is still ahead; unlike the
                    // row image, the opening time plays no part here.
                    if (martsPojo.getIsMarketDisable().equalsIgnoreCase("true")) {

                        try {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            // The closed layout is inflated with no parent because the dialog
                            // supplies its own container.
                            final View popupInputDialogView = LayoutInflater.from(context).inflate(R.layout.closed, null);
                            alertDialogBuilder.setView(popupInputDialogView);

                            final TextView okay = popupInputDialogView.findViewById(R.id.button_ok);

                            okay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (finalDialog != null) {
                                        finalDialog.dismiss();
                                    }
                                }
                            });

                            finalDialog = alertDialogBuilder.create();

                            if (finalDialog != null) {
                                finalDialog.show();
                            }
                        }catch (Exception e){}

                    } else {
                        if (checkOpnCloz(martsPojo.getMarketClosingTime(), martsPojo)){
                            try {
                                Intent intent = new Intent(context, TypeOfBidding.class).putExtra("m_name", martsPojo.getMarket_name()).putExtra("open", martsPojo.getMarketOpeningTime()).putExtra("close", martsPojo.getMarketClosingTime());
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is
                                // not an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                final View popupInputDialogView = LayoutInflater.from(context).inflate(R.layout.closed, null);
                                alertDialogBuilder.setView(popupInputDialogView);

                                final TextView okay = popupInputDialogView.findViewById(R.id.button_ok);

                                okay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (finalDialog != null) {
                                            finalDialog.dismiss();
                                        }
                                    }
                                });

                                finalDialog = alertDialogBuilder.create();

                                if (finalDialog != null) {
                                    finalDialog.show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true while the current time is before reference today. reference must look like
     * "H:mm" or "HH:mm". Text without a colon, or with non-numeric parts, returns false, so the
     * market counts as closed.
     */
    public final boolean checkOpnCloz(String reference, LiveMartsPojo martsO) {
        // local current date and time
        String dateTimeInString = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa").format(new Date());

        // Both times are formatted with the same pattern on today's date, and HH is zero-padded,
        // so plain string order matches time order. At 14:05:30 against reference 15:00, the
        // strings first differ at the hour, 14 before 15, so the result is true; at exactly
        // 15:00:00 they are equal and the result is false.
        String[] time = reference.split(":");
        //Get an instance of the Calendar class
        Calendar calendar = Calendar.getInstance();

        //Set the hour and minute from the reference time, seconds to 0
        try {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
        // Seconds are zeroed so the reference is the start of that minute; the pattern has no
        // milliseconds, so they do not affect the comparison.
        calendar.set(Calendar.SECOND, 0);

        // Format the reference time the same way as the current time
        DateFormat referenceTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");

        String dateInString = referenceTimeFormat.format(calendar.getTime());

        return dateTimeInString.compareTo(dateInString) < 0;
    }

    /**
     * Converts 24-hour text to a 12-hour label, for example 15:30 becomes 03:30 PM and 9:05
     * becomes 09:05 AM. Any parse failure, including null input, returns the marker nothing, which
     * onBindViewHolder checks for.
     */
    public final String getTime(String time) {

        try {
            // Old String format
            String pattern = "HH:mm";

            // Creating date format
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat(pattern);

            // Parsing the Time Period
            Date date = simpleDateFormat.parse(time);

            // New String Pattern format using
            // 12 Hour format using am pm
            String patternRequired = "hh:mm aa";

            // Creating date format
            SimpleDateFormat simpleDateFormatNew =
                    new SimpleDateFormat(patternRequired);

            // Formatting the time to the new pattern
            String s_time = simpleDateFormatNew.format(date);

            // Uppercasing puts the AM or PM marker in upper case whatever case the locale's
            // formatter uses.
            return s_time.toUpperCase();
        } catch (Exception e) {

            return "nothing";
        }
    }
}
