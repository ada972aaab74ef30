/*
 * Collects a booking's contact and flight details and sends them, together with the trip data
 * passed in by the previous screen, to the server. The launching intent prefills the fields and
 * supplies dates, ids and the price, which are kept in fields so that funBtnEnviar can post them
 * later. At creation, flight codes are loaded from the server into the autocomplete field. Picking
 * a code fills in the airline and origin, and typing clears them. The options menu returns the
 * edited fields to MainActivity as a result. The send button validates the form, posts it, and on
 * a JSON reply opens Main3Activity with the server's totals.
 */
package com.ft.omar.appresfull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.omar.appresfull.DAO.CodigosVuelo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main2Activity extends Activity {
    private static String ip = "transfer-app.example";
    /**
     * Base URL shared by the flight-code request and the booking post.
     */
    private static String ruta = "https://" + ip + "/droinapp";
    TextView textPrecio, txtDireccion, txtAerolinea, txtProcedencia;
    Button btnEnviar;
    EditText nombres, telefono, direccion;
    /**
     * Price from the intent extra, 0 if the extra is absent; it is both displayed and posted.
     */
    double total = 0;
    /**
     * Holds the field's text as of the last key release.
     */
    public String cod;
    AutoCompleteTextView vuelo;
    String fecha_salida, hora_salida, fecha_retorno, hora_retorno;
    /**
     * Trip ids taken from the intent, each defaulting to 0 when its extra is missing, and posted
     * as-is.
     */
    int origen, destino, tip_prec, vehiculo_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        textPrecio = (TextView) findViewById(R.id.textPrecio);

        txtDireccion = (TextView) findViewById(R.id.txtDireccion);
        txtAerolinea = (TextView) findViewById(R.id.txtAerolinea);
        txtProcedencia = (TextView) findViewById(R.id.txtProcedencia);

        nombres = (EditText) findViewById(R.id.nombres);
        telefono = (EditText) findViewById(R.id.telefono);
        direccion = (EditText) findViewById(R.id.direccion);
        vuelo = (AutoCompleteTextView)findViewById(R.id.vuelo);

        Intent i = getIntent();
        total = i.getDoubleExtra("total", 0);

        // String.format uses the default locale, so 12.5 shows as "S/. 12.50", or with a comma in
        // locales that use one.
        textPrecio.setText(String.format("S/. %.2f", total));

        nombres.setText(i.getStringExtra("devNombres"));
        telefono.setText(i.getStringExtra("devTelefono"));
        direccion.setText(i.getStringExtra("devDireccion"));
        txtDireccion.setText(i.getStringExtra("txtDireccion"));

        vuelo.setText(i.getStringExtra("devVuelo"));
        txtAerolinea.setText(i.getStringExtra("devAerolinea"));
        txtProcedencia.setText(i.getStringExtra("devProcedencia"));

        fecha_salida = i.getStringExtra("fechSalida");
        hora_salida = i.getStringExtra("horaSalida");
        fecha_retorno = i.getStringExtra("fechRetorno");
        hora_retorno = i.getStringExtra("horaRetorno");
        origen = i.getIntExtra("origen",0);
        destino = i.getIntExtra("destino",0);
        tip_prec = i.getIntExtra("tip_prec",0);
        vehiculo_id = i.getIntExtra("vehiculo_id", 0);


        // The request is asynchronous, so the dropdown has no adapter until the response arrives
        // and obtDatosVuelo attaches one.
        funVueloAutoComplete();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Listeners are set in onStart, which runs each time the activity returns to the
        // foreground; each call replaces the view's previous listener instead of adding another.
        vuelo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position,
                                    long id) {
                System.out.println("POsition VUelo=>"+id);
                System.out.println("POsition VUelo=>"+position);
                System.out.println(parentView.getItemAtPosition(position));
                // The cast holds because the adapter is built from CodigosVuelo objects in
                // obtDatosVuelo.
                int idVuelo = ((CodigosVuelo)parentView.getItemAtPosition(position)).getId();
                String aerolineaVuelo = ((CodigosVuelo)parentView.getItemAtPosition(position)).getAerolinea();
                String procedenciaVuelo = ((CodigosVuelo)parentView.getItemAtPosition(position)).getProcedencia();

                txtAerolinea.setText(aerolineaVuelo);
                txtProcedencia.setText(procedenciaVuelo);

                System.out.println(idVuelo);
                System.out.println(aerolineaVuelo);
                System.out.println(procedenciaVuelo);
            }

        });

        vuelo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Typing a new flight code clears the airline and origin picked earlier
                if(event.getKeyCode() != KeyEvent.KEYCODE_ENTER){
                    // Acting only on ACTION_UP handles each key once rather than on both press and
                    // release.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        cod = vuelo.getText().toString();
                        System.out.println(cod);

                        txtAerolinea.setText("");
                        txtProcedencia.setText("");
                    }
                }
                // Returning false leaves the key unconsumed, so the text field still inserts the
                // character.
                return false;
            }
        });
    }

    private void funVueloAutoComplete(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ruta + "/codigos-vuelo.php", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                Log.i("Proceso", "onStart");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Only status 200 is parsed; any other success code leaves the dropdown without an
                // adapter.
                if (statusCode == 200) {
                    // The bytes are decoded with the platform default charset, and the returned
                    // list is not used here.
                    obtDatosVuelo(new String(response));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.i("Proceso", "onFailure");
                // The toast shows the literal callback name.
                Toast toast1 = Toast.makeText(getApplicationContext(), "onFailure", Toast.LENGTH_SHORT);
                toast1.show();
            }

            @Override
            public void onRetry(int retryNo) {
                Log.i("Proceso", "onRetry");
                Toast toast1 = Toast.makeText(getApplicationContext(), "onRetry", Toast.LENGTH_SHORT);
                toast1.show();
            }
        });
    }

    /**
     * Expects a JSON array of objects with keys idx, cod, aerolinea and procedencia. If any
     * element is malformed, the exception skips setting the adapter and the method returns only
     * the entries parsed before the failure.
     */
    public ArrayList<CodigosVuelo> obtDatosVuelo(String response){
        ArrayList<CodigosVuelo> listCodigo = new ArrayList<>();

        try{
            JSONArray jsonArray = new JSONArray(response);

            for (int i=0;i<jsonArray.length();i++) {
                JSONObject formato = jsonArray.getJSONObject(i);
                listCodigo.add(new CodigosVuelo(formato.getInt("idx"), formato.getString("cod"),
                        formato.getString("aerolinea"), formato.getString("procedencia") ));
            }

            // ArrayAdapter shows each item's toString() in the dropdown and filters on it as the
            // user types.
            ArrayAdapter<CodigosVuelo> adapter = new ArrayAdapter<CodigosVuelo>
                    (this, android.R.layout.simple_dropdown_item_1line, listCodigo);

            vuelo.setAdapter(adapter);
        } catch (Exception e){
            e.getMessage();
        }

        return listCodigo;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        String envNombres = nombres.getText().toString();
        String envTelefono = telefono.getText().toString();
        String envDireccion = direccion.getText().toString();

        String envVuelo = vuelo.getText().toString();
        String envAerolinea = txtAerolinea.getText().toString();
        String envProcedencia = txtProcedencia.getText().toString();

        Intent i = new Intent(this, MainActivity.class);

        i.putExtra("envNombres",envNombres);
        i.putExtra("envTelefono",envTelefono);
        i.putExtra("envDireccion",envDireccion);

        i.putExtra("envVuelo",envVuelo);
        i.putExtra("envAerolinea",envAerolinea);
        i.putExtra("envProcedencia",envProcedencia);

        // The result is set before finish so that the calling activity receives RESULT_OK with
        // these extras.
        setResult(RESULT_OK,i);
        finish();
        return true;
    }

    /**
     * Its public void(View) signature is the form a layout onClick attribute requires.
     */
    public void funBtnEnviar(View v){
        Log.i("Proceso", "Boton enviar");
        if(validate()) {
            Log.i("Proceso", "Procesar Envio");
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams parametros = new RequestParams();
            parametros.put("total", total);
            parametros.put("nombres", nombres.getText().toString());
            parametros.put("direccion", direccion.getText().toString());
            parametros.put("telefono", telefono.getText().toString());
            parametros.put("fecha_salida", fecha_salida);
            parametros.put("hora_salida", hora_salida);
            parametros.put("fecha_retorno", fecha_retorno);
            parametros.put("hora_retorno", hora_retorno);
            parametros.put("origen", origen);
            parametros.put("destino", destino);
            parametros.put("tip_prec", tip_prec);
            // The flight number is whatever text is in the field, even if it was not picked from
            // the list; in that case the airline and origin may be empty.
            parametros.put("num_vue",vuelo.getText().toString());
            parametros.put("aerolinea",txtAerolinea.getText().toString());
            parametros.put("procedencia",txtProcedencia.getText().toString());
            parametros.put("vehiculo_id", vehiculo_id);
            // The response callbacks run on the thread that made the request when it has a looper,
            // so views can be updated inside them.
            client.post(ruta + "/procesar.php", parametros, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    Log.i("Proceso", "onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    if(statusCode == 200) {
                        try {
                            // getString also returns numeric values as text. A missing key throws
                            // JSONException, which lands in the catch and shows the failure toast.
                            JSONObject o = new JSONObject(new String(response));
                            Intent i = new Intent(Main2Activity.this, Main3Activity.class);
                            // The origin id is forwarded so that Main3Activity can choose which
                            // confirmation message to show.
                            i.putExtra("devOrigenId", origen);
                            i.putExtra("devNomDireccion", txtDireccion.getText().toString());
                            i.putExtra("devDireccion", direccion.getText().toString());
                            i.putExtra("subtotal", o.getString("subtotal"));
                            i.putExtra("descuento_por", o.getString("descuento_por"));
                            i.putExtra("descuento", o.getString("descuento"));
                            i.putExtra("total", o.getString("total"));
                            startActivity(i);
                            // Finishing removes the submitted form, so Back from the confirmation
                            // does not return to it.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast toast1 = Toast.makeText(getApplicationContext(), "onFailure", Toast.LENGTH_SHORT);
                            toast1.show();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.i("Proceso", "onFailure");
                    Toast toast1 = Toast.makeText(getApplicationContext(), "onFailure", Toast.LENGTH_SHORT);
                    toast1.show();
                }
            });
        }
        else{
            Log.i("Proceso","No Procesar Envio");
        }
    }

    /**
     * Both fields are always checked, so both errors can appear at once, and setError(null) clears
     * a marker left by an earlier attempt. For example, an empty name with a filled phone returns
     * false and flags only the name. A name of only spaces passes, because isEmpty does not trim.
     */
    public boolean validate() {
        boolean valid = true;

        String nombresVal = nombres.getText().toString();
        String telefonoVal = telefono.getText().toString();

        if (nombresVal.isEmpty()) {
            nombres.setError("Requerido");
            valid = false;
        } else {
            nombres.setError(null);
        }

        if (telefonoVal.isEmpty()) {
            telefono.setError("Requerido");
            valid = false;
        } else {
            telefono.setError(null);
        }

        return valid;
    }
}
