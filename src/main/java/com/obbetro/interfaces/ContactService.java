/*
 * Collects the phone numbers in the device's contacts, asks the server which of them belong to
 * chat users, and stores the matches locally. onHandleIntent builds an SQL-style LIKE filter from
 * the contacts with getContactNumbers and publishes it to ChatMainActivity. It then posts the
 * filter and the session user id to the searchcontacts endpoint. responseResult walks the JSON
 * reply and hands its result array to infoDetailsParser. It then replaces the saved contacts in
 * DatabaseHandler with the parsed list and pushes the stored list into
 * MultiSelectExampleFragment's static adapter. The parser fills the static infoCategoriesList, and
 * the userId, mobileNo and displayName fields carry values between the JSON fields of one entry.
 */
package com.obbetro.interfaces;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.WindowManager;

import com.obbetro.ChatMainActivity;
import com.obbetro.adapter.MultiSelectAdapter;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.fragment.MultiSelectExampleFragment;
import com.obbetro.model.ChatListModel;
import com.obbetro.model.InfoDetails;
import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.HttpProcessor;
import com.obbetro.utils.SessionManager;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ContactService extends IntentService  implements HttpProcessor.HttpResponser {

    /**
     * LIKE filter produced by getContactNumbers; it is empty when no contact number is longer than
     * four characters.
     */
    private String contacts;
    /**
     * Tag given to executeRequest and checked in responseResult, so only this request's reply is
     * handled.
     */
    private static final String GET_CHAT_CONTACTS="get_chat_contacts";
    private String userId;
    private String mobileNo;
    private String displayName;
    private RequestBody requestBody;
    private static InfoDetails infoDetails;
    /**
     * Static list that each infoDetailsParser call replaces; responseResult reads its size right
     * after parsing.
     */
    private static List<ChatListModel> infoCategoriesList;
    private SmoothProgressBar mProgressBar;
    private static InfoDetails infoDetailSlider;
    /**
     * Created fresh at the start of every onHandleIntent and used later by responseResult.
     */
    private DatabaseHandler dbhelper;

    public ContactService() {
        super("ContactService");
    }


    @Override
    protected void onHandleIntent(Intent workIntent) {
        try {
            dbhelper=new DatabaseHandler(ContactService.this);
            // Contacts are read even when offline, but the filter is published and sent only when
            // a network is connected.
            contacts=getContactNumbers(ContactService.this);
            if(isConnected()) {
                ChatMainActivity.contacts =contacts;
                SessionManager sessionManager=new SessionManager(ContactService.this);
                // The phonenumber form field carries the whole LIKE filter text, not a single
                // number.
                requestBody=new FormBody.Builder().add("phonenumber",contacts).add("userId",sessionManager.getUserId()).build();
                HttpProcessor httpProcessor=new HttpProcessor(ContactService.this,false,mProgressBar,"searchcontacts","POST", requestBody);
                // The GET_CHAT_CONTACTS tag is what lets responseResult pick out this reply.
                httpProcessor.executeRequest(GET_CHAT_CONTACTS);
                httpProcessor.setHttpResponserListener(this);
            }
        }
        catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds a "mobile_num LIKE '%...' OR ..." filter from all device contact numbers
    private static String getContactNumbers(Context context) {
        String phonenum="";
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                // Only contacts whose has-phone flag is above zero get a second query for their
                // numbers; the rest are skipped.
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor cursor_phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (cursor_phones.moveToNext()) {
                        String contactNumber = cursor_phones.getString(cursor_phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Numbers of four characters or fewer are dropped entirely.
                        if (contactNumber.length() > 4) {
                            // The separator is added only once phonenum holds a clause, and a
                            // clause is always longer than four characters, so the first clause
                            // has no leading OR.
                            if (phonenum.length() > 4) {
                                phonenum = (phonenum + "OR ");
                            }
                            // One leading 0 or + is removed, then dashes and spaces. For example
                            // "0170 555-12" becomes "17055512" and gives "mobile_num LIKE
                            // '%17055512' ", which matches stored numbers ending in those digits.
                            if((contactNumber.length()>4)&&(contactNumber.startsWith("0")||contactNumber.startsWith("+")))
                                contactNumber=contactNumber.substring(1);
                            if(contactNumber.contains("-"))
                                contactNumber=contactNumber.replace("-","");
                            // The trailing space after each clause lets the next "OR " join it, so
                            // two numbers give "mobile_num LIKE '%A' OR mobile_num LIKE '%B' ".
                            phonenum = (phonenum + "mobile_num" + " LIKE '%" + quoteLiteral(contactNumber.replace(" ","")) + "' ");
                        }
                    }
                    // Each contact's phone cursor is closed inside the loop, and the outer contact
                    // cursor is closed once after it.
                    cursor_phones.close();
                }
            }
        }
        cur.close();
        return phonenum;
    }

    /**
     * Doubles backslashes and single quotes so they stay part of the quoted pattern; for example
     * a'b becomes a''b and a\b becomes a\\b.
     */
    private static String quoteLiteral(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        // Replies with other tags are ignored, and a null or empty result does nothing.
        if(TAG.equals(GET_CHAT_CONTACTS)) {
            if(result!=null) {
                try {
                    if(result.length()>0) {
                        JsonFactory f=new JsonFactory();
                        JsonParser jp=f.createJsonParser(result);
                        // Scans the top-level fields until the outer object closes; status,
                        // message and code are only logged.
                        while(jp.nextToken()!=JsonToken.END_OBJECT) {
                            String objectName=jp.getCurrentName();
                            if("status".equalsIgnoreCase(objectName)) {
                                jp.nextToken();
                                String status=jp.getText();
                                Log.i(">>>STATUS",""+status);
                            }
                            else if("message".equalsIgnoreCase(objectName)) {
                                jp.nextToken();
                                String message=jp.getText();
                                Log.i(">>>MESSAGE",""+message);
                            }
                            else if("code".equalsIgnoreCase(objectName)) {
                                jp.nextToken();
                                String code=jp.getText();
                                Log.i(">>>CODE",""+code);
                            }
                            else if("result".equalsIgnoreCase(objectName)) {
                                // Moves onto the result array's start token, which
                                // infoDetailsParser expects as its starting position.
                                jp.nextToken();
                                infoDetails = infoDetailsParser(jp);
                                // Reads the static list the parser just filled; for an empty array
                                // it is empty.
                                int size= infoCategoriesList.size();
                                // Saved contacts are replaced only when the server returned at
                                // least one user, so an empty result leaves the table unchanged.
                                if(size>0){
                                    try {
                                        InfoDetails savedInfo = dbhelper.getContacts();
                                        if (savedInfo != null) {
                                            if(savedInfo.getChatListModels().size()>0){
                                                // Old rows are deleted before the inserts so the
                                                // table holds only the latest server list. A failure
                                                // while reading or deleting is printed, and the
                                                // inserts still go ahead.
                                                dbhelper.deleteContacts();
                                            }
                                        }
                                    }
                                    catch (NullPointerException e){
                                        e.printStackTrace();
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    for (int j=0;j<size;j++){
                                        ChatListModel listItem= infoCategoriesList.get(j);
                                        dbhelper.insetContacts(listItem);
                                    }
                                }
                                // Reloads from the database, and only when it has entries does it
                                // replace the fragment's static adapter, set it on the recycler
                                // view and store the contacts in the fragment's infoDetails.
                                int chatsize=dbhelper.getContacts().getChatListModels().size();
                                if ((dbhelper.getContacts().getChatListModels() != null)&&(chatsize>0)) {
                                    MultiSelectExampleFragment.adapter = new MultiSelectAdapter(ContactService.this, dbhelper.getContacts());
                                    MultiSelectExampleFragment.recyclerView.setAdapter(MultiSelectExampleFragment.adapter);
                                    MultiSelectExampleFragment.adapter.notifyDataSetChanged();
                                    MultiSelectExampleFragment.infoDetails=dbhelper.getContacts();
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the array of user objects into ChatListModel entries. The list is set on the returned
     * InfoDetails after each entry, so an empty array gives an InfoDetails with no list set. A
     * parse error is printed, and the entries read before it are kept.
     */
    private InfoDetails infoDetailsParser(JsonParser jp) {
        InfoDetails infoDetails=null;
        // Reassigning the static list here makes each parse start from an empty list.
        infoCategoriesList =new ArrayList<>();
        try{
            infoDetails =new InfoDetails();
            while(jp.nextToken()!=JsonToken.END_ARRAY){

                ChatListModel chatListModel=new ChatListModel();
                while(jp.nextToken()!=JsonToken.END_OBJECT){
                    String fieldName=jp.getCurrentName();

                    if("id".equals(fieldName)){
                        jp.nextToken();
                        userId=jp.getText();
                        chatListModel.setChatId(userId);
                    }
                    else if("email".equals(fieldName)){
                        jp.nextToken();
                        chatListModel.setChatMail(jp.getText());
                    }
                    else if("mobile_num".equals(fieldName)){
                        jp.nextToken();
                        mobileNo=jp.getText();
                        chatListModel.setChatMobileNo(mobileNo);
                        // The display name comes from the device's own contacts for this number,
                        // and falls back to the number itself when no contact matches.
                        displayName=getContactName(ContactService.this, mobileNo,userId);
                        if (displayName == null||displayName.equals("")) {
                            displayName=mobileNo;
                        }

                    }
                    else if("username".equals(fieldName)){
                        jp.nextToken();
                        // Stores the name resolved when mobile_num was read rather than the
                        // username text, so it relies on mobile_num appearing before username in
                        // each object.
                        chatListModel.setChatName(displayName);
                    }
                    else if("profile_pic".equals(fieldName)){
                        jp.nextToken();
                        chatListModel.setChatPic(jp.getText());
                    }
                    else if("status".equals(fieldName)){
                        jp.nextToken();
                        chatListModel.setChatStatus(jp.getText());
                    }
                    else if("message".equals(fieldName)){
                        jp.nextToken();
                        chatListModel.setChatMessage(jp.getText());
                    }
                    else if("md5".equals(fieldName)){
                        jp.nextToken();
                        chatListModel.setChatMd5(jp.getText());
                    }
                    else if("sipid".equals(fieldName)){
                        jp.nextToken();
                        chatListModel.setChatSipId(jp.getText());
                    }
                    else{
                        // For an unrecognised field this runs on both the name token and its
                        // value, because getCurrentName reports the field name for each. On a
                        // nested object or array value it skips to the matching close, so the
                        // END_OBJECT check sees only this entry's closing brace.
                        jp.skipChildren();
                    }
                }
                infoCategoriesList.add(chatListModel);
                infoDetails.setChatListModels(infoCategoriesList);
            }
        }
        catch (JsonParseException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return infoDetails;
    }

    /**
     * Looks the number up through the contacts phone-lookup URI and returns the first match's
     * display name. It returns null when nothing matches or the query returns no cursor.
     */
    private static String getContactName(Context context, String phoneNumber, String userId) {
        String contactName = null;
        // define the columns I want the query to return
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactName;
    }
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // False when there is no active network, or when the active network is not connected.
        return (networkInfo != null && networkInfo.isConnected());
    }
}
