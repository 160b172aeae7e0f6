/*
 * Shows a form for sending a business listing, checks the company name and mobile number, and
 * posts the fields with the stored user id as a form body through HttpProcessor. onAttach keeps
 * the hosting DashBoardActivity as the listener, and onCreateView inflates the form, sets the
 * context and session manager and wires the submit button. onClick sends the request tagged with
 * SEND_BUSINESS, and responseResult matches that tag on the reply. A "SUCCESS" status makes the
 * fragment ask the host, through ContactBusinessFragmentListener, to open the contact-business
 * screen again.
 */
package com.obbetro.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.obbetro.DashBoardActivity;
import com.obbetro.R;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.utils.HttpProcessor;
import com.obbetro.utils.SessionManager;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactBusinessFragment extends Fragment implements View.OnClickListener, HttpProcessor.HttpResponser {

    /**
     * Assigned while the fragment is being constructed, before it is attached; onCreateView
     * replaces it with the activity, and that value is the one the toasts and the request use.
     */
    private Context context = getActivity();
    private View rootView;
    private SessionManager sessionManager;
    private RequestBody requestBody;
    /**
     * Tag given to executeRequest and compared in responseResult, so only replies to this request
     * are handled there.
     */
    private String SEND_BUSINESS = "send_business";
    public ContactBusinessFragmentListener contactBusinessFragmentListener;
    private SmoothProgressBar mProgressBar;

    /**
     * One shared instance for the whole process, created and returned by getInstance.
     */
    private static ContactBusinessFragment contactBusinessFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            contactBusinessFragmentListener = (DashBoardActivity) activity;
        } catch (ClassCastException ce) {
            ce.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ContactBusinessFragmentListener {
        void openContactBusinessFragment();
    }

    /**
     * Builds the fragment only on the first call; later calls return the same object and ignore
     * their bundle, so the first arguments stay.
     */
    public static ContactBusinessFragment getInstance(Bundle bundle) {
        if (contactBusinessFragment == null) {
            contactBusinessFragment = new ContactBusinessFragment();
            contactBusinessFragment.setArguments(bundle);
        }
        return contactBusinessFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the returned view is attached by the framework, and setView
        // must run after this because it searches rootView.
        rootView = inflater.inflate(R.layout.activity_contact_business, null);
        context = getActivity();
        setView();
        // Created here, so onClick, which only runs after the view exists, can read the user id.
        sessionManager = new SessionManager(context);
        return rootView;
    }

    private void setView() {
        rootView.findViewById(R.id.btnSubmitListing).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmitListing:
                boolean isValid = true;
                // Every field is trimmed, so input made only of spaces counts as empty.
                String companyName = ((EditText) rootView.findViewById(R.id.edtCompanyName)).getText().toString().trim();
                String companyCity = ((EditText) rootView.findViewById(R.id.edtCompanyCity)).getText().toString().trim();
                String companyContactPerson = ((EditText) rootView.findViewById(R.id.edtCompanyContactPerson)).getText().toString().trim();
                String companyMobileNo = ((EditText) rootView.findViewById(R.id.edtCompanyMobileNo)).getText().toString().trim();
                String companyBusinessCategory = ((EditText) rootView.findViewById(R.id.edtCompanyBusinessCategory)).getText().toString().trim();

                // Both checks always run, so the name and mobile errors can show together and
                // nothing is sent.
                if (companyName.length() == 0) {
                    isValid = false;
                    ((EditText) rootView.findViewById(R.id.edtCompanyName)).setError("Please Enter Company Name");
                }

                if (companyMobileNo.length() == 0) {
                    isValid = false;
                    ((EditText) rootView.findViewById(R.id.edtCompanyMobileNo)).setError("Please Enter Mobile No");
                } else if (companyMobileNo.length() < 6 || companyMobileNo.length() > 17) {
                    isValid = false;
                    ((EditText) rootView.findViewById(R.id.edtCompanyMobileNo)).setError("Please Enter Valid Mobile No");
                }
                if (isValid) {
                    String userId = sessionManager.getUserId();
                    // The "" + concatenation turns a null value into the text "null" rather than
                    // failing the builder.
                    requestBody = new FormBody.Builder()
                            .add("currentCity", "" + companyCity)
                            .add("companyName", "" + companyName)
                            .add("contactPerson", "" + companyContactPerson)
                            .add("phoneNo", "" + companyMobileNo)
                            .add("businessCategory", "" + companyBusinessCategory)
                            .add("userId", "" + userId)
                            .build();

                    // The request's reply comes back to responseResult because this fragment is
                    // set as its listener on the next line.
                    HttpProcessor httpProcessor = new HttpProcessor(context, true, mProgressBar, "send_userresponse", "POST", requestBody);
                    httpProcessor.setHttpResponserListener(this);
                    httpProcessor.executeRequest(SEND_BUSINESS);

                }
                break;
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        // A null or empty result is dropped with no message to the user.
        if (TAG.equals(SEND_BUSINESS)) {
            if (result != null) {
                try {
                    if (result.length() > 0) {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString gives an empty string when "status" is missing, so such a
                        // reply falls to the failure toast.
                        String success = jsonObject.optString("status");
                        String message = "Failed to Send Response";
                        // The comparison is exact and case-sensitive; "success" counts as a
                        // failure.
                        if (success != null && success.equals("SUCCESS")) {
                            if (contactBusinessFragmentListener != null) {
                                Toast.makeText(context, "Successfully Send ", Toast.LENGTH_SHORT).show();
                                // The shared DashBoardFragment flag is set before the host
                                // switches screens.
                                DashBoardFragment.fromWhere = "false";
                                contactBusinessFragmentListener.openContactBusinessFragment();
                            }
                        } else
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed; the user sees no toast.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
