/*
 * Shows and edits the signed-in user's profile. When the view is created, it posts the stored user
 * id to "user_details" and fills the name, email, phone and picture from the JSON reply. The
 * update button validates the three text fields and posts them, with an optional Base64 JPEG, to
 * "edit_user_details". Tapping the picture opens the gallery; onActivityResult loads the chosen
 * image into a crop panel, and save turns the square crop into the Base64 string sent with the
 * next update. Both replies arrive in responseResult, which tells them apart by the tag passed to
 * executeRequest.
 */
package com.obbetro.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obbetro.DashBoardActivity;
import com.obbetro.R;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.utils.HttpProcessor;
import com.obbetro.utils.SessionManager;
import com.obbetro.utils.Validation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class YourProfileFragment extends Fragment implements View.OnClickListener, HttpProcessor.HttpResponser {

    /**
     * The layout inflated in onCreateView; validateInput, responseResult and infoDetailsParser
     * find their views through it, so they depend on onCreateView having run first.
     */
    private View rootView;
    private Context context = getActivity();
    /**
     * Rebuilt for each request and reassigned by both the profile load and the update.
     */
    private RequestBody requestBody;
    /**
     * GET_UPDATE_PROFILE and GET_PROFILE are request tags rather than endpoints: executeRequest is
     * given one, and responseResult compares the returned TAG with each to pick a parser.
     */
    private String GET_UPDATE_PROFILE    = "get_registration";
    private String GET_PROFILE    = "get_profile";
    private SmoothProgressBar mProgressBar;
    private SessionManager sessionManager;
    /**
     * Set in onAttach when the host is a DashBoardActivity, or by openProfileListener; it is
     * called after a successful update.
     */
    public ProfileListener profileListener;
    ImageView circleImageView;
    /**
     * Request code for the gallery pick; onActivityResult checks it only in its last branch, after
     * codes 111 and 203 have been ruled out.
     */
    private static int RESULT_LOAD = 1;
    String img_Decodable_Str;
    CropImageView cropImageView;
    Bitmap bitmap;
    Button button_cancel, button_save;
    FrameLayout crop_view ;
    RelativeLayout profile_view ;
    /**
     * Base64 of the last cropped image; it stays null until save is tapped, and validateInput then
     * sends an empty profilePic.
     */
    private String userPic;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host is not a DashBoardActivity, the ClassCastException is caught and
            // printed, which leaves profileListener null, so a successful update skips the
            // callback.
            profileListener = (DashBoardActivity) activity;
        }catch (ClassCastException ce){
            ce.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmnet_profile, null);
        // Reassigned here because the activity is available once the view is being created;
        // SessionManager, HttpProcessor and Glide all receive this value.
        context = getActivity();
        rootView.findViewById(R.id.btnUpdateProfile).setOnClickListener(this);
        circleImageView = (ImageView) rootView.findViewById(R.id.imgUpdateProfile) ;
        profile_view    = (RelativeLayout) rootView.findViewById(R.id.rl_profile_view);
        crop_view    = (FrameLayout) rootView.findViewById(R.id.fl_cropview);
        button_cancel = (Button) rootView.findViewById(R.id.button_cancel);
        button_save   = (Button) rootView.findViewById(R.id.button_save) ;
        cropImageView = (CropImageView) rootView.findViewById(R.id.cropImageView) ;
        // Together with the fixed ratio, this keeps the crop frame square, so getCroppedImage
        // returns equal width and height.
        cropImageView.setAspectRatio(1,1);
        cropImageView.setFixedAspectRatio(true);

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap cropped = cropImageView.getCroppedImage();
                circleImageView.setImageBitmap(cropped);
                profile_view.setVisibility(View.VISIBLE);
                crop_view.setVisibility(View.GONE);
                // Base64.DEFAULT inserts a line break every 76 output characters; the string is
                // sent as the profilePic form field as it stands.
                userPic = Base64.encodeToString(getbytesfromarrray(cropped), Base64.DEFAULT) ;
            }
        });

        // Cancel only switches the panels back, so userPic keeps whatever an earlier save
        // produced.
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profile_view.setVisibility(View.VISIBLE);
                crop_view.setVisibility(View.GONE);
            }
        });

        sessionManager = new SessionManager(context);

        // The profile loads as soon as the view is built; the reply comes back to responseResult
        // under the GET_PROFILE tag.
        String userId = sessionManager.getUserId();
        requestBody = new FormBody.Builder()
                .add("userId", ""+userId)
                .build();
        HttpProcessor httpProcessor = new HttpProcessor(context, true, mProgressBar, "user_details", "POST", requestBody) ;
        httpProcessor.setHttpResponserListener(this);
        httpProcessor.executeRequest(GET_PROFILE);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profile_view.setVisibility(View.VISIBLE);
                crop_view.setVisibility(View.GONE);
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back to onActivityResult with request code RESULT_LOAD.
                startActivityForResult(galleryIntent, RESULT_LOAD);

            }
        });
        return rootView;
    }

    /**
     * Both checks the fields and, when they pass, sends the update; the returned flag is ignored
     * by onClick.
     */
    private boolean validateInput() {
        boolean isValid = true;
        TextInputLayout txtInpMobileNo     = (TextInputLayout)rootView.findViewById(R.id.txtRegMobileNo);
        TextInputLayout txtemailId         = (TextInputLayout)rootView.findViewById(R.id.txtEmailId);
        TextInputLayout txtUserName        = (TextInputLayout)rootView.findViewById(R.id.txtUserName);

        // The mobile number is not trimmed, so a value of only spaces passes its length check,
        // while email and user name are trimmed first.
        String mobileno  = ((EditText) rootView.findViewById(R.id.edtRegMobileNo)).getText().toString();
        String emailId  = ((EditText) rootView.findViewById(R.id.edtEmailid)).getText().toString().trim();
        String userName = ((EditText) rootView.findViewById(R.id.edtUserName)).getText().toString().trim();

        // Each check runs on its own, so every empty field shows its error at once instead of
        // stopping at the first.
        if (mobileno.length() == 0) {
            txtInpMobileNo.setError("Please Enter Mobile No");
            isValid = false;
        }
        if (emailId.length() == 0) {
            txtemailId.setError("Please Enter Email Id");
            isValid = false;
        }
        if (userName.length() == 0) {
            txtUserName.setError("Please Enter UserName");
            isValid = false;
        }

        Validation.setTextWatcher(txtInpMobileNo);
        Validation.setTextWatcher(txtemailId);

        // The "" + prefix turns a null into text, so a null user id is sent as the string "null".
        if (isValid) {
            SessionManager sessionManager = new SessionManager(context);
            requestBody = new FormBody.Builder()
                    .add("userId", ""+sessionManager.getUserId())
                    .add("userName", ""+userName)
                    .add("Email", ""+emailId)
                    .add("phoneNum", ""+mobileno)
                    .add("profilePic", userPic == null ? "" : userPic)
                    .build();
            HttpProcessor httpProcessor = new HttpProcessor(context, true, mProgressBar, "edit_user_details", "POST", requestBody);
            httpProcessor.setHttpResponserListener(this);
            httpProcessor.executeRequest(GET_UPDATE_PROFILE);
        }
        return isValid ;
    }

    public interface ProfileListener{
        public void openProfileListener();
    }

    /**
     * Replaces any listener set in onAttach; the last one assigned receives the update callback.
     */
    public void openProfileListener(ProfileListener profileListener) {
        this.profileListener = profileListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the update button is routed here; the picture, save and cancel views have their own
        // listeners.
        switch(id){
            case R.id.btnUpdateProfile:
                validateInput();
                break;
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        // A null or empty reply is ignored without any message to the user.
        if (TAG.equals(GET_PROFILE)){
            try {
                if (result!=null && result.length()>0){
                    JsonFactory factory = new JsonFactory();
                    JsonParser jsonParser = factory.createJsonParser(result);

                    // infoDetailsParser consumes the whole result array, including each element's
                    // closing brace, so this loop stops at the top-level closing brace.
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        String objectName = jsonParser.getCurrentName();

                        // Names are matched ignoring case, so "Status" or "STATUS" are handled
                        // too; the values are only logged.
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            String status = jsonParser.getText();
                            Log.i(">>>STATUS", ""+status);
                        } else if ("message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            String message = jsonParser.getText();
                            Log.i(">>>MESSAGE", ""+message);
                        } else if ("code".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            String code = jsonParser.getText();
                            Log.i(">>>CODE", ""+code);
                        } else if ("result".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            infoDetailsParser(jsonParser);
                        }
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (TAG.equals(GET_UPDATE_PROFILE)){
            // A null reply on update does nothing, not even the failure toast.
            if (result!=null){
                try {
                    if (result.length()>0){
                        JsonFactory factory = new JsonFactory();
                        JsonParser jsonParser = factory.createJsonParser(result);

                        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                            String objectName = jsonParser.getCurrentName();

                            if ("status".equalsIgnoreCase(objectName)) {
                                jsonParser.nextToken();
                                String status = jsonParser.getText();
                                // Unlike the key match, the status value is compared
                                // case-sensitively, so "success" is only logged.
                                if (status.equals("Success")){
                                    Toast.makeText(getActivity(), "Data Updated Successfully", Toast.LENGTH_SHORT).show();
                                    // Saves the name from the edit field, trimmed the same way as
                                    // the value that was sent.
                                    sessionManager.setUserName(((EditText) rootView.findViewById(R.id.edtUserName)).getText().toString().trim());
                                    if (profileListener!=null){
                                        profileListener.openProfileListener();
                                        // fromWhere is set only when a listener exists; with no
                                        // listener the flag is left unchanged.
                                        DashBoardFragment.fromWhere = "false";
                                    }
                                } else {
                                    Log.i(">>>STATUS", ""+status);
                                }

                            } else if ("message".equalsIgnoreCase(objectName)) {
                                jsonParser.nextToken();
                                String message = jsonParser.getText();
                                Log.i(">>>MESSAGE", ""+message);

                            } else if ("result".equalsIgnoreCase(objectName)) {
                                jsonParser.nextToken();
                                // The result value is treated as a file name and appended to a
                                // fixed picture base address before it is stored in the session.
                                String profilePath = "http://profile-host.example/source/profilepic/" + jsonParser.getText();
                                sessionManager.setUserProfilePic(profilePath);
                            }
                        }

                    }


                }catch (Exception e){
                    e.printStackTrace();
                    // Any failure while parsing, including a status whose text is null, ends with
                    // this toast.
                    Toast.makeText(getActivity(), "Failed to Update", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String picturePath = "";

        // Cropimage code
        try {
            // Codes 111 and 203 are checked before the gallery code; the 111 branch only shows
            // toasts.
            if(requestCode == 111){
                Toast.makeText(getActivity(), "cropped image returned" ,Toast.LENGTH_SHORT).show();
                if(resultCode == 111){
                    Toast.makeText(getActivity(), "crop success", Toast.LENGTH_SHORT).show();
                }
            } else if(requestCode == 203){
                // When the Image is Cropped and user want the same
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                // On success the crop result's URI is only shown as a toast; nothing is stored.
                if (resultCode == getActivity().RESULT_OK) {
                    Uri resultUri = result.getUri();
                    Toast.makeText(getActivity(),resultUri.toString(), Toast.LENGTH_SHORT).show();

                } else if (resultCode == 204) {
                    result.getError();
                }
            } else {

                // When user selects the image from Gallery
                if(requestCode == RESULT_LOAD && resultCode == getActivity().RESULT_OK && null != data){
                    // Get the Image from data
                    Uri selectedImageUri = data.getData();
                    // Asks the media provider for the file path column of the chosen image.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    CursorLoader cursorLoader = new CursorLoader(getActivity(), selectedImageUri, filePathColumn, null, null, null);
                    Cursor cursor = cursorLoader.loadInBackground();
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                    // picturePath becomes null when the provider has no such column or returns no
                    // row, which sends the load through the content resolver below.
                    picturePath = column_index < 0 || !cursor.moveToFirst() ? null : cursor.getString(column_index);
                    cursor.close();

                    // Convert Image to File; a provider that gives no file path is read through the resolver
                    File imgFile = new File(""+picturePath);

                    // Because ""+null gives the path "null", the null case is tested separately; a
                    // path that no longer exists on disk skips the block, so nothing is shown.
                    if(imgFile.exists() || picturePath == null){
                        Bitmap myBitmap = picturePath == null ? MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri)
                                : BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                        // The preview gets the full, uncropped image right away; save later
                        // replaces it with the cropped bitmap.
                        Glide.with(getActivity()).load(picturePath == null ? selectedImageUri : imgFile).into(circleImageView);
                        cropImageView.setImageBitmap(myBitmap);

                        // Swaps to the crop panel; save or cancel swaps back.
                        profile_view.setVisibility(View.GONE);
                        crop_view.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Shown for any gallery result that is not OK or has no data, such as when the
                    // user backs out of the picker.
                    Toast.makeText(getActivity(), "Hey pick your image first", Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e){
            // Exceptions from all three branches end here.
            Log.e("EROR", e.toString());
            Toast.makeText(getActivity(), "Something went embrassing", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Encodes at JPEG quality 100; the save button turns the bytes into Base64 for userPic.
     */
    public byte[] getbytesfromarrray(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Expects the parser on the start of the result array; for each object element it fills the
     * fields whose names match exactly, case included.
     */
    private void infoDetailsParser(JsonParser jsonParser) {

        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jsonParser.getCurrentName();

                    if ("Name".equals(fieldName)) {
                        jsonParser.nextToken();
                        ((EditText) rootView.findViewById(R.id.edtUserName)).setText(jsonParser.getText());
                    } else if ("userEmail".equals(fieldName)) {
                        jsonParser.nextToken();
                        ((EditText) rootView.findViewById(R.id.edtEmailid)).setText(jsonParser.getText());
                    } else if ("phoneNum".equals(fieldName)) {
                        jsonParser.nextToken();
                        ((EditText) rootView.findViewById(R.id.edtRegMobileNo)).setText(jsonParser.getText());
                    } else if ("ProfilePic".equals(fieldName)) {
                        jsonParser.nextToken();
                        String profilePath = "http://profile-host.example/source/profilepic/" + jsonParser.getText();
                        // The placeholder shows until the picture loads; SOURCE caches the
                        // downloaded original data instead of resized copies.
                        Glide.with(context)
                                .load(profilePath)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .placeholder(R.drawable.default_avatar)
                                .into(circleImageView);
                    } else {
                        // On a field name this does nothing; the loop then reaches the value, and
                        // if it is an object or array this branch runs with it current and skips
                        // its contents, so a nested END_OBJECT can't end the element early.
                        jsonParser.skipChildren();
                    }
                }
            }
        }catch (JsonParseException e){
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
