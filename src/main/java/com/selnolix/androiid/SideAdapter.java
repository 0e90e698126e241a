/*
 * Fills the navigation drawer list from two parallel arrays of labels and icon resources. Each row
 * gets its label and icon by position. A tap on a row is handled by its adapter position.
 * Positions 0–5 open fixed activities, 6 shares an app link through a chooser, and 7 clears stored
 * preferences and restarts at Login. The order of the arrays must match this fixed position order.
 */
package com.selnolix.androiid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolix.androiid1.R;

public class SideAdapter extends RecyclerView.Adapter<SideAdapter.ViewHolderSide> {

    public String[] names;
    public int[] icons;
    public Context context;
    public DrawerLayout drawerLayout;
    /**
     * Used only by the share entry; an empty value switches to the built-in fallback link.
     */
    public String appLink = "";

    public SideAdapter(Context context, String name[], int icon[], DrawerLayout drawerLayout, String appLink) {
        this.context = context;
        this.names = name;
        this.icons = icon;
        this.drawerLayout = drawerLayout;
        this.appLink = appLink;
    }

    @Override
    public SideAdapter.ViewHolderSide onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderSide(LayoutInflater.from(context).inflate(R.layout.sideitemlayout, parent, false));
    }

    @Override
    public void onBindViewHolder(SideAdapter.ViewHolderSide holder, int position) {
        holder.name.setText(names[position]);
        holder.icon.setImageResource(icons[position]);
    }

    @Override
    public int getItemCount() {
        // The count comes from icons, so names must have at least as many entries, or
        // onBindViewHolder throws ArrayIndexOutOfBoundsException.
        return icons.length;
    }

    public class ViewHolderSide extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView icon;

        public ViewHolderSide(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position can be RecyclerView.NO_POSITION (-1) during a layout change;
                    // that value, or any position above 7, matches no case and the tap is ignored.
                    switch (getAdapterPosition()) {
                        case 0:
                            context.startActivity(new Intent(context, Profile.class));
                            break;
                        case 1:
                            context.startActivity(new Intent(context, AddMeNow.class));
                            break;
                        case 2:
                            context.startActivity(new Intent(context, WithMeNow.class));
                            break;
                        case 3:
                            context.startActivity(new Intent(context, BHistory.class));
                            break;
                        case 4:
                            context.startActivity(new Intent(context, WHistory.class));
                            break;
                        case 5:
                            context.startActivity(new Intent(context, RatesGm.class));
                            break;
                        case 6:
                            // Any exception while building or starting the share chooser is
                            // dropped, and the tap does nothing.
                            try {

                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                                String sAux = "\n*100% Trusted Matka App:*\n\n";
                                if (appLink.equalsIgnoreCase("")) {
                                    sAux += "https://share-app.example/play/\n\n";
                                } else {
                                    sAux += appLink + "\n\n";
                                }
                                i.putExtra(Intent.EXTRA_TEXT, sAux);
                                context.startActivity(Intent.createChooser(i, "Share via"));

                            } catch (Exception e) {

                            }
                            break;
                        case 7:
                            // Clears every key in the preferences file named after the package.
                            // commit() writes synchronously, so the data is gone before Login
                            // starts.
                            SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                            pref.edit().clear().commit();
                            // NEW_TASK together with CLEAR_TASK replaces the current task, so Back
                            // from Login cannot reach the signed-in screens. NEW_TASK also allows
                            // starting from a non-activity context.
                            context.startActivity(new Intent(context, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            break;
                    }

                }
            });
        }
    }

}
