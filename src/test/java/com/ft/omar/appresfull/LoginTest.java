package com.ft.omar.appresfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FABTI_PREF", Context.MODE_PRIVATE);
    }

    private static LoginActivity login(String telefono, String claves) {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) a.findViewById(R.id.loginPhnNumber)).setText(telefono);
        ((EditText) a.findViewById(R.id.loginPassEt)).setText(claves);
        a.findViewById(R.id.loginSubmitBtn).performClick();
        return a;
    }

    private static void assertOpensMain(Intent i, String telefono) {
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(telefono, i.getStringExtra("telefono"));
        assertEquals("Ana", i.getStringExtra("nombres"));
        assertEquals("Diaz", i.getStringExtra("apellidos"));
        assertFalse(i.getStringExtra("id").isEmpty());
    }

    @Test
    public void logsInAndSavesCredentials() throws Exception {
        register("911000001", "clave1");
        LoginActivity a = login("911000001", "clave1");

        assertOpensMain(started(a), "911000001");
        assertEquals("911000001", prefs().getString("logintelefono", null));
        assertEquals("clave1", prefs().getString("loginpass", null));
    }

    @Test
    public void savedCredentialsLogInAgain() throws Exception {
        register("911000002", "clave2");
        prefs().edit().putString("logintelefono", "911000002").putString("loginpass", "clave2").commit();

        assertOpensMain(started(Robolectric.setupActivity(LoginActivity.class)), "911000002");
    }

    @Test
    public void loginMistakes() throws Exception {
        login("", "x");
        assertEquals("Por favor ingrese N° Celular", ShadowToast.getTextOfLatestToast());
        login("911000003", "");
        assertEquals("Por favor ingrese Contraseña", ShadowToast.getTextOfLatestToast());

        register("911000003", "clave3");
        LoginActivity a = login("911000003", "otra");
        waitFor(() -> "Error al Ingresar !.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.loginSubmitBtn).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static Dialog registerDialog(LoginActivity a, String... campos) {
        a.findViewById(R.id.loginRegisterBtn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.registrationName, R.id.registrationLastName, R.id.registrationEmail,
                R.id.registrationPhnNumber, R.id.registrationPassword, R.id.registrationConfirmPassword};
        for (int k = 0; k < ids.length; k++) ((EditText) d.findViewById(ids[k])).setText(campos[k]);
        d.findViewById(R.id.registerSubmitBtn).performClick();
        return d;
    }

    private static String registerMessage(String... campos) {
        Dialog d = registerDialog(Robolectric.setupActivity(LoginActivity.class), campos);
        return ((TextView) d.findViewById(R.id.registrationResultText)).getText().toString();
    }

    @Test
    public void registersAndVerifiesTheCode() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        registerDialog(a, "Ana", "Diaz", "ana@example.com", "911000004", "clave4", "clave4");
        Intent i = started(a);
        assertEquals(CodeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("clave4", i.getStringExtra("claves"));

        CodeActivity c = Robolectric.buildActivity(CodeActivity.class, i).setup().get();
        assertEquals("+51911000004", text(c, R.id.codeMsgTv));
        ((EditText) c.findViewById(R.id.validarCodigoEt)).setText(Backend.code("911000004"));
        c.findViewById(R.id.validarSubmitBtn).performClick();

        assertOpensMain(started(c), "911000004");
        assertEquals("911000004", prefs().getString("logintelefono", null));
        assertEquals("clave4", prefs().getString("loginpass", null));
    }

    @Test
    public void registerMistakes() throws Exception {
        assertEquals("Por favor ingrese Nombres", registerMessage("", "Diaz", "ana@example.com", "911000005", "c", "c"));
        assertEquals("Por favor ingrese Apellidos", registerMessage("Ana", "", "ana@example.com", "911000005", "c", "c"));
        assertEquals("Por favor ingrese email", registerMessage("Ana", "Diaz", "ana@example", "911000005", "c", "c"));
        assertEquals("Por favor ingrese N° Celular", registerMessage("Ana", "Diaz", "ana@example.com", "", "c", "c"));
        assertEquals("Tu contraseña no es la misma", registerMessage("Ana", "Diaz", "ana@example.com", "911000005", "c", "d"));
        assertEquals("Tu contraseña no es la misma", registerMessage("Ana", "Diaz", "ana@example.com", "911000005", "", ""));

        register("911000005", "c");
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        Dialog d = registerDialog(a, "Ana", "Diaz", "ana@example.com", "911000005", "c", "c");
        waitFor(() -> "Usuario Registrado anteriormente.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());

        d.findViewById(R.id.registerCancelButton).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void codeMistakes() throws Exception {
        register("911000006", "c");
        CodeActivity c = Robolectric.buildActivity(CodeActivity.class,
                new Intent().putExtra("telefono", "911000006").putExtra("claves", "c")).setup().get();
        c.findViewById(R.id.validarSubmitBtn).performClick();
        assertEquals("Por favor ingrese Código", ShadowToast.getTextOfLatestToast());

        ((EditText) c.findViewById(R.id.validarCodigoEt)).setText("00000");
        c.findViewById(R.id.validarSubmitBtn).performClick();
        waitFor(() -> "No existe Código !.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(c).getNextStartedActivity());

        c.findViewById(R.id.codeVolverBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());
    }
}
