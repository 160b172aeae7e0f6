/*
 * Handles sign-up in two network steps that share one click handler and one reply handler. Both
 * buttons first require a phone number. "Send" posts the number and waits for the SEND_OTP reply.
 * A reply whose status is exactly "Success" reveals the registration fields. "Register" checks the
 * code, name, email and password in turn, then posts them with the number. On a successful
 * REGISTER reply the screen opens LoginActivity and finishes.
 */
package com.obbetro;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obbetro.utils.HttpProcessor;
import com.obbetro.utils.Validation;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Sign-up. The phone number gets a one-time code ("sendOtp"); the code, name, email and password
 * then create the account ("userRegister"), and the screen returns to LoginActivity.
 */
public class OTP_Verification_Activity extends AppCompatActivity implements View.OnClickListener, HttpProcessor.HttpResponser {

    /**
     * The two tags tell responseResult which request a reply belongs to.
     */
    private static final String SEND_OTP = "send_otp";
    private static final String REGISTER = "register";
    /**
     * Overwritten by each request, so it only ever holds the latest form.
     */
    private RequestBody requestBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.otp_title);
        setSupportActionBar(toolbar);

        findViewById(R.id.otp_btn_send).setOnClickListener(this);
        findViewById(R.id.otp_btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The number is read first for both buttons, so neither step goes ahead without one.
        String mobile = ((EditText) findViewById(R.id.otp_edt_mobile)).getText().toString().trim();
        if (mobile.length() == 0) {
            ((EditText) findViewById(R.id.otp_edt_mobile)).setError("Enter Phone Number");
            return;
        }
        switch (view.getId()) {
            case R.id.otp_btn_send:
                if (isConnected()) {
                    requestBody = new FormBody.Builder()
                            .add("mobile", mobile)
                            .build();
                    // No progress bar is passed for this request.
                    HttpProcessor httpProcessor = new HttpProcessor(this, true, null, "sendOtp", "POST", requestBody);
                    httpProcessor.executeRequest(SEND_OTP);
                    httpProcessor.setHttpResponserListener(this);
                } else {
                    Toast.makeText(this, "Your Internet Connection is Unstatble. Please Try Again Later", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.otp_btn_register:
                EditText edtCode = (EditText) findViewById(R.id.otp_edt_code);
                EditText edtName = (EditText) findViewById(R.id.otp_edt_name);
                EditText edtEmail = (EditText) findViewById(R.id.otp_edt_email);
                EditText edtPassword = (EditText) findViewById(R.id.otp_edt_password);
                // Every field is trimmed, the password too: " abc " is sent as "abc".
                String otp = edtCode.getText().toString().trim();
                String name = edtName.getText().toString().trim();
                String email = edtEmail.getText().toString().trim();
                String password = edtPassword.getText().toString().trim();
                // The checks stop at the first failing field, so each tap shows one error at most.
                if (otp.length() == 0) {
                    edtCode.setError("Enter Code");
                    return;
                }
                if (name.length() == 0) {
                    edtName.setError("Enter Name");
                    return;
                }
                if (!Validation.isEmailAddressValid(email)) {
                    edtEmail.setError("Enter Valid Email Id");
                    return;
                }
                if (password.length() == 0) {
                    edtPassword.setError("Enter Password");
                    return;
                }
                if (isConnected()) {
                    // The number is read again at click time, so whatever is in the field now is
                    // sent with the code.
                    requestBody = new FormBody.Builder()
                            .add("mobile", mobile)
                            .add("otp", otp)
                            .add("name", name)
                            .add("email", email)
                            .add("password", password)
                            .build();
                    HttpProcessor httpProcessor = new HttpProcessor(this, true, null, "userRegister", "POST", requestBody);
                    httpProcessor.executeRequest(REGISTER);
                    httpProcessor.setHttpResponserListener(this);
                } else {
                    Toast.makeText(this, "Your Internet Connection is Unstatble. Please Try Again Later", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        Log.i(">>>OTP_Verification", "" + result);
        // An empty reply shows a message only when connectivity was reported lost; otherwise it is
        // ignored without a message.
        if (result == null || result.length() == 0) {
            if (!networkConncectivity)
                Toast.makeText(this, "Check Internet Connectivity", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString gives "" when the key is missing, so a missing status never counts as
            // success.
            String status = jsonObject.optString("status");
            // The server's message is shown for both success and failure replies.
            Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
            // The comparison is case-sensitive: "success" is not treated as success.
            if (status.equals("Success")) {
                if (TAG.equals(SEND_OTP)) {
                    // The code has been sent: the rest of the form can now be filled in.
                    findViewById(R.id.otp_layout_register).setVisibility(View.VISIBLE);
                } else if (TAG.equals(REGISTER)) {
                    startActivity(new Intent(OTP_Verification_Activity.this, LoginActivity.class));
                    // finish removes this screen, so back from LoginActivity does not return to
                    // it.
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // LoginActivity finished when it opened this screen, so back opens it again.
        startActivity(new Intent(OTP_Verification_Activity.this, LoginActivity.class));
        finish();
    }

    /**
     * With no active network, getActiveNetworkInfo returns null and this gives false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
