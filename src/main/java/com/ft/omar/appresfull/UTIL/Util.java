package com.ft.omar.appresfull.UTIL;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

public class Util {

    public static boolean isConnectingToInternet(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoInternetDialog(Context context){
        new AlertDialog.Builder(context)
                .setTitle("Sin conexión")
                .setMessage("No hay conexión a Internet. Revise su red e intente de nuevo.")
                .setPositiveButton("Aceptar", null)
                .show();
    }

    public static boolean validEmail(String email){
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
