/*
 * Reads and writes string values in a private SharedPreferences file named after the app's
 * package, through static getters and setters that each take a Context. It also shows an error
 * toast when there is no connection. Every getter returns an empty string when its key is absent.
 * Every setter writes with apply().
 */
package com.selnolix.androiid.Retrofit;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import xyz.hasnat.sweettoast.SweetToast;

@Keep
public class SharedPref extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Any Context from this app resolves to the same preferences file, since the file name comes
     * from getPackageName(). An empty result means no mobile number has been saved yet.
     */
    public static String getMobile(Context context){
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("mobile","");
    }
    public static void setMobile(Context context,String mobile){
        // apply() returns before the write reaches disk, but the in-memory value is updated at
        // once, so an immediate getMobile call already sees the new number.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("mobile",mobile).apply();
    }


    public static String getPassword(Context context){
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("password","");
    }
    public static void setPassword(Context context,String password){
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("password",password).apply();
    }


    public static String getP_Key(Context context){
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("p_key","");
    }

    public static void setP_Key(Context context,String p_key){
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("p_key",p_key).apply();
    }

    /**
     * Getter and setter share the key suppNumber, which differs from the method name, so both must
     * change together.
     */
    public static String getSupportNum(Context context){
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("suppNumber","");
    }

    public static void setSupportNum(Context context,String suppNumber){
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("suppNumber",suppNumber).apply();
    }

    public static String getName(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("name","");
    }
    public static void setName(Context context, String name) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("name",name).apply();
    }

    public static String getP_ID(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("p_id","");
    }
    public static void setP_ID(Context context, String p_id) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("p_id",p_id).apply();
    }




    /**
     * The getters from here on read keys that no setter in this class writes, so they return an
     * empty string until something stores under those keys.
     */
    public static String getDepoJi(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("mini_depo","");
    }

    public static String getWidJi(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("mini_with","");
    }

    public static String getDepo_Msg(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("depo_msg","");
    }

    public static String gteApp_version(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("app_version","");
    }

    public static String getup_id(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("up_id","");
    }

    /**
     * Unlike its neighbours this getter has no get prefix, but it reads the same file the same
     * way.
     */
    public static String with_timing(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("with_timing","");
    }



    public static void noInternet(Context context){
        // The message text is fixed, and the toast is shown through the passed Context.
        SweetToast.error(context,"Please Check Your Internet");
    }


}
