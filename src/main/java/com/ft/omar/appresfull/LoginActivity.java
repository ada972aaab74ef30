/*
 * Acts as the entry screen: it signs a user in with phone and password, or registers a new account
 * through a dialog. Login posts both values to the access endpoint, and a JSON reply whose login
 * field is "1" stores the phone and password in FABTI_PREF and opens MainActivity with the
 * returned user fields. Registration checks the dialog fields in order, posts them to the register
 * endpoint and, when success is "1", hands the phone and password to CodeActivity for code
 * verification. On each start, saved credentials are filled in and submitted by simulating a tap
 * on the submit button.
 */
package com.ft.omar.appresfull;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.omar.appresfull.UTIL.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    TextView drloginResult;
    TextView lostPassResltText, registrationResult;
    /**
     * The registration fields are bound only when showRegisterDialog runs, so they are null until
     * the dialog has been opened. Each reopening rebinds them to the new dialog.
     */
    EditText  drloginEmail, drloginPassword, registrationName, registrationLastName, registrationEmail, registrationPhone, registrationPassword, registrationConfirmPassword, lostPassEmail;
    EditText loginPhnNumber,passwordEt;
    Button registerBtn, forgotpassBtn, loginSubmitBtn, submitBtn;
    /**
     * These hold values read at send time: telefono and claves for login, the rest for
     * registration. Registration's success handler forwards number and password from here.
     */
    String email, password, name, lastname, telefono, number, claves;

    private ProgressDialog pDialog;
    SharedPreferences sh;
   /**
    * This must stay above the URL fields: static fields initialise top to bottom, so both URLs are
    * built from this value once, when the class loads.
    */
   private static String ip = "backend.example";
    private static String urlLogin = "https://"+ip+"/droinapp/acces.php";
    private static String urlRegister = "https://"+ip+"/droinapp/register.php";


    @Override
    protected void onCreate(Bundle savedstatus) {
        super.onCreate(savedstatus);
        setContentView(R.layout.activity_login);
        setTitle("Air Taxi");

        ActionBar ab = getActionBar();
        ab.hide();

        sh = getSharedPreferences("FABTI_PREF",Context.MODE_PRIVATE);

        // init must run before the saved-login check, because the auto-login below needs submitBtn
        // and both EditTexts already bound.
        init();

        //inicio comprobar usuario que guarda password

        String logintelefono = sh.getString("logintelefono",null);
        String loginpass = sh.getString("loginpass",null);

        // Both keys are written together after a successful login or code verification, and
        // auto-login is tried only when both are present.
        if(logintelefono!=null && loginpass!=null) {
            loginPhnNumber.setText(logintelefono);
            passwordEt.setText(loginpass);
            // performClick calls onClick directly, so the connectivity check and the empty-field
            // checks apply just as for a real tap, and Login can start from inside onCreate.
            submitBtn.performClick();
        }


        //fin comprobar usuario que guarda password

    }
    private void init() {
        submitBtn = (Button) findViewById(R.id.loginSubmitBtn);
        registerBtn = (Button) findViewById(R.id.loginRegisterBtn);
        forgotpassBtn = (Button) findViewById(R.id.loginForgotPassBtn);

        submitBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        forgotpassBtn.setOnClickListener(this);

        loginPhnNumber = (EditText) findViewById(R.id.loginPhnNumber);
        passwordEt = (EditText) findViewById(R.id.loginPassEt);
    }

    @Override
    public void onClick(View v){
        if(!Util.isConnectingToInternet(this)){
            Util.showNoInternetDialog(this);
        }else{
            switch (v.getId()){
                case R.id.loginRegisterBtn:
                    showRegisterDialog();
                    break;
                case R.id.loginSubmitBtn:
                    // The phone is checked before the password, so when both are empty only the
                    // phone message appears.
                    if(!TextUtils.isEmpty(loginPhnNumber.getText().toString())){
                        if(!TextUtils.isEmpty(passwordEt.getText().toString())){
                            Login();
                        }else{
                            Toast.makeText(this, "Por favor ingrese Contraseña", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(this, "Por favor ingrese N° Celular", Toast.LENGTH_SHORT).show();
                    }
                   break;

            }
        }
    }
    private void Login() {

        telefono = loginPhnNumber.getText().toString();
        // The password is kept in a field so the success handler can store the same password that
        // was sent.
        claves = passwordEt.getText().toString();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams parametros = new RequestParams();
        parametros.put("telefono", telefono);
        parametros.put("claves", claves);

        pDialog = new ProgressDialog(this);
        // Setting Dialog Message
        pDialog.setMessage("Autenticando...");
        pDialog.setIndeterminate(false);
        // The user cannot dismiss the dialog, so every callback path below dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();


        client.post(urlLogin, parametros, new AsyncHttpResponseHandler() {
            String logstatus = null;
            String id = null;
            String telefono = null;
            String nombres = null;
            String apellidos = null;
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] response, Throwable error) {
                // A transport or HTTP error shows the same login-failed toast as a rejected login.
                pDialog.dismiss();
                onLoginFailed();
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onSuccess(int status, Header[] headers, byte[] response) {

                try {
                    if(status == 200) {
                        // getString throws for any of the five keys that is missing, sending the
                        // flow to the catch block and the failure toast.
                        JSONObject data = new JSONObject(new String(response));
                        logstatus = data.getString("login");
                        id = data.getString("id");
                        telefono = data.getString("telefono");
                        nombres = data.getString("nombres");
                        apellidos = data.getString("apellidos");

                        if(logstatus.equals("1")) {
                            pDialog.dismiss();

                            SharedPreferences.Editor editor = sh.edit();
                            // Inside the handler, telefono is the handler's own field, so the
                            // saved phone is the one the server returned. claves is the activity
                            // field that holds the password that was sent.
                            editor.putString("logintelefono", telefono);
                            editor.putString("loginpass", claves);
                            editor.commit ();

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("telefono", telefono);
                            intent.putExtra("nombres", nombres);
                            intent.putExtra("apellidos", apellidos);
                            startActivity(intent);
                            finish(); // kill current activity
                        }else{
                            pDialog.dismiss();
                            onLoginFailed();
                        }
                        Log.e("Mensaje", "valores =>" +data);
                        Log.e("Mensaje", "Ingrese =>" +logstatus);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    onLoginFailed();
                }
            }
        });

    }

    //inicio register app
    public void showRegisterDialog(){
        // A new Dialog and new field bindings are created on every tap of the register button.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.register_layout);
        dialog.setCancelable(true);

        registrationName = (EditText)dialog.findViewById(R.id.registrationName);
        registrationLastName = (EditText)dialog.findViewById(R.id.registrationLastName);
        registrationEmail = (EditText)dialog.findViewById(R.id.registrationEmail);
        registrationPhone = (EditText)dialog.findViewById(R.id.registrationPhnNumber);
        registrationPassword = (EditText)dialog.findViewById(R.id.registrationPassword);
        registrationConfirmPassword = (EditText)dialog.findViewById(R.id.registrationConfirmPassword);
        registrationResult = (TextView)dialog.findViewById(R.id.registrationResultText);

        final Button registerSubmitBtn = (Button)dialog.findViewById(R.id.registerSubmitBtn);

        registerSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The message starts empty and stays empty when Registration is started, so the
                // result line is cleared but still made visible.
                String resultText = "";
                // The checks nest in field order, and the first failure decides the message. For
                // example, an empty name together with a bad email shows only the name message.
                if((!TextUtils.isEmpty(registrationName.getText().toString()))){
                    if((!TextUtils.isEmpty(registrationLastName.getText().toString()))){
                        // The email must be non-empty and pass Util.validEmail.
                        if((!TextUtils.isEmpty(registrationEmail.getText().toString())) && Util.validEmail(registrationEmail.getText().toString())){
                            if((!TextUtils.isEmpty(registrationPhone.getText().toString()))){
                                // The passwords must match and be non-empty. Two empty passwords
                                // are equal, so it is the emptiness check that rejects them.
                                if((registrationPassword.getText().toString().equals(registrationConfirmPassword.getText().toString())) && (!TextUtils.isEmpty(registrationPassword.getText().toString()))){
                                    Registration();
                                }else{
                                    resultText = "Tu contraseña no es la misma";
                                }
                            }else{
                                resultText = "Por favor ingrese N° Celular";
                            }
                        }else{
                            resultText = "Por favor ingrese email";
                        }
                    }else{
                        resultText = "Por favor ingrese Apellidos";
                    }
                }else{
                    resultText = "Por favor ingrese Nombres";
                }
                registrationResult.setText(resultText);
                registrationResult.setVisibility(View.VISIBLE);
            }
        });

        final Button registerCancelBtn =  (Button)dialog.findViewById(R.id.registerCancelButton);
        registerCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without sending anything.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    //inicio registrar

    private void Registration() {

        // These values are read from the fields bound by the latest showRegisterDialog call.
        // number and password are kept so the success handler can forward them.
        name = registrationName.getText().toString();
        lastname = registrationLastName.getText().toString();
        email = registrationEmail.getText().toString();
        password = registrationPassword.getText().toString();
        number = registrationPhone.getText().toString();

            Log.e ("Mensaje", "Ingrese =>" + name);

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams parametros = new RequestParams();
            parametros.put("nombres", name);
            parametros.put("apellidos", lastname);
            parametros.put("email", email);
            parametros.put("claves", password);
            parametros.put("telefono", number);

            pDialog = new ProgressDialog(this);
            // Setting Dialog Message
            pDialog.setMessage("Registrando...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            client.post(urlRegister, parametros, new AsyncHttpResponseHandler() {
                String logstatus = null;
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(int status, Header[] headers, byte[] response, Throwable error) {
                    // A network or HTTP error only closes the progress dialog, leaving the
                    // registration dialog open for another try.
                    pDialog.dismiss();
                }

                @Override
                public void onRetry(int retryNo) {

                }

                @Override
                public void onSuccess(int status, Header[] headers, byte[] response) {

                    try {
                        if (status == 200) {
                            JSONObject data = new JSONObject(new String(response));
                            // Only the success field is read here; a reply without it throws
                            // JSONException and only closes the progress dialog.
                            logstatus = data.getString ("success");

                            // Any value other than "1" is reported as an already-registered user.
                            if (logstatus.equals ("1")) {
                                pDialog.dismiss ();

                                Intent intent = new Intent(LoginActivity.this, CodeActivity.class);
                                // CodeActivity reads these as "telefono" and "claves" and saves
                                // them once the code is verified.
                                intent.putExtra("telefono", number);
                                intent.putExtra("claves", password);
                                startActivity(intent);
                                finish(); // kill current activity
                            } else {
                                pDialog.dismiss ();
                                onRegisterFailed ();

                            }
                            Log.e ("Mensaje", "Ingrese =>" + logstatus);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace ();
                        pDialog.dismiss ();
                    }
                }

            });

    }

    /**
     * Shows the toast at top centre, 170 pixels down, the same placement as the other failure
     * messages.
     */
    public void onLoginFailed() {
        Toast toast = Toast.makeText(getBaseContext(), "Error al Ingresar !.", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 170);
        toast.show();
    }
    /**
     * Shown for any registration reply whose success field is not "1".
     */
    public void onRegisterFailed() {
        Toast toast = Toast.makeText(getBaseContext(), "Usuario Registrado anteriormente.", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 170);
        toast.show();
    }
}
