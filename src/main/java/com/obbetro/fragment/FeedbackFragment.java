/*
 * Shows a feedback form. Submit sends the trimmed text and the session's user id as a form POST,
 * and cancel hands control back to the host. The host must be a DashBoardActivity: onAttach casts
 * it to one and keeps it as the listener that both cancel and a successful reply call. Before that
 * call, both paths set DashBoardFragment.fromWhere to "false", so the dashboard then shows its
 * cached slides instead of fetching again.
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

import org.welrivel.utils.Log;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener,HttpProcessor.HttpResponser{
    private View rootView;
    /**
     * Backing field for getInstance; it is static and never cleared here, so the same instance
     * keeps being handed out.
     */
    private static FeedbackFragment feedbackFragment;
    private SmoothProgressBar mProgressBar;
    private Context context;
    private RequestBody requestBody;
    private SessionManager sessionManager;
    /**
     * Tag passed to executeRequest and matched in responseResult to route the reply.
     */
    private String SEND_BUSINESS="send_business";
    /**
     * Stays null if the host is not a DashBoardActivity; cancel and a successful reply then do
     * nothing visible, not even the success toast.
     */
    public FeedbackFragmentListener feedbackFragmentListener;

    public static interface FeedbackFragmentListener{
        public void openFeedbackFragment();

    }

    public FeedbackFragment(){

    }

    /**
     * Always returns one shared instance. It takes the bundle of the call that made it: the platform
     * refuses setArguments while that instance is active.
     */
    public static FeedbackFragment getInstance(Bundle bundle) {
        if(feedbackFragment == null) {
            feedbackFragment = new FeedbackFragment();
            feedbackFragment.setArguments(bundle);
        }
        return feedbackFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // A host of another type raises ClassCastException, which is only printed.
            feedbackFragmentListener=(DashBoardActivity)activity;

        }catch (ClassCastException ce){
            ce.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_feedback,null);
        setView();
        return rootView;
    }

    private void setView() {

        context=getActivity();
        sessionManager=new SessionManager(getActivity());
        rootView.findViewById(R.id.btnFeedBackCancel).setOnClickListener(this);
        rootView.findViewById(R.id.btnFeedBackSubmit).setOnClickListener(this);

    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        if (TAG.equals(SEND_BUSINESS)) {
            Log.i(">>>FeedbackFrament", "" + result);
            if (result != null) {
                try {
                    if (result.length() > 0) {
                        JSONObject newjsonobject = new JSONObject(result);
                        String success = newjsonobject.optString("status");
                        // Only the exact, case-sensitive "SUCCESS" counts. Any other status,
                        // including a missing one that optString reads as "", shows the failure
                        // toast.
                        if (success != null && success.equals("SUCCESS")) {
                            if (feedbackFragmentListener != null){
                                Toast.makeText(context, "Successfully Send ", Toast.LENGTH_SHORT).show();
                                DashBoardFragment.fromWhere="false";
                                feedbackFragmentListener.openFeedbackFragment();
                            }
                        }else{
                            Toast.makeText(context,"Failed to Send Response", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON also reports failure; an empty reply shows nothing
                    // at all.
                    e.printStackTrace();
                    Toast.makeText(context,"Failed to Send Response", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean checkStatus(JSONObject result) {
        boolean status = false;
        if (result.optString("status").equals("success")) {
            status = true;
        } else if (result.optString("status").equals("failure")) {
            Toast.makeText(getActivity(), "" + result.optString("message"), Toast.LENGTH_SHORT).show();
        } else {
            StackTraceElement e = Thread.currentThread().getStackTrace()[2];
            String methodName = e.getMethodName();
            Toast.makeText(getActivity(), "Problem in " + methodName, Toast.LENGTH_SHORT).show();
        }
        return status;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnFeedBackCancel:
                if(feedbackFragmentListener!=null){
                    DashBoardFragment.fromWhere="false";
                    feedbackFragmentListener.openFeedbackFragment();
                }
                break;
            case R.id.btnFeedBackSubmit:
                String strEdtFeedBack=((EditText)rootView.findViewById(R.id.edtFeedBack)).getText().toString().trim();
                // Blank or whitespace-only input is refused with a prompt, and nothing is sent.
                if(strEdtFeedBack!=null&&!strEdtFeedBack.equals("")){
                    try{
                        String userId=sessionManager.getUserId();
                        // Example: typing "  Great app " sends feedback="Great app" together with
                        // the stored user id.
                        requestBody = new FormBody.Builder()
                                .add("feedback", strEdtFeedBack)
                                .add("userId",userId)
                                .build();
                        // The reply comes back through responseResult under the SEND_BUSINESS tag;
                        // an exception while building or starting the request is only printed.
                        HttpProcessor httpProcessor = new HttpProcessor(context, true, mProgressBar, "user_Feedback", "POST", requestBody);
                        httpProcessor.setHttpResponserListener(this);
                        httpProcessor.executeRequest(SEND_BUSINESS);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(getActivity(),"Give Feedback About our Service", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
