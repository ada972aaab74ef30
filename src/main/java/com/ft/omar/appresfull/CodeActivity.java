/*
 * Handles the second step of sign-up. It receives the phone number and password that LoginActivity
 * passes after a successful registration, lets the user type a code, and posts the phone and code
 * to the verify endpoint. A reply whose success field is "1" saves the phone and password under
 * the FABTI_PREF keys that LoginActivity reads for automatic login, then opens MainActivity with
 * the user fields from the reply and closes this screen. Any other answer, or a body that cannot
 * be parsed, shows the "No existe Código" toast, and the back button returns to LoginActivity.
 */
package com.ft.omar.appresfull;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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

public class CodeActivity extends Activity implements View.OnClickListener {


    TextView codeMsgTv;
    EditText  validarCodigoEt;
    Button validarSubmitBtn,codeVolverBtn;

    String impapellidos;
    /**
     * imptelefono and impclaves are set only from the launching intent in onCreate; Verify sends
     * imptelefono, and on success both are saved. token holds the code typed in.
     */
    String impnombres,imptelefono,impclaves,token;
    private ProgressDialog pDialog;
    SharedPreferences sh;

    /**
     * This must stay above urlVerify: static fields initialise top to bottom, so the URL is built
     * from this value once, when the class loads.
     */
    private static String ip = "backend.example";

    private static String urlVerify = "https://"+ip+"/droinapp/verify.php";

    @Override
    protected void onCreate(Bundle savedstatus) {
        super.onCreate(savedstatus);
        setContentView(R.layout.activity_code);

        ActionBar ab = getActionBar();
        ab.hide();

        // LoginActivity opens the same preference file, which is how the two screens share the
        // saved login.
        sh = getSharedPreferences("FABTI_PREF",Context.MODE_PRIVATE);

        codeMsgTv = (TextView) findViewById(R.id.codeMsgTv);
        validarCodigoEt = (EditText) findViewById(R.id.validarCodigoEt);
        validarSubmitBtn = (Button) findViewById(R.id.validarSubmitBtn);
        codeVolverBtn = (Button) findViewById(R.id.codeVolverBtn);
        validarSubmitBtn.setOnClickListener(this);
        codeVolverBtn.setOnClickListener(this);

        Intent i = getIntent();
        // Both extras are null if the activity starts without them, and the header would then read
        // "+51null".
        imptelefono = i.getStringExtra("telefono");
        impclaves = i.getStringExtra("claves");

        codeMsgTv.setText("+51" + imptelefono);
    }
    @Override
    public void onClick(View v){
        // Connectivity is checked before either button is handled, so without a connection even
        // the back button only shows the dialog.
        if(!Util.isConnectingToInternet(this)){
            Util.showNoInternetDialog(this);
        }else {

            switch (v.getId()) {
                case R.id.codeVolverBtn:
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.validarSubmitBtn:
                    // Only emptiness is checked here; whether the code is valid is left to the
                    // server.
                    if (!TextUtils.isEmpty(validarCodigoEt.getText().toString())) {
                        Verify();
                    } else {
                        Toast.makeText(this, "Por favor ingrese Código", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    }

    private void Verify() {

        // The code is read when the request is sent, so edits made after the tap do not affect
        // this request.
        token = validarCodigoEt.getText().toString();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams parametros = new RequestParams();
        parametros.put("telefono", imptelefono);
        parametros.put("token", token);

        pDialog = new ProgressDialog(this);
        // Setting Dialog Message
        pDialog.setMessage("Procesando...");
        pDialog.setIndeterminate(false);
        // The user cannot dismiss the dialog, so each response path below dismisses it itself.
        pDialog.setCancelable(false);
        pDialog.show();


        client.post(urlVerify, parametros, new AsyncHttpResponseHandler() {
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
                // A transport or HTTP error only closes the dialog; the user stays on this screen
                // and can tap again.
                pDialog.dismiss();
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onSuccess(int status, Header[] headers, byte[] response) {

                try {
                    if(status == 200) {
                        // getString throws JSONException for any missing key, so a body that lacks
                        // any of the five fields goes to the catch block and is reported like a
                        // wrong code.
                        JSONObject data = new JSONObject(new String(response));
                        logstatus = data.getString("success");
                        id = data.getString("id");
                        telefono = data.getString("telefono");
                        nombres = data.getString("nombres");
                        apellidos = data.getString("apellidos");

                        if(logstatus.equals("1")) {
                            pDialog.dismiss();

                            SharedPreferences.Editor editor = sh.edit();
                            // The saved phone is the one from the intent, not the telefono
                            // returned by the server. Together with the password, it lets
                            // LoginActivity sign in automatically on its next start.
                            editor.putString("logintelefono", imptelefono);
                            editor.putString("loginpass", impclaves);
                            editor.commit();

                            Intent intent = new Intent(CodeActivity.this, MainActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("telefono", telefono);
                            intent.putExtra("nombres", nombres);
                            intent.putExtra("apellidos", apellidos);
                            startActivity(intent);
                            finish(); // kill current activity
                        }else{
                            pDialog.dismiss();
                            onVerifyFailed();
                        }
                        Log.e("Mensaje", "Ingrese =>" +logstatus);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    onVerifyFailed();
                }
            }
        });

    }


    /**
     * Shows the toast near the top, centred horizontally and 170 pixels down.
     */
    public void onVerifyFailed() {
        Toast toast = Toast.makeText(getBaseContext(), "No existe Código !.", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 170);
        toast.show();
    }

}
