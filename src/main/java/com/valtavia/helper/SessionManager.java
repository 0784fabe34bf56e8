/*
 * Keeps session values in one private SharedPreferences file, storing every value as a string
 * under a fixed key. One shared editor is reused and applied on each write, so reads see new
 * values at once while the disk write runs in the background. The typed getters parse the stored
 * string, so integer and boolean keys must be written as numeric or true/false text.
 */
package com.valtavia.helper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class SessionManager {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private static SessionManager sessionManager = null;
    private Context context;
    /**
     * Creates the instance lazily. It keeps the context of the first caller, and contexts passed
     * in later calls are ignored.
     */
    public static synchronized SessionManager getInstance(Context context){
        if (sessionManager == null) {
            sessionManager = new SessionManager(context);
        }

        return sessionManager;
    }
    /**
     * Every instance, shared or built separately, opens the same preferences file, so values
     * written through one are seen by the others.
     */
    public SessionManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("axnxnx", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public int getInteger(String key) {
        // A missing key gives 0; stored text that is not a whole number, such as abc, throws
        // NumberFormatException.
        return Integer.parseInt(preferences.getString(key, "0"));
    }

    public String getString(String key, @NonNull String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
    public boolean getBoolean(String key) {
        // parseBoolean gives true only for "true" in any letter case; a missing key or any other
        // text gives false.
        return Boolean.parseBoolean(preferences.getString(key, "false"));
    }

    public void setToken(String value){
        editor.putString("token",value);
        editor.apply();
    }
    public String getToken(){
        // An empty result means no token has been stored.
        return preferences.getString("token","");
    }
    //////////////////////////////////////////////////
    public void setFirstName(String value){
        editor.putString("firstName",value);
        editor.apply();
    }
    public String getFirstName(){
        return preferences.getString("firstName","");
    }
    //////////////////////////////////////////////////
    public void setLastName(String value){
        editor.putString("lastName",value);
        editor.apply();
    }
    public String getLastName(){
        return preferences.getString("lastName","");
    }
    //////////////////////////////////////////////////
    public void setemail(String value){
        editor.putString("email",value);
        editor.apply();
    }
    public String getemail(){
        return preferences.getString("email","");
    }
    //////////////////////////////////////////////////
    public void setPrimarycity(String value){
        editor.putString("primary_city",value);
        editor.apply();
    }
    public String getPrimary_city(){
        // When no city has been saved, this returns the prompt text Select Location rather than an
        // empty value.
        return preferences.getString("primary_city","Select Location");
    }

    //////////////////////////////////////////////////
    public void setLat(String value){
        // Key case matters: latitude is stored under "Lat" and longitude under "long".
        editor.putString("Lat",value);
        editor.apply();
    }
    public String getLat(){
        return preferences.getString("Lat","");
    }
    //////////////////////////////////////////////////
    public void setLong(String value){
        editor.putString("long",value);
        editor.apply();
    }
    public String getLong(){
        return preferences.getString("long","");
    }


    public void setLoginId(String value){
        editor.putString("loginid",value);
        editor.apply();
    }
    public String getLoginId(){
        return preferences.getString("loginid","");
    }

    public void setOpenApp(String value){
        editor.putString("appopen",value);
        editor.apply();
    }
    public int getOpenApp(){
        // Parses the same way as getInteger: 0 when unset, and NumberFormatException on text that
        // is not a number.
        return Integer.parseInt(preferences.getString("appopen","0"));
    }
    //////////////////////////////////////////////////
    public void setCardNumber(String value){
        editor.putString("cardnumber",value);
        editor.apply();
    }
    public String getCardNumber(){
        return preferences.getString("cardnumber","");
    }
    ///////////////////////////////////////////////////////////////
    public void setMonthyear(String value){
        editor.putString("monthyear",value);
        editor.apply();
    }
    public String getMonthyear(){
        return preferences.getString("monthyear","");
    }
    /////////////////////////////////////////////////////////
    public void setCvc(String value){
        editor.putString("cvc",value);
        editor.apply();
    }
    public String getCvc(){
        return preferences.getString("cvc","");
    }
    //////////////////////////////////////////////////
    public void setZipcode(String value){
        editor.putString("zipcode",value);
        editor.apply();
    }
    public String getZipcode(){
        return preferences.getString("zipcode","");
    }
    ////////////////////////////////////////////////////////////
    public void setBoolenRemeder(String value){
        // Shares its key with getBooleanRemender; store "true" to turn it on.
        editor.putString("remender",value);
        editor.apply();
    }
    public boolean getBooleanRemender(){
        return Boolean.parseBoolean(preferences.getString("remender","false"));
    }

    /////////////////////////////////////////////////////
    public void setlan(String value){
        editor.putString("lang",value);
        editor.apply();
    }
    public String getlang(){
        // Falls back to "in" when no language has been chosen.
        return preferences.getString("lang","in");
    }



}
