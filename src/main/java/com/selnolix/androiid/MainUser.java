/*
 * Shows the list of markets fetched from the server, each with open and close times, name and
 * result, beneath a one-image auto-scrolling slider. onResume and the swipe-to-refresh gesture
 * both call getMarts, which enqueues the request and installs a fresh LResltAdapter over the
 * received list. The raw arrayList field holds the response body, and the inner adapter casts each
 * element back to LiveMartsPojo when binding. A first back press only warns; the next one closes
 * every activity of the task.
 */
package com.selnolix.androiid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnolix.androiid.Models.LiveMartsPojo;
import com.selnolix.androiid.Retrofit.ApiCall;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitOk;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;
import com.smarteist.autoimageslider.SliderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainUser extends AppCompatActivity {

    public RecyclerView recyerview_marts;
    public SwipeRefreshLayout swipe_refresh_layout;
    public ArrayList arrayList;
    public SliderView image_slider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_user);

        recyerview_marts = findViewById(R.id.recyerview_marts);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);
        image_slider = findViewById(R.id.image_slider);

        recyerview_marts.setLayoutManager(new LinearLayoutManager(this));
        swipe_refresh_layout.setColorSchemeResources(R.color.background);
        recyerview_marts.setHasFixedSize(true);

        // Any exception here, such as a null focused view while the screen is still being created,
        // is swallowed so onCreate continues.
        try {
            InputMethodManager imm = (InputMethodManager) MainUser.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

        sliderViewInit();

        swipe_refresh_layout.setOnRefreshListener(() -> {
            try {
                // getMarts is asynchronous, so this toast and the setRefreshing(false) below run
                // before any new data arrives, and the spinner stops at once.
                getMarts();
                Toast.makeText(MainUser.this, "Refreshing Markets", Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }

            swipe_refresh_layout.setRefreshing(false);
        });
    }

    @Override
    public void onResume() {
        // Since onResume also follows onCreate, the list loads on first display and again each
        // time the screen returns to the foreground.
        getMarts();
        super.onResume();
    }

    public int backPress = 0;

    @Override
    public void onBackPressed() {
        // The first press only warns and bumps the counter; from then on every press calls
        // finishAffinity, which finishes this and all activities below it in the task.
        if (backPress == 0) {
            Toast.makeText(this, "Press Back Again To Exit", Toast.LENGTH_SHORT).show();
            ++backPress;
        } else {
            super.onBackPressed();
            finishAffinity();
        }
    }

    // Loads the market list; retries a second later on any unsuccessful response or failure
    public final void getMarts() {
        if (NetworkCheck.isConnected(this)) {
            Call<ArrayList<LiveMartsPojo>> call = RetrofitOk.getRetrofitInstance().create(ApiCall.class).getMarts("kguru");
            call.enqueue(new Callback<ArrayList<LiveMartsPojo>>() {
                @Override
                public void onResponse(@NonNull Call<ArrayList<LiveMartsPojo>> call, @NonNull Response<ArrayList<LiveMartsPojo>> response) {
                    // A successful reply with a null or empty list changes nothing and leaves any
                    // previous adapter in place; only unsuccessful codes and failures retry.
                    if (response.isSuccessful()) {
                        arrayList = response.body();
                        if (arrayList != null) {
                            if (arrayList.size() > 0) {
                                // A new adapter is built for each load, replacing the old one
                                // rather than updating its data.
                                recyerview_marts.setAdapter(new LResltAdapter(MainUser.this, arrayList));
                                recyerview_marts.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        NetworkCheck.retryLater(MainUser.this, MainUser.this::getMarts);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ArrayList<LiveMartsPojo>> call, @NonNull Throwable t) {
                    NetworkCheck.retryLater(MainUser.this, MainUser.this::getMarts);
                }
            });
        } else {
            SharedPref.noInternet(this);
        }
    }

    public final void sliderViewInit() {
        List<String> sliderDataArrayList = new ArrayList<>();
        // The slider has a single image, addressed relative to the API base URL.
        sliderDataArrayList.add(RetrofitOk.baseUrl() + "User/images/Untitled.jpg");
        try {
            SliderAdapter sliderAdapter = new SliderAdapter(this, sliderDataArrayList);
            image_slider.setSliderAdapter(sliderAdapter);
            // Pages turn every three seconds; any exception while setting up the adapter hides the
            // slider instead of failing the screen.
            image_slider.setScrollTimeInSec(3);
            image_slider.setAutoCycle(true);
            image_slider.startAutoCycle();
        } catch (Exception e) {
            image_slider.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each LiveMartsPojo to a row of home_list_item_mainuser, holding its own reference to
     * the list passed in.
     */
    public class LResltAdapter extends RecyclerView.Adapter<LResltAdapter.LResltHolder> {

        public AlertDialog finalDialog = null;
        public Context context;
        public ArrayList arrayList;
        public LayoutInflater inflater = null;

        public LResltAdapter(Context context, ArrayList arrayList) {
            this.context = context;
            this.arrayList = arrayList;
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public LResltHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LResltHolder(inflater.inflate(R.layout.home_list_item_mainuser, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LResltHolder holder, int position) {
            LiveMartsPojo model = (LiveMartsPojo) arrayList.get(position);
            try {
                // getTime returns "nothing" for a time it cannot parse, and in that case the
                // matching TextView is not set.
                if (!getTime(model.getMarketOpeningTime()).equalsIgnoreCase("nothing")) {
                    holder.openTime.setText("OPEN : " + getTime(model.getMarketOpeningTime()));
                }
                if (!getTime(model.getMarketClosingTime()).equalsIgnoreCase("nothing")) {
                    holder.closeTime.setText("CLOSE : " + getTime(model.getMarketClosingTime()));
                }
                // Any exception, for example a null market name at toUpperCase, is ignored; fields
                // after the failing one stay unset for this row.
                holder.name.setText(model.getMarket_name().toUpperCase());
                holder.number.setText(String.valueOf(model.getMarket_result()));
            } catch (Exception ignored) {
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        // Converts "HH:mm" to "hh:mm AM/PM"; returns "nothing" if it can't be parsed
        public final String getTime(String input) {
            try {

                // Worked example: "18:05" gives "06:05 PM". Parsing is lenient and reads only a
                // leading match, so "14:30:00" still gives "02:30 PM" and "25:00" rolls over to
                // "01:00 AM"; null or text without a leading time reaches the catch.
                SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm");
                Date date = inFormat.parse(input);
                SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm aa");
                return outFormat.format(date).toUpperCase();
            } catch (Exception E) {
                return "nothing";
            }
        }

        /**
         * Looks up the four TextViews once per holder, so binding a recycled row needs no further
         * findViewById calls.
         */
        public class LResltHolder extends RecyclerView.ViewHolder {
            public TextView openTime, closeTime, number, name;

            public LResltHolder(@NonNull View itemView) {
                super(itemView);

                openTime = itemView.findViewById(R.id.openTime);
                closeTime = itemView.findViewById(R.id.closeTime);
                name = itemView.findViewById(R.id.name);
                number = itemView.findViewById(R.id.number);

            }
        }
    }
}
