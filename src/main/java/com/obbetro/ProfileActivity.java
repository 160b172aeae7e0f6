/*
 * Shows one contact's profile. onCreate first fills the status, phone, title and picture from the
 * local database row for the friendId extra. When a network is up, it then posts a user_details
 * request; the JSON reply comes back through responseResult and infoDetailsParser, which may
 * overwrite the phone and picture. The picture tap, the chat row and the call button all read the
 * shared fields friendName, friendPhone, frienImg and SipId as those two steps left them, so a tap
 * before the reply sees database values only. The call button starts a SIP call, then opens
 * ScreenAV with that call's id.
 */
package com.obbetro;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetro.chat.ChatActivity;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.model.ChatListModel;
import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.HttpProcessor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.splunk.mint.Mint;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.welrivel.sdk.AbtoApplication;
import org.welrivel.sdk.AbtoPhone;

public class ProfileActivity extends AppCompatActivity implements HttpProcessor.HttpResponser {
    /**
     * frienImg is set only by the server reply, because the database path in onCreate uses a local
     * variable. SipId is the target passed to startCall.
     */
    private String friend = "", userName = "", frienImg, friendId, friendName, friendPhone,SipId;
    private AbtoPhone abtoPhone;
    private RequestBody requestBody;
    /**
     * Passed to executeRequest and compared in responseResult, so only replies to this request are
     * parsed.
     */
    private static final String GET_USER_DETAILS = "get_user_details";
    private SmoothProgressBar mProgressBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private DatabaseHandler dbhelper;
    private String remoteContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.setApplicationEnvironment("Staging");
        Mint.initAndStartSession(ProfileActivity.this, "YOUR_MINT_API_KEY");
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so getSupportActionBar returns the toolbar
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));


        dbhelper = new DatabaseHandler(ProfileActivity.this);
        // A missing extra yields null; friendId is later both the database key and the userId form
        // field.
        friendId = getIntent().getStringExtra("friendId");
        userName = getIntent().getStringExtra("FRIENDNAME");
        friend = getIntent().getStringExtra("FRIEND");

        try {
            // If the application object is not an AbtoApplication the exception is printed and
            // abtoPhone stays null; the call button's catch blocks then turn the failed call into
            // a toast.
            abtoPhone = ((AbtoApplication) getApplication()).getAbtoPhone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView img = (ImageView) findViewById(R.id.backdrop);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, ProfilePicViewActivity.class);
                // frienImg is still null until infoDetailsParser has read ProfilePic, so a tap
                // before the reply passes null.
                intent.putExtra("frienImg", frienImg);
                intent.putExtra("friendName", friendName);
                intent.putExtra("notMyProfile", "yes");
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        try {
            // Only the first row is used. A null list skips the block, while an empty list makes
            // get(0) throw; the catch below absorbs that and the views keep their layout defaults.
            ArrayList<ChatListModel> arrayList = dbhelper.getMd5(friendId);
            if (arrayList != null) {
                friendName = arrayList.get(0).getChatName();
                String friendImg = arrayList.get(0).getChatPic();
                friendPhone = arrayList.get(0).getChatMobileNo();
                SipId=arrayList.get(0).getChatSipId();
                String status = arrayList.get(0).getChatStatus();

                ((TextView) findViewById(R.id.statusMessage)).setText(status);
                ((TextView) findViewById(R.id.phone)).setText(friendPhone);
                collapsingToolbar.setTitle(""+friendName);
                // The stored file name is appended to a fixed base path; an empty or null name
                // shows default_avatar instead of requesting that path.
                String Imagepath = "http://app.example/source/profilepic/" + friendImg;

                if (friendImg == null || friendImg.equals("")) {
                    Glide.with(this).load(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy
                            .SOURCE).placeholder(R.drawable.default_avatar).into((ImageView) findViewById(R.id.backdrop));
                }else{
                    Glide.with(this).load(Imagepath)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar)
                            .into((ImageView) findViewById(R.id.backdrop));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no network no request is sent, and the screen keeps the database values only.
        if (isConnected()) {
            requestBody = new FormBody.Builder().add("userId", friendId).build();
            HttpProcessor httpProcessor = new HttpProcessor(this, false, mProgressBar, "user_details", "POST", requestBody);
            httpProcessor.executeRequest(GET_USER_DETAILS);
            httpProcessor.setHttpResponserListener(this);
        }

        RelativeLayout relGoToChat = (RelativeLayout) findViewById(R.id.relGoToChat);
        relGoToChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ProfileActivity.this, ChatActivity.class);
                // ChatActivity gets FRIEND and friendId joined by an underscore, e.g. "abc" and
                // "42" give "abc_42"; finish() then removes this profile from the back stack.
                in.putExtra("FRIEND", friend + "_" + friendId);
                startActivity(in);
                finish();
            }
        });
        ImageView imgCall = (ImageView) findViewById(R.id.imgCall);
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                if (isConnected()) {
                    try {
                        // Any exception from startCall, including a NullPointerException when
                        // abtoPhone is null, shows the same toast and skips startAV.
                        abtoPhone.startCall(SipId, abtoPhone.getCurrentAccountId());

                        if (SipId != null) {
                            // remoteContact only changes when SipId is non-null; otherwise it
                            // keeps its earlier value, which is null on the first call.
                            remoteContact = friendName;
                        }
                        // false marks the call as outgoing for ScreenAV.
                        startAV(false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Toast.makeText(ProfileActivity.this, "Unable to connect call.. Try after sometime", Toast.LENGTH_SHORT).show();
                    }catch (NullPointerException e) {
                        e.printStackTrace();
                        Toast.makeText(ProfileActivity.this, "Unable to connect call.. Try after sometime", Toast.LENGTH_SHORT).show();
                    }catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ProfileActivity.this, "Unable to connect call.. Try after sometime", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ProfileActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                }catch(Exception e)
                {e.printStackTrace();}
            }
        });
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        // Replies for other tags are ignored, and a null or empty result leaves the screen
        // unchanged.
        if (TAG.equals(GET_USER_DETAILS)) {
            if (result != null) {
                try {
                    String objectName = "";
                    if (result.length() > 0) {
                        JsonFactory factory = new JsonFactory();
                        JsonParser jsonParser = factory.createJsonParser(result);
                        // Walks the top-level tokens until END_OBJECT. status, message and code
                        // are only logged; the value of result is handed on.
                        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                            objectName = jsonParser.getCurrentName();
                            if ("status".equalsIgnoreCase(objectName)) {
                                jsonParser.nextToken();
                                String status = jsonParser.getText();
                                Log.i(">>>STATUS", "" + status);
                            } else if ("message".equalsIgnoreCase(objectName)) {
                                jsonParser.nextToken();
                                String message = jsonParser.getText();
                                Log.i(">>>MESSAGE", "" + message);
                            } else if ("code".equalsIgnoreCase(objectName)) {
                                jsonParser.nextToken();
                                String code = jsonParser.getText();
                                Log.i(">>>CODE", "" + code);
                            } else if ("result".equalsIgnoreCase(objectName)) {
                                jsonParser.nextToken();
                                // nextToken has just moved onto the value's first token, which is
                                // where infoDetailsParser expects the parser to sit.
                                infoDetailsParser(jsonParser);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Walks an array of user objects. Only phoneNum and ProfilePic change state, while Name and
     * userEmail values are stepped over. An empty array ends at once; a value that is no array
     * (null or an object) is skipped whole.
     */
    private void infoDetailsParser(JsonParser jsonParser) {
        String currentValue = "";

        try {
            if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
                jsonParser.skipChildren();
                return;
            }
            // Each outer step lands on an element's START_OBJECT and the inner loop consumes its
            // fields. For [{"phoneNum":"5"}] the tokens run START_OBJECT, FIELD_NAME, the value
            // "5", END_OBJECT (inner loop ends), then END_ARRAY (outer loop ends). Every element
            // overwrites the phone and picture, so the last one wins.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();

                    if ("Name".equals(fieldName)) {
                        // Moving onto the scalar value is enough to step over it; the next pass
                        // then reads the following field name.
                        jsonParser.nextToken();
                    } else if ("userEmail".equals(fieldName)) {
                        jsonParser.nextToken();
                    } else if ("phoneNum".equals(fieldName)) {
                        jsonParser.nextToken();
                        currentValue = jsonParser.getText();
                        // The view is updated as soon as the value is read, so a later parse
                        // failure keeps this phone shown.
                        friendPhone = currentValue;
                        ((TextView) findViewById(R.id.phone)).setText(friendPhone);

                    } else if ("ProfilePic".equals(fieldName)) {
                        jsonParser.nextToken();
                        currentValue = jsonParser.getText();
                        frienImg = currentValue;
                        String Imagepath = "http://app.example/source/profilepic/" + frienImg;
                        // An empty ProfilePic shows default_avatar rather than loading the bare
                        // base path.
                        if (currentValue == null || currentValue.equals("")) {
                            Glide.with(this).load(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy
                                    .SOURCE).placeholder(R.drawable.default_avatar).into((ImageView) findViewById(R.id.backdrop));
                        } else {
                            Glide.with(this).load(Imagepath)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar)
                                    .into((ImageView) findViewById(R.id.backdrop));
                        }

                    } else {
                        // skipChildren does nothing on the field-name token. The next pass lands
                        // on the value, whose current name is still the unknown field, and
                        // skipChildren then jumps past a nested object or array there.
                        jsonParser.skipChildren();
                    }
                }
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Check Internet connectivity
    public boolean isConnected() {
        // Returns true only when there is an active network that reports itself connected; no
        // active network gives false.
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    private synchronized void startAV(boolean inc) {
        Intent it = new Intent(this, ScreenAV.class);
        it.putExtra("incoming", inc);
        // In the outgoing path this runs right after startCall, so the active call id is read once
        // that call has been started.
        it.putExtra("call_id", abtoPhone.getActiveCallId());
        it.putExtra("remote_contact", remoteContact);
        it.putExtra("frienId", friendId);
        // friendPhone may come from the database row or from the server reply, whichever ran last.
        it.putExtra("phoneNo", friendPhone);
        startActivity(it);
    }
}
