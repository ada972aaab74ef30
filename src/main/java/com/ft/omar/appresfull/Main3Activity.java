/*
 * Shows the booking confirmation from the pickup details and amounts passed in the launching
 * intent; the amounts are strings displayed exactly as the server returned them. Its button starts
 * LoginActivity for a new booking and closes this screen.
 */
package com.ft.omar.appresfull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Main3Activity extends Activity {
    TextView txtMensaje;
    String subtotal, descuento_por, descuento, total ;
    int origenId;
    String nomDireccion;
    String direccion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        getActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Air Taxi");

        txtMensaje = (TextView) findViewById(R.id.txtMensaje);

        Intent i = getIntent();

        // Defaults to 0 when the extra is missing, which leads to the address message below.
        origenId = i.getIntExtra("devOrigenId",0);
        nomDireccion = i.getStringExtra("devNomDireccion");
        direccion = i.getStringExtra("devDireccion");

        subtotal = i.getStringExtra("subtotal");
        descuento_por = i.getStringExtra("descuento_por");
        descuento = i.getStringExtra("descuento");
        total = i.getStringExtra("total");

        // This origin id stands for a pickup at the airport
        if(origenId == 999999999) {
            txtMensaje.setText("Gracias por su Preferencia!. Estaremos esperándole en el Aeropuerto Lima. \n " +
                    "Subtotal: S./ " + subtotal + " \n " +
                    "Descuento (" + descuento_por + "%): S./ " + descuento +  " \n " +
                    "Total: S./ " + total);
        }
        else {
            // Any other id gets the message that combines the named place and the typed address.
            txtMensaje.setText("Gracias por su Preferencia!. Estaremos anticipadamente en la dirección " +
                    nomDireccion +  " - " + direccion +  ".  \n " +

                    "Subtotal: S./ " + subtotal + " \n " +
                    "Descuento (" + descuento_por + "%): S./ " + descuento +  " \n " +
                    "Total: S./ " + total);
        }
    }

    public void funBtnNuevaReserva(View v){
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        // Finishing keeps Back from returning to this confirmation once a new booking starts.
        finish();
    }
}
