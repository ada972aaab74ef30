/*
 * Lets a user book a ride between the airport and a district: on creation it fills the origin and
 * destination spinners and a flight-code autocomplete from two GET endpoints, and it recomputes
 * the shown price whenever either spinner changes. The spinner listeners share the subTotal,
 * totalVehiculo, total and valorSeleccionado fields. The Next button reads those fields and the
 * selections, validates the form, posts everything to a processing endpoint and opens
 * Main3Activity with the returned amounts. The date and time fields open pickers through the same
 * onClick, and the menu offers a phone call, an account page and a logout that clears the stored
 * login keys.
 */
package com.ft.omar.appresfull;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ft.omar.appresfull.DAO.CodigosVuelo;
import com.ft.omar.appresfull.DAO.Distrito;
import com.ft.omar.appresfull.UTIL.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    private static String ip="booking.example";
    /**
     * Base address for the distrito, codigos-vuelo and procesar endpoints. It is built once when
     * the class loads; ip is declared first, so its value is already set here, and changing ip
     * later would not change ruta.
     */
    private static String ruta="https://"+ip+"/droinapp";



    /**
     * destino is the active destination when the origin is the airport entry, and destino2 is
     * active for every other origin.
     */
    Spinner origen,destino,destino2,vehiculo;

    EditText fechSalida,fechRetorno,horaSalida,horaRetorno,nombres,direccion,telefono;
    Button btnSiguiente;

    TextView txtDir,textPrecio,txtAerolinea,txtProcedencia;
    RadioButton solo_ida,ida_vuelta;
    RelativeLayout relLayRetorno;

    SharedPreferences sh;

    Calendar myCalendar=Calendar.getInstance();
    Calendar myCalendar2=Calendar.getInstance();
    /**
     * ListOrigen and ListDestino get the same server rows after their single first entry, so a
     * given index names the same district in both lists. ListDestino2 only ever holds its airport
     * entry.
     */
    LinkedList ListOrigen=new LinkedList();
    LinkedList ListDestino=new LinkedList();
    LinkedList ListDestino2=new LinkedList();
    LinkedList ListVehiculo=new LinkedList();
    /**
     * total is the value shown in the price label and sent as subtotal when booking. It is always
     * subTotal plus totalVehiculo, and totalVehiculo is set to 0 wherever it is assigned.
     */
    public double subTotal=0, totalVehiculo=0.00, total=0.00;
    /**
     * Starts at 0, and both spinner listeners set it to 2 on any selection. It is sent as
     * tip_prec.
     */
    public int  valorSeleccionado=0;

    ArrayAdapter<String> adapter;
    String oNombre,wEstado="";
    private static final int REQUEST_CODE = 1;
    private static final int TIME_PICKER_INTERVAL = 5;

    private int mYear, mMonth, mDay, mHour, mMinute;

    private ProgressDialog pDialog;
    String devVuelo,devAerolinea,devProcedencia,devNombres,devDireccion,devTelefono;
    String impId, imptelefono,impnombres,impapellidos;
    public String nomape;
    ProgressDialog prgDialog;

    AutoCompleteTextView vuelo;
    ArrayList<String> listItemsDestino2=new ArrayList<String>();
    /**
     * Holds the flight text as it was at the last key release other than Enter.
     */
    public String cod;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Opened in private mode. In this class it is only used by logout.
        sh=getSharedPreferences("FABTI_PREF",MODE_PRIVATE);
        //Change Title
        setTitle("Reservas");
        //Change Icon
        this.getActionBar().setDisplayShowHomeEnabled(true);

        textPrecio=(TextView)findViewById(R.id.textPrecio);
        origen=(Spinner)findViewById(R.id.origen);
        destino=(Spinner)findViewById(R.id.destino);
        destino2=(Spinner)findViewById(R.id.destino2);
        fechSalida=(EditText) findViewById(R.id.fechSalida);
        horaSalida=(EditText)findViewById(R.id.horaSalida);
        btnSiguiente=(Button) findViewById(R.id.btnSiguiente);
        vuelo=(AutoCompleteTextView) findViewById(R.id.vuelo);
        txtDir=(TextView)findViewById(R.id.txtDir);
        txtAerolinea=(TextView)findViewById(R.id.txtAerolinea);
        txtProcedencia=(TextView)findViewById(R.id.txtProcedencia);
        nombres=(EditText) findViewById(R.id.nombres);
        telefono=(EditText) findViewById(R.id.telefono);
        direccion=(EditText)findViewById(R.id.direccion);


        // Pre-fills the departure date as two-digit day/month/four-digit year and the time as
        // 24-hour HH:mm in the default locale.
        String date = DateFormat.format("dd/MM/yyyy", new Date()).toString();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String formattedDateString = dateFormat.format(new Date());

        fechSalida.setText(date);
        horaSalida.setText(formattedDateString);


        fechSalida.setOnClickListener(this);
        horaSalida.setOnClickListener(this);

        // prgDialog is shown by the district request and hidden by that request's success or
        // failure, and also by the flight request's failure. It is not cancelable, so the user
        // waits until one of those callbacks runs.
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Cargando...");
        prgDialog.setCancelable(false);

        // init starts asynchronous requests before the placeholder entries below exist. The
        // response handlers run later on the UI thread, after onCreate returns, so the
        // placeholders still end up first in each list.
        init();


        // The airport entry carries id 999999999, the value every branch below compares against to
        // tell the airport origin from a district origin.
        ListOrigen.add(new Distrito(999999999,"Aeropuerto",.0,.0));
        adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,ListOrigen);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        origen.setAdapter(adapter);


        // Placeholder with id 0. validate rejects it, and the spinner listeners show a price of 0
        // while it is selected with the airport origin.
        ListDestino.add(new Distrito(0,"- Seleccione -",.0,.0));
        adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,ListDestino);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        destino.setAdapter(adapter);



        ListDestino2.add(new Distrito(999999999,"Aeropuerto",.0,.0));
        adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,ListDestino2);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        destino2.setAdapter(adapter);


        Intent i=getIntent();
        impId=i.getStringExtra("id");
        imptelefono=i.getStringExtra("telefono");
        impnombres=i.getStringExtra("nombres");
        impapellidos=i.getStringExtra("apellidos");
        // Joins surname and names with a space. A missing extra becomes the text "null" through
        // string concatenation, so if both are missing the field shows "NULL NULL".
        nomape=impapellidos + " " + impnombres;
        nombres.setText(nomape.toUpperCase());
        telefono.setText(imptelefono);

    }

    private void init()
    {
        btnSiguiente.setOnClickListener(this);

        // Both lookups run only when the connectivity check passes. Otherwise the dialog is shown
        // and the spinners keep just their initial entries.
        if (Util.isConnectingToInternet(this))
        {
            funDistritosSpinner();
            funVueloAutoComplete();
        }
        else
        {
            Util.showNoInternetDialog(this);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //llamada de telefono
        if (id == R.id.idphone) {
            // ACTION_CALL needs the CALL_PHONE permission. When it is not granted nothing starts,
            // yet the item is still reported as handled.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:900000000"));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                startActivity(intent);
        }

        //open cuentas
        else if (id == R.id.account) {
            String link = "http://www.booking.example/my-account.php";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        }
        else if(id==R.id.logout)
        {
            SharedPreferences.Editor editor=sh.edit();

            // Putting null through the editor removes each key, so the stored phone and password
            // are gone. commit writes synchronously, before the login screen opens.
            editor.putString("logintelefono",null);
            editor.putString("loginpass",null);

            editor.commit();

            Intent i=new Intent(this,LoginActivity.class);
            startActivity(i);
            // Finishing means Back from the login screen does not return to the booking form.
            finish();
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listeners are attached in onStart, so they are replaced each time the activity
        // starts again. A Spinner also reports its initial selection once it is laid out, so these
        // run at least once without user input.
        origen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                valorSeleccionado=2;

                int idOrigen=((Distrito) origen.getItemAtPosition(position)).getId();
                // posDestino is read before setSelection below changes the destination, so the
                // price check further down uses the destination that was selected before this
                // event.
                int posDestino=destino.getSelectedItemPosition();

                // Airport origin: the user picks a district in destino and enters a flight, and
                // the time field is hidden. For any other origin, destino2 (airport only) is
                // shown, and destino is moved to index 1, the first server district, so validate
                // sees a non-zero id.
                if (idOrigen==999999999){
                    destino.setVisibility(View.VISIBLE);
                    destino2.setVisibility(View.INVISIBLE);
                    destino.setSelection(0);
                    vuelo.setVisibility(View.VISIBLE);
                    horaSalida.setVisibility(View.INVISIBLE);
                    txtAerolinea.setVisibility(View.VISIBLE);
                    txtProcedencia.setVisibility(View.VISIBLE);

                }
                else {
                    destino.setVisibility(View.INVISIBLE);
                    destino2.setVisibility(View.VISIBLE);
                    destino.setSelection(1);
                    vuelo.setVisibility(View.INVISIBLE);
                    horaSalida.setVisibility(View.VISIBLE);
                    txtAerolinea.setVisibility(View.INVISIBLE);
                    txtProcedencia.setVisibility(View.INVISIBLE);
                }



                // getSelectedItemPosition returns -1 when nothing is selected, so the price is
                // only recomputed when a destination row exists.
                if (posDestino >= 0) {

                    int idDestino = ((Distrito) destino.getItemAtPosition(posDestino)).getId();

                    if (idOrigen==999999999 && idDestino==0){
                        txtDir.setText("");
                        total=0;
                    }
                    else {

                        String txtDireccion= ((Distrito) origen.getItemAtPosition(position)).toString();
                        txtDir.setText(txtDireccion);
                        // The price is the origin's precio minus its precio2. For example, 50 and
                        // 20 give subTotal 30, and the label reads "S/. 30.00".
                        subTotal= ((Distrito) origen.getItemAtPosition(position)).getPrecio()-((Distrito) origen.getItemAtPosition(position)).getPrecio2();
                        totalVehiculo=0;
                        total=subTotal+totalVehiculo;

                    }
                }

                // String.format uses the default locale, so the decimal separator follows the
                // device settings.
                textPrecio.setText(String.format("S/. %.2f",total));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });

        destino.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positionD, long id) {

                // Because the flag is set to 2 here, the later valorSeleccionado test only depends
                // on the airport-origin check.
                valorSeleccionado=2;


                int posOrigenD=origen.getSelectedItemPosition();
                int posDestinoD=destino.getSelectedItemPosition();


                int idOrigenD = 0;
                int idDestinoD;

                // Both positions must exist before their ids are read. Otherwise the label just
                // shows the current total again.
                if (posOrigenD >= 0 && posDestinoD >= 0) {
                    idOrigenD = ((Distrito) origen.getItemAtPosition(posOrigenD)).getId();
                    idDestinoD = ((Distrito) destino.getItemAtPosition(posDestinoD)).getId();

                    if(idOrigenD==999999999 && idDestinoD==0){
                        txtDir.setText("");
                        total=0;
                    }else if(idOrigenD==999999999 && valorSeleccionado==2){
                        String txtDireccionD= ((Distrito) destino.getItemAtPosition(positionD)).toString();
                        txtDir.setText(txtDireccionD);
                        // Reads precio2 from the origin list at the destination's index. This
                        // relies on both lists holding the same districts at the same indices, as
                        // obtDatosOrigen and obtDatosDestino fill them from the same response.
                        subTotal= ((Distrito) origen.getItemAtPosition(positionD)).getPrecio2();
                        totalVehiculo=0;
                        total=subTotal+totalVehiculo;
                    }

                }



                textPrecio.setText(String.format("S/. %.2f",total));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Picking a suggestion fills the airline and departure labels from the CodigosVuelo object
        // that the adapter supplied for that row.
        vuelo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("POsition VUelo=>"+id);
                System.out.println("POsition VUelo=>"+position);
                System.out.println(parent.getItemAtPosition(position));

                int idVuelo=((CodigosVuelo) parent.getItemAtPosition(position)).getId();
                String aerolineaVuelo=((CodigosVuelo) parent.getItemAtPosition(position)).getAerolinea();
                String procedenciaVuelo=((CodigosVuelo) parent.getItemAtPosition(position)).getProcedencia();

                txtAerolinea.setText(aerolineaVuelo);
                txtProcedencia.setText(procedenciaVuelo);

                System.out.println(idVuelo);
                System.out.println(aerolineaVuelo);
                System.out.println(procedenciaVuelo);
            }
        });


        // Any key release other than Enter clears the airline and departure labels, so they stay
        // filled only while the text matches a picked suggestion. Returning false lets the key
        // still reach the text field.
        vuelo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getKeyCode() != KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_UP){
                    cod=vuelo.getText().toString();

                    System.out.println(cod);
                    txtAerolinea.setText("");
                    txtProcedencia.setText("");

                }
                return false;
            }
        });


    }

    private void funDistritosSpinner()
    {
        // The dialog stays up until this request succeeds or fails.
        prgDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ruta +"/distrito.php", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                Log.i("Proceso", "onStart");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Hide Progress Dialog
                prgDialog.hide();
                // Fill origin and destination lists from the district list
                if(statusCode==200){
                    // Both lists parse the same body. The adapters were built on these very lists,
                    // so appending to them and calling notifyDataSetChanged is enough to show the
                    // new rows.
                    obtDatosOrigen(new String(response));
                    obtDatosDestino(new String(response));
                    ((ArrayAdapter) origen.getAdapter()).notifyDataSetChanged();
                    ((ArrayAdapter) destino.getAdapter()).notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure the spinners keep only their initial entries.
                Log.i("Proceso", "onFailure");
                Toast toast1 =Toast.makeText(getApplicationContext(),"Network not found",Toast.LENGTH_SHORT);
                toast1.show();
                prgDialog.hide();
            }



        });
    }

    /**
     * Reads idx, nombre, precio and precio2 from each array element and appends it to the shared
     * list without clearing it, so a second call would add duplicates. A missing key or bad JSON
     * stops the loop, and rows added so far stay in the list.
     */
    public LinkedList<Distrito> obtDatosOrigen(String response){


        try{
            JSONArray jsonArray = new JSONArray(response);

            for(int i=0; i < jsonArray.length(); i++){
                JSONObject formato = jsonArray.getJSONObject(i);

                ListOrigen.add( new Distrito(formato.getInt("idx"), formato.getString("nombre"), formato.getDouble("precio"), formato.getDouble("precio2")));
            }
        }catch (Exception e){
            e.getMessage();
        }

        return ListOrigen;
    }

    /**
     * Same parsing as obtDatosOrigen, but into the list behind destino, after its id-0
     * placeholder.
     */
    public LinkedList<Distrito> obtDatosDestino(String response){


        try{
            JSONArray jsonArray = new JSONArray(response);

            for(int i=0; i < jsonArray.length(); i++){
                JSONObject formato = jsonArray.getJSONObject(i);

                ListDestino.add( new Distrito(formato.getInt("idx"), formato.getString("nombre"), formato.getDouble("precio"), formato.getDouble("precio2")));
            }
        }catch (Exception e){
            e.getMessage();
        }

        return ListDestino;
    }


    @Override
    public void onClick(View v) {
        // Connectivity is checked before any view is handled, so with no connection even the date
        // and time pickers do not open.
        if (!Util.isConnectingToInternet(this)) {
            Util.showNoInternetDialog(this);
        } else {

            if (v==btnSiguiente)
            {
                if(validate())
                {
                    // A new dialog is created for each booking attempt and dismissed by the post's
                    // response.
                    pDialog = new ProgressDialog(this);
                    pDialog.setMessage("Reservando...");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(false);
                    pDialog.show();

                    int idDestino;

                    String nomDireccion;

                    int posOrigen = origen.getSelectedItemPosition();
                    int idOrigen = ((Distrito) origen.getItemAtPosition(posOrigen)).getId();

                    // With the airport origin, the destination id and the address label come from
                    // destino. Otherwise the destination is the airport entry in destino2, and the
                    // label is the origin district's name.
                    if (idOrigen == 999999999) {


                        int posDestino = destino.getSelectedItemPosition();
                        idDestino = ((Distrito) destino.getItemAtPosition(posDestino)).getId();

                        nomDireccion = ((Distrito) destino.getItemAtPosition(posDestino)).toString();

                    } else {

                        int posDestino = destino2.getSelectedItemPosition();
                        idDestino = ((Distrito) destino2.getItemAtPosition(posDestino)).getId();

                        nomDireccion = ((Distrito) origen.getItemAtPosition(posOrigen)).toString();

                    }


                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams parametros = new RequestParams();

                    parametros.put("id", impId);
                    // The subtotal parameter carries total as last computed by the spinner
                    // listeners. The flight, airline and departure texts are sent even when those
                    // views are hidden.
                    parametros.put("subtotal", total);
                    parametros.put("nombres", nombres.getText().toString());
                    parametros.put("direccion", direccion.getText().toString());
                    parametros.put("telefono", telefono.getText().toString());
                    parametros.put("fecha_salida", fechSalida.getText().toString());
                    parametros.put("hora_salida", horaSalida.getText().toString());
                    parametros.put("origen", idOrigen);
                    parametros.put("destino", idDestino);
                    parametros.put("tip_prec", valorSeleccionado);
                    parametros.put("num_vue", vuelo.getText().toString());
                    parametros.put("aerolinea",txtAerolinea.getText().toString());
                    parametros.put("procedencia",txtProcedencia.getText().toString());


                    client.post(ruta + "/procesar.php", parametros, new AsyncHttpResponseHandler() {

                        // These handler fields shadow the activity's fields, so inside onSuccess
                        // total is the String read from the response, not the price computed
                        // above.
                        String subtotal=null;
                        String descuento_por=null;
                        String descuento=null;
                        String total=null;

                        @Override
                        public void onStart() {
                            // called before request is started
                            Log.i("Proceso", "onStart");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                            // Only status 200 dismisses the dialog and parses the body.
                            if (statusCode == 200) {

                                pDialog.dismiss();

                                System.out.println(new String(response));


                                try {

                                    // The body must be a JSON object with subtotal, descuento_por,
                                    // descuento and total. A missing key throws JSONException,
                                    // which shows a toast and leaves the user on this screen.
                                    JSONObject o=new JSONObject(new String(response));

                                    //redireccionar
                                    subtotal=o.getString("subtotal");
                                    descuento_por=o.getString("descuento_por");
                                    descuento=o.getString("descuento");
                                    total=o.getString("total");

                                    Intent i = new Intent(MainActivity.this, Main3Activity.class);
                                    // The origin id is read from the spinner again when the
                                    // response arrives, rather than taken from idOrigen.
                                    i.putExtra("devOrigenId", ((Distrito) origen.getItemAtPosition(origen.getSelectedItemPosition())).getId());
                                    i.putExtra("devNomDireccion", nomDireccion);
                                    i.putExtra("devDireccion", direccion.getText().toString());

                                    i.putExtra("subtotal",subtotal);
                                    i.putExtra("descuento_por",descuento_por);
                                    i.putExtra("descuento",descuento);
                                    i.putExtra("total",total);



                                    startActivity(i);
                                    // Finishing keeps Back in Main3Activity from returning to this
                                    // form.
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
                            pDialog.dismiss();
                            Toast toast1 = Toast.makeText(getApplicationContext(), "onFailure", Toast.LENGTH_SHORT);
                            toast1.show();

                        }
                    });
                }



            }
            // A separate if rather than else-if; only one branch can match, since v is a single
            // view.
            if(v==fechSalida)
            {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "dd/MM/yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

                        fechSalida.setText(sdf.format(myCalendar.getTime()));
                    }

                };


                // The picker opens at myCalendar, which starts at the current date and afterwards
                // holds the last date picked.
                DatePickerDialog dpd = new DatePickerDialog(this,
                        date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));


                dpd.show();

            }
            if(v==horaSalida)
            {
                // The time picker always opens at the current clock time, not at the time shown in
                // the field.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Pads both parts to two digits in 24-hour form, so hour 9 and minute 5
                        // become "09:05".
                        horaSalida.setText( String.format("%02d:%02d", selectedHour, selectedMinute));
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.show();


            }


        }
    }

    public boolean validate()
    {
        // Every check runs without returning early, so all field errors show at once.
        boolean valid = true;

        String nombresVal=nombres.getText().toString();
        String telefonoVal=telefono.getText().toString();

        int pos=destino.getSelectedItemPosition();
        // destino is checked even when it is hidden. For a non-airport origin, the origin listener
        // has moved it to index 1, so a loaded district passes.
        int idDestino=((Distrito) destino.getItemAtPosition(pos)).getId();



        if(idDestino==0)
        {

            // The selected view is the simple_spinner_item TextView, which is why the cast works
            // and the error icon shows on the spinner row.
            TextView errorText = (TextView)destino.getSelectedView();
            errorText.setError("Es Requerido");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("- Seleccione -");
            valid = false;


        }

        if(nombresVal.isEmpty())
        {
            nombres.setError("Requerido");
            valid=false;
        }
        else
        {
            // Clearing the error removes a message left over from an earlier failed attempt.
            nombres.setError(null);
        }

        if(telefonoVal.isEmpty())
        {
            telefono.setError("Requerido");
            valid=false;
        }
        else
        {
            telefono.setError(null);
        }

        return valid;
    }



    private void funVueloAutoComplete()
    {


        // No progress dialog is shown for this request, yet its failure handler hides prgDialog,
        // which it shares with the district request.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ruta + "/codigos-vuelo.php", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                Log.i("Proceso", "onStart");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                if(statusCode==200){
                    obtDatosVuelo(new String(response));

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.i("Proceso", "onFailure");
                Toast toast1 = Toast.makeText(getApplicationContext(), "onFailure", Toast.LENGTH_SHORT);
                toast1.show();
                prgDialog.hide();
            }

            @Override
            public void onRetry(int retryNo) {
                // Shows a toast on each retry the client makes before it succeeds or fails.
                Log.i("Proceso", "onRetry");
                Toast toast1 = Toast.makeText(getApplicationContext(), "onRetry", Toast.LENGTH_SHORT);
                toast1.show();
            }
        });
    }


    public ArrayList<CodigosVuelo> obtDatosVuelo(String response){

        // A fresh list is built on every call, and the adapter is attached only after the whole
        // array parses. On any parse error the autocomplete keeps the adapter it had before, and
        // the rows parsed so far are returned.
        ArrayList<CodigosVuelo> listCodigo=new ArrayList<CodigosVuelo>();
        try{

            JSONArray jsonArray = new JSONArray(response);

            for(int i=0; i < jsonArray.length(); i++){
                JSONObject formato = jsonArray.getJSONObject(i);

                listCodigo.add( new CodigosVuelo(formato.getInt("idx"), formato.getString("cod"),formato.getString("aerolinea"),formato.getString("procedencia")));

            }
            ArrayAdapter<CodigosVuelo> adapter=new ArrayAdapter<CodigosVuelo>(this,android.R.layout.simple_dropdown_item_1line,listCodigo);
            vuelo.setAdapter(adapter);

        }catch (Exception e){
            e.getMessage();
        }

        return   listCodigo;
    }



}
