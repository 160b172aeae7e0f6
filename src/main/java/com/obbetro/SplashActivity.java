/*
 * Shows a splash screen that stores two values from a native string through SessionManager. It
 * then plays a timed sequence of pop-in and pulse animations before starting ServiceExample and
 * LoginActivity. onCreate finds the views, stores the values and calls startAnim, which posts one
 * Runnable to a Handler; that Runnable reposts itself while the count field selects each step.
 * onDestroy clears that Handler so no pending step outlives the activity.
 */
package com.obbetro;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.obbetro.interfaces.ServiceExample;
import com.obbetro.utils.SessionManager;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {



    /**
     * Five pins are revealed one after another by animatePinPoint and two dots are pulsed by
     * animateBlink; all are looked up in onCreate before startAnim runs.
     */
    ImageView pinPoint1,pinPoint2,pinPoint3,pinPoint4,pinPoint5,blinkDot1,blinkDot2;

    private SessionManager sessionManager;

    private String[] tokenAndUrl;

    /**
     * Current step of the sequence, from 1 to 7; each step raises it before its next post runs,
     * and step 7 resets it to 1.
     */
    int count = 1;

    /**
     * Created in startAnim and used both to schedule the steps and to drop them in onDestroy.
     */
    Handler handler;



    static {
        // Runs when the class is initialised, so stringFromJNI is bound before onCreate calls it.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        sessionManager = new SessionManager(this);

        pinPoint1 = (ImageView)findViewById(R.id.imageView);
        pinPoint2 = (ImageView)findViewById(R.id.imageView2);
        pinPoint3 = (ImageView)findViewById(R.id.imageView3);
        pinPoint4 = (ImageView)findViewById(R.id.imageView4);
        pinPoint5 = (ImageView)findViewById(R.id.imageView5);


        blinkDot1 = (ImageView)findViewById(R.id.imageView7);
        blinkDot2 = (ImageView)findViewById(R.id.imageView8);


        // native string holds the token and URL, comma separated
        tokenAndUrl = stringFromJNI().split(",");

        // The native string must hold at least one comma, or tokenAndUrl[1] throws
        // ArrayIndexOutOfBoundsException and onCreate fails.
        sessionManager.setTokenURL(tokenAndUrl[0], tokenAndUrl[1]);

        // setTokenURL has already run by the time step 7 starts the service and the login screen.
        startAnim();



    }


    /**
     * Makes the view visible and scales it on both axes from 0 to 1.2 and back to 1 over 400 ms,
     * so it overshoots before settling; the 400 ms matches the gap between pin steps.
     */
    private void animatePinPoint(View v) {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        ArrayList<Animator> animatorList = new ArrayList<Animator>();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "ScaleX", 0f, 1.2f, 1f);
        animatorList.add(scaleXAnimator);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "ScaleY", 0f, 1.2f, 1f);
        animatorList.add(scaleYAnimator);
        animatorSet.playTogether(animatorList);
        v.setVisibility(View.VISIBLE);
        animatorSet.start();
    }


    /**
     * Scales a full-size view from 1 to 2 and back to 1 over 1500 ms; with 1200 ms between steps,
     * a pulse is still running when the next step starts.
     */
    private void animateBlink(View v) {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setDuration(1500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        ArrayList<Animator> animatorList = new ArrayList<Animator>();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "ScaleX", 1f, 2f,1f);
        animatorList.add(scaleXAnimator);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "ScaleY", 1f, 2f,1f);
        animatorList.add(scaleYAnimator);
        animatorSet.playTogether(animatorList);
        v.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Dropping all pending posts keeps a sequence cut short from animating views or starting
        // the service and LoginActivity after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    /**
     * Step 1 runs 10 ms after this call, steps 1 to 4 repost after 400 ms, steps 5 and 6 repost
     * after 1200 ms, and step 7 posts nothing. Step 7 thus runs at 10 + 4 × 400 + 2 × 1200 = 4010
     * ms.
     */
    public void startAnim() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (count) {
                    case 1:
                        animatePinPoint(pinPoint1);
                        handler.postDelayed(this, 400);
                        count++;
                        break;
                    case 2:
                        animatePinPoint(pinPoint2);
                        handler.postDelayed(this, 400);
                        count++;
                        break;
                    case 3:
                        animatePinPoint(pinPoint3);
                        handler.postDelayed(this, 400);
                        count++;
                        break;
                    case 4:
                        animatePinPoint(pinPoint4);
                        handler.postDelayed(this, 400);
                        count++;
                        break;
                    case 5:
                        animatePinPoint(pinPoint5);
                        // The last pin and the first dot start together; the second dot follows
                        // 1200 ms later.
                        animateBlink(blinkDot1);
                        count++;
                        handler.postDelayed(this, 1200);
                        break;
                    case 6:
                        animateBlink(blinkDot2);
                        handler.postDelayed(this, 1200);
                        count++;
                        break;
                    case 7:
                        count = 1;

                        startService(new Intent(SplashActivity.this, ServiceExample.class));

                        startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                        // Removes the splash screen, so Back from LoginActivity does not return to
                        // it.
                        finish();
                        break;
                }
            }
        }, 10);
    }



    public native String stringFromJNI();

}
