/*
 * Shows a login form unless the "loginData" preferences already hold a "db" value from an earlier
 * login, in which case it opens WebviewActivity at once. A click on the login button, when a
 * network is present and validate() passes, posts the school ID, mail and password with
 * PostResponseAsyncTask. processFinish reads the response text: error markers show a toast, and a
 * response with "#" is split, saved with the credentials, and leads to WebviewActivity. The view
 * fields are bound only when the form is shown, and validate() binds them again before reading
 * them.
 */
package com.telredor.adminportal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.ExceptionHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    final String TAG = "LoginActivity";
    Button btn_login;
    
    TextView btn_recover;
    /**
     * Replaced in onCreate by the stored "db" preference; null there means no saved login.
     */
    String dbStored = "";
    EditText school_Id;
    EditText user_Mail;
    EditText user_Pass;
    String passwordStored = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);
        SharedPreferences prfFile = getSharedPreferences("loginData", MODE_PRIVATE);
        // getString returns the null default when the key is absent, which selects the form path
        // below.
        this.dbStored = prfFile.getString("db", null);
        // The return keeps the form path from also starting WebviewActivity.
        if (this.dbStored == null) {
            this.school_Id = findViewById(R.id.school_Id);
            this.user_Mail = findViewById(R.id.user_Mail);
            this.user_Pass = findViewById(R.id.user_Pass);
            this.btn_login = findViewById(R.id.btn_login);
            this.btn_recover = findViewById(R.id.btn_recover);
            this.btn_login.setOnClickListener(this);
            this.btn_recover.setOnClickListener(this);
            return;
        }
        // Calling finish removes the login screen from the back stack, so Back does not return to
        // it.
        startActivity(new Intent(getApplicationContext(), WebviewActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // The network check runs before the view id is tested, so any click while offline,
        // including btn_recover, only shows this toast.
        if (!isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        } else if (v.getId() == R.id.btn_login && validate()) {
            // The values are captured once as finals, so the callback saves exactly what was sent
            // even if the fields are edited while the request runs.
            final String sid = this.school_Id.getText().toString();
            final String mail = this.user_Mail.getText().toString();
            final String pass = this.user_Pass.getText().toString();
            HashMap<String, String> postData = new HashMap<>();
            postData.put("school_Id", sid);
            postData.put("mail", mail);
            postData.put("pass", pass);
            PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, new AsyncResponse() {
                @Override // com.kosalgeek.genasync12.AsyncResponse
                public void processFinish(String s) {
                    Log.d(LoginActivity.this.TAG, s);
                    // The checks run in order, and a response with no error marker and no "#" is
                    // only logged, with nothing shown to the user.
                    if (s.contains("Invalid User")) {
                        Toast.makeText(LoginActivity.this.getApplicationContext(), "Invalid Mobile No or Password", Toast.LENGTH_LONG).show();
                    } else if (s.contains("Invalid School")) {
                        Toast.makeText(LoginActivity.this.getApplicationContext(), "Invalid School ID", Toast.LENGTH_LONG).show();
                    } else if (s.contains("#")) {
                        SharedPreferences.Editor spEditor = LoginActivity.this.getSharedPreferences("loginData", MODE_PRIVATE).edit();
                        // Response format: "<db>#<cid>"
                        String[] arr = s.split("#");
                        spEditor.putString("sid", sid);
                        spEditor.putString("email", mail);
                        spEditor.putString("password", pass);
                        spEditor.putString("db", arr[0]);
                        spEditor.putString("cid", arr[1]);
                        // commit writes before returning, so the saved values are on disk before
                        // the activity switch and finish.
                        spEditor.commit();
                        LoginActivity.this.startActivity(new Intent(LoginActivity.this.getApplicationContext(), WebviewActivity.class));
                        LoginActivity.this.finish();
                    }
                }
            });
            task.setExceptionHandler(new ExceptionHandler() {
                @Override // com.kosalgeek.genasync12.ExceptionHandler
                public void handleException(Exception e) {
                    // Guards against a null exception or message before logging, while the toast
                    // is shown for every failure.
                    if (e != null && e.getMessage() != null) {
                        Log.d(LoginActivity.this.TAG, e.getMessage());
                    }
                    Toast.makeText(LoginActivity.this.getApplicationContext(), "Login Failed, Try Again", Toast.LENGTH_LONG).show();
                }
            });
            task.execute("https://appx.campus-portal.example/campus/admin-pre-login.php");
        }
    }

    /**
     * Each empty field gets its own error so all of them show at once; for example, an empty
     * school ID and an empty password both get errors and the result is false.
     */
    public boolean validate() {
        this.school_Id = findViewById(R.id.school_Id);
        this.user_Mail = findViewById(R.id.user_Mail);
        this.user_Pass = findViewById(R.id.user_Pass);
        boolean valid = true;
        if (this.school_Id.getText().toString().length() == 0) {
            this.school_Id.setError("School ID is required!");
            valid = false;
        }
        if (this.user_Mail.getText().toString().length() == 0) {
            this.user_Mail.setError("Mobile No is required!");
            valid = false;
        }
        // A non-empty password returns the result of the first two checks; an empty one marks the
        // field and fails whatever came before.
        if (this.user_Pass.getText().toString().length() != 0) {
            return valid;
        }
        this.user_Pass.setError("Password is required!");
        return false;
    }

    private boolean isNetworkAvailable() {
        // "connectivity" is the system service name for ConnectivityManager; any active network
        // counts as available, whether or not it is connected.
        return ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo() != null;
    }
}
