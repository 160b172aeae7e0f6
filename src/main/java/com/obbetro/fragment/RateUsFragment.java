/*
 * Collects three star ratings and reports back to the hosting activity when the user cancels or
 * submits. RatingBar listeners keep each rating as text, and submit checks quality, quantity and
 * delivery in that order, toasting for the first still unset or zero. Only when all three are set,
 * or on cancel, does it set DashBoardFragment.fromWhere to "false" and call RateUsListener. The
 * listener comes from the host activity in onAttach or from openRateUsListener.
 */
package com.obbetro.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import com.obbetro.DashBoardActivity;
import com.obbetro.R;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Built on the framework android.app.Fragment and handles the cancel and submit buttons itself
 * through onClick.
 */
public class RateUsFragment extends Fragment implements View.OnClickListener{

    // Strings
    private String RATE_US = "rate_us";
    /**
     * Null until the matching bar changes; String.valueOf gives text such as "3.5", and "0.0" for
     * a cleared bar.
     */
    private String ratingValue_Quality;
    private String ratingValue_Quantity;
    private String ratingValue_Delivery;

    // RatingBars
    private RatingBar rate_Quality;
    private RatingBar rate_Quantity;
    private RatingBar rate_Delivery;
    /**
     * Set by onAttach or by openRateUsListener, whichever runs last.
     */
    public RateUsListener rateUsListener;
    /**
     * One cached instance serves every getInstance call. It takes its arguments once, when it is
     * made, since the platform refuses setArguments while that instance is active.
     */
    private static RateUsFragment rateUsFragment;
    private RequestBody requestBody;
    private View rootView;

    /**
     * Example: a second call with another bundle returns the first instance still carrying the
     * first bundle.
     */
    public static RateUsFragment getInstance(Bundle bundle){
        if(rateUsFragment==null){
            rateUsFragment=new RateUsFragment();
            rateUsFragment. setArguments(bundle);
        }
        return rateUsFragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must be a DashBoardActivity; otherwise the cast exception is only logged
            // and the listener keeps its previous value.
            rateUsListener = (DashBoardActivity) activity;
        } catch (ClassCastException ce) {
            ce.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_rate_us,null);
        // Runs after inflation because it looks up every view inside rootView.
        setView();
        return rootView;
    }

    private void setView(){

        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        rootView.findViewById(R.id.submit).setOnClickListener(this);

        rate_Quality = (RatingBar)rootView.findViewById(R.id.rate_Quality);
        rate_Quantity = (RatingBar)rootView.findViewById(R.id.rate_Quantity);
        rate_Delivery = (RatingBar)rootView.findViewById(R.id.rate_Delivery);

        rate_Quality.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromuser) {
                 // Reads the bar's value again instead of using the rating argument; the two hold
                 // the same number.
                 ratingValue_Quality = String.valueOf(ratingBar.getRating());

            }
        });

        rate_Quantity.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingValue_Quantity = String.valueOf(ratingBar.getRating());

            }
        });

        rate_Delivery.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingValue_Delivery = String.valueOf(ratingBar.getRating());

            }
        });
    }

    /**
     * A single callback serves both cancel and a successful submit.
     */
    public static  interface RateUsListener {

        public  void openRateUsListener();
    }

    public void openRateUsListener(RateUsListener rateUsListener){
        this.rateUsListener=rateUsListener;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.cancel:
                if (rateUsListener != null) {
                    // Set before the callback so the host sees the new value when it reacts.
                    DashBoardFragment.fromWhere = "false";
                    rateUsListener.openRateUsListener();

                }
                break;

            case R.id.submit:

                // Only the first missing rating is reported, e.g. quality "4.0" with quantity
                // "0.0" gives the quantity toast.
                if(ratingValue_Quality ==null || ratingValue_Quality.equals("") || ratingValue_Quality.equals("0.0")){
                    Toast.makeText(getActivity(), "Rate Us About Quality of our Service", Toast.LENGTH_SHORT).show();
                }else if(ratingValue_Quantity ==null || ratingValue_Quantity.equals("") || ratingValue_Quantity.equals("0.0")){
                    Toast.makeText(getActivity(), "Rate Us About Application Quantity", Toast.LENGTH_SHORT).show();
                }else if(ratingValue_Delivery ==null || ratingValue_Delivery.equals("") || ratingValue_Delivery.equals("0.0")){
                    Toast.makeText(getActivity(), "Rate Us About Bug", Toast.LENGTH_SHORT).show();
                }else{

                    if (rateUsListener != null) {
                        DashBoardFragment.fromWhere = "false";
                        rateUsListener.openRateUsListener();

                    }

                }

                break;

        }

    }



    /**
     * optString yields "" for a missing status; "success" returns true, "failure" shows the server
     * message, and anything else names the calling method, taken from a frame of the current stack
     * trace.
     */
    private boolean checkStatus(JSONObject jsonObject) {
        boolean status = false;

        if (jsonObject.optString("status").equals("success")) {
            status = true;
        } else if (jsonObject.optString("status").equals("failure")) {
            Toast.makeText(getActivity(), "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

        }else {
            StackTraceElement element=Thread.currentThread().getStackTrace()[2];
            String methodName=element.getMethodName();
            Toast.makeText(getActivity(), "Problem in " + methodName, Toast.LENGTH_SHORT).show();
        }
        return status;
    }

}
