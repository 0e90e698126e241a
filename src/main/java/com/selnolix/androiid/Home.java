/*
 * Drives the main screen after login: it binds the views, sets up a navigation drawer and an image
 * slider, and sends the user to Login when no stored key exists. Each onResume with a key starts
 * three requests, each posted to the main thread's Handler and sent through Retrofit. User data
 * fills the drawer header, the wallet balance and the side menu; support settings are copied into
 * SharedPreferences; the market list fills a RecyclerView through LResltAdapter. User data and
 * markets retry a second later on failure, and swipe-to-refresh repeats those two requests. p_key,
 * read once in onCreate, is the state these requests share.
 */
package com.selnolix.androiid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnolix.androiid.GaliDisawar.GaliDisawar;
import com.selnolix.androiid.Models.LiveMartsPojo;
import com.selnolix.androiid.Models.UserData;
import com.selnolix.androiid.Models.UserDataModel;
import com.selnolix.androiid.Retrofit.ApiCall;
import com.selnolix.androiid.Retrofit.NetworkCheck;
import com.selnolix.androiid.Retrofit.RetrofitOk;
import com.selnolix.androiid.Retrofit.SharedPref;
import com.selnolix.androiid1.R;
import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home extends AppCompatActivity {

    public AppCompatButton btnContact,btnAdd,galidisawar,withdraw;
    /**
     * Holds the last market list received by getMarts; it is untyped, and LResltAdapter casts each
     * entry to LiveMartsPojo.
     */
    public ArrayList arrayList;
    public SliderView image_slider;
    public TextView wall_blne,name;
    public RecyclerView recyerview_marts,homeSideRecyclerView;
    public SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Stored login key, set once in onCreate and passed by onResume and swipe refresh to
     * userDataSet; an empty value means no login.
     */
    public String p_key = "";

    public DrawerLayout drawerLayout;
    /**
     * Side menu labels and icons are parallel arrays: entry i of names is drawn with icons[i], so
     * both need the same length and order (eight entries each).
     */
    public String[] names;
    public int[] icons;
    /**
     * Counts back presses made while the drawer is closed; 0 shows the exit hint, and any other
     * value leaves the app.
     */
    public int backPress = 0;

    /**
     * Application id passed to OneSignal.initWithContext.
     */
    public String id = "YOUR_ONESIGNAL_APP_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        wall_blne = findViewById(R.id.wall_blne);
        recyerview_marts = findViewById(R.id.recyerview_marts);
        homeSideRecyclerView = findViewById(R.id.homeSideRecyclerView);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);
        image_slider = findViewById(R.id.image_slider);
        btnContact = findViewById(R.id.btnContact);
        btnAdd = findViewById(R.id.btnAdd);
        galidisawar = findViewById(R.id.galidisawar);
        withdraw = findViewById(R.id.withdraw);

        //Drawer and Layouts/Toolbar
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The user name sits in the drawer's first header view rather than in the activity layout,
        // so it is looked up there.
        View headerView = navigationView.getHeaderView(0);
        name = headerView.findViewById(R.id.usernameTextView);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's home button to the drawer; syncState then sets the
        // indicator to match the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout
                ,toolbar,R.string.open,R.string.close);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        actionBarDrawerToggle.syncState();
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.hamburger);
        //Drawer and Layouts/Toolbar

        recyerview_marts.setLayoutManager(new LinearLayoutManager(this));
        swipe_refresh_layout.setColorSchemeResources(R.color.background);
        recyerview_marts.setHasFixedSize(true);

        homeSideRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        names=new String[]{"Your Profile","Add Fund","Withdraw","Bids History","Win History","Game Rate","Share App","Logout"};
        icons=new int[]{R.drawable.profile,R.drawable.addd,R.drawable.with,R.drawable.history,R.drawable.ing,R.drawable.gamerate,R.drawable.sharee,R.drawable.logoutt};

        // getCurrentFocus returns null when no view has focus, which throws inside this block; the
        // empty catch lets onCreate carry on in that case.
        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){

        }

        // Posting to the main thread's Handler runs the OneSignal setup after onCreate returns.
        // Any exception from init or the permission request is swallowed, so the screen still
        // loads without push notifications.
        Handler handlerrr = new Handler();
        handlerrr.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //ONE SIGNAL
                    OneSignal.initWithContext(Home.this,id);

                    OneSignal.getNotifications().requestPermission(true, Continue.with(r -> {
                        if (r.isSuccess()) {
                            Boolean accepted = r.getData();

                        }
                    }));
                    //ONE SIGNAL
                } catch (Exception e) {
                }
            }
        });

        try{
            // p_key is read here, before onResume runs, so the first onResume already sees the
            // stored key. An empty key or a read failure opens Login and closes Home, so onResume
            // does not start Login a second time.
            p_key = SharedPref.getP_Key(this);
            if(p_key.equalsIgnoreCase("")){
                startActivity(new Intent(this,Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        }catch (Exception e){
            startActivity(new Intent(this,Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }

        // The slider needs no login data, so it is built even when Login was started above.
        sliderViewInit();

        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String p_id = SharedPref.getP_ID(Home.this);
                String suppNum = SharedPref.getSupportNum(Home.this);
                StringBuilder builder = new StringBuilder();
                builder.append("https://wa.me/");
                builder.append(suppNum);
                builder.append("/?text=");
                if (p_id.equalsIgnoreCase("")) {
                    builder.append("Hello Admin");
                } else {
                    builder.append("Hello Admin My Mobile No. is = ");
                    builder.append(p_id);
                }

                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString())), "Chat With Admin"));
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Home.this, AddMeNow.class));
            }
        });

        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Home.this, WithMeNow.class));
            }
        });

        galidisawar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Home.this, GaliDisawar.class));
            }
        });


        // getMarts and userDataSet only post work to the Handler, so the spinner is stopped at
        // once, before either response arrives; the list and header are filled later, when the
        // responses come in.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                try {
                    getMarts();
                    userDataSet(p_key);

                    Toast.makeText(Home.this, "Refreshing Markets", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }

                swipe_refresh_layout.setRefreshing(false);
            }
        });
    }

    /**
     * Runs on first show and again on every return from another screen, so the balance, settings
     * and markets are fetched again each time. With an empty key it starts Login and requests no
     * data.
     */
    @Override
    public void onResume() {
        if(!p_key.equalsIgnoreCase("")){
            userDataSet(p_key);
            getData();
            getMarts();
        } else {
            startActivity(new Intent(this,Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        super.onResume();
    }

    /**
     * Fetches support settings and stores them in the SharedPreferences file named after the
     * package. The body is turned back into JSON text with Gson and parsed with org.json so that
     * each field can be read as a string. With no connection, or when the call fails, nothing
     * changes and no retry is scheduled.
     */
    public final void getData() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (NetworkCheck.isConnected(Home.this)) {
                    ApiCall getApiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<JsonObject> call = getApiCall.getSupport();
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                                    // getString throws when a key is missing, and this happens
                                    // before the edit below, so a single missing field means none
                                    // of the eight values are saved.
                                    String suppNumber = jsonObject.getString("supportNumber");
                                    String up_id = jsonObject.getString("upi_id");
                                    String mini_depo = jsonObject.getString("minimum_deposit");
                                    String mini_with = jsonObject.getString("minimum_withdrawal");
                                    String app_version = jsonObject.getString("app_version");
                                    String with_timing = jsonObject.getString("withdraw_timing");
                                    String depo_msg = jsonObject.getString("deposit_msg");
                                    String isWithdEnabled = jsonObject.getString("isWithdrawEnabled");

                                    SharedPreferences sharedPreferences = Home.this.getSharedPreferences(Home.this.getPackageName(),0);
                                    // All eight keys go into one edit, and commit writes them
                                    // synchronously, so they are stored together or not at all.
                                    sharedPreferences.edit().putString("suppNumber", suppNumber).putString("up_id", up_id).putString("mini_depo", mini_depo).putString("mini_with", mini_with).putString("app_version", app_version).putString("with_timing", with_timing).putString("depo_msg", depo_msg).putString("isWithdEnabled", isWithdEnabled).commit();
                                } catch (Exception e) {

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Back first closes an open drawer. With the drawer closed, the first press only shows a hint;
     * once backPress is nonzero, each later press closes this activity and every activity below it
     * in the task through finishAffinity.
     */
    @Override
    public void onBackPressed() {
        if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if(backPress == 0) {
            Toast.makeText(this, "Press Back Again To Exit", Toast.LENGTH_SHORT).show();
            backPress++;
        } else {
            super.onBackPressed();
            finishAffinity();
        }
    }

    /**
     * Opens AddMeNow, the same screen btnAdd opens.
     */
    public void addMe(View view) {
        Intent intent = new Intent(Home.this, AddMeNow.class);
        startActivity(intent);
    }

    /**
     * Loads the logged-in user's profile with p_key. Only a successful response whose status is
     * the text true updates anything: p_id and name go to SharedPref, the header shows the name,
     * the balance text shows the points, and the side menu adapter is built with the app link. The
     * drawer list therefore stays empty until the first such response. A successful call with any
     * other status changes nothing and is not retried. With no connection, SharedPref.noInternet
     * is called instead.
     */
    public final void userDataSet(String p_key) {
        Handler handlerrr = new Handler();
        handlerrr.post(new Runnable() {
            @Override
            public void run() {

                if (NetworkCheck.isConnected(Home.this)) {
                    ApiCall getApiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);
                    Call<UserDataModel> call = getApiCall.getUserData(p_key);
                    call.enqueue(new Callback<UserDataModel>() {
                        @Override
                        public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                            if (response.isSuccessful()) {
                                if(response.body().getStatus().equalsIgnoreCase("true")) {
                                    UserData responce = response.body().getData();
                                    SharedPref.setP_ID(Home.this,responce.getP_id().toString());
                                    SharedPref.setName(Home.this,responce.getName().toString());
                                    name.setText(responce.getName());
                                    wall_blne.setText(responce.getPoints());
                                    String app_link = response.body().getApp_link();
                                    // A new SideAdapter replaces the old one on each success, so
                                    // the menu always carries the latest app_link.
                                    homeSideRecyclerView.setAdapter(new SideAdapter(Home.this, names, icons, drawerLayout, app_link));

                                }
                            }else {
                                // An unsuccessful HTTP response or a transport failure repeats the
                                // request a second later. The loop ends on a successful response,
                                // when NetworkCheck.isConnected reports no connection, or once the
                                // screen has closed.
                                NetworkCheck.retryLater(Home.this, () -> userDataSet(p_key));
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataModel> call, Throwable t) {
                            NetworkCheck.retryLater(Home.this, () -> userDataSet(p_key));
                        }
                    });
                } else {
                    SharedPref.noInternet(Home.this);
                }



            }
        });
    }

    /**
     * Loads the market list and shows it in recyerview_marts through LResltAdapter. A null or
     * empty list leaves the current adapter and visibility as they were. With no connection,
     * SharedPref.noInternet is called, as in userDataSet.
     */
    public final void getMarts() {
        Handler handlerrr = new Handler();
        handlerrr.post(new Runnable() {
            @Override
            public void run() {

                if (NetworkCheck.isConnected(Home.this)) {
                    ApiCall getApiCall = RetrofitOk.getRetrofitInstance().create(ApiCall.class);

                    Call<ArrayList<LiveMartsPojo>> call = getApiCall.getMarts("kguru");
                    call.enqueue(new Callback<ArrayList<LiveMartsPojo>>() {
                        @Override
                        public void onResponse(Call<ArrayList<LiveMartsPojo>> call, Response<ArrayList<LiveMartsPojo>> response) {
                            if (response.isSuccessful()) {

                                arrayList = response.body();

                                if (arrayList != null && arrayList.size() > 0) {
                                    LResltAdapter adapter = new LResltAdapter(Home.this, arrayList);
                                    recyerview_marts.setAdapter(adapter);
                                    // The list is made visible here, only after at least one
                                    // market has arrived.
                                    recyerview_marts.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Same retry a second later as in userDataSet.
                                NetworkCheck.retryLater(Home.this, Home.this::getMarts);
                            }
                        }

                        @Override
                        public void onFailure(Call<ArrayList<LiveMartsPojo>> call, Throwable t) {
                            NetworkCheck.retryLater(Home.this, Home.this::getMarts);
                        }
                    });
                } else {
                    SharedPref.noInternet(Home.this);
                }

            }
        });
    }

    /**
     * Points the slider at three images under the base URL, for example base + User/images/a1.png,
     * advancing every three seconds. If any adapter or cycling call throws, the slider is hidden
     * rather than left half set up.
     */
    public final void sliderViewInit() {
        String serverURL = RetrofitOk.baseUrl();
        List<String> imageList = new ArrayList<>();

        imageList.add(serverURL + "User/images/a1.png");
        imageList.add(serverURL + "User/images/a2.png");
        imageList.add(serverURL + "User/images/a3.png");

        try {
            image_slider.setSliderAdapter(new SliderAdapter(this, imageList));

            //set scroll delay in seconds
            image_slider.setScrollTimeInSec(3);

            //to set it scroll automatically , keep autocycle on true
            image_slider.setAutoCycle(true);

            //start cycling through the images
            image_slider.startAutoCycle();
        } catch (Exception e) {
            image_slider.setVisibility(View.GONE);
        }
    }

}
