/*
 * Shows call log entries in a RecyclerView, one item_call_history row per SingleCallMessage. Each
 * bind formats the entry's timestamp and picks an icon from its call type. It also looks the
 * friend id up through DatabaseHandler to show a contact name and picture, falling back to the
 * logged phone number when no contact is found. Tapping the call icon hands a SIP id, name and
 * friend id to the listener set through setCallHistoryAdapterListener. Tapping the avatar opens a
 * dialog with the larger picture, and tapping that picture opens ProfilePicViewActivity for the
 * matching contact.
 */
package com.obbetro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.ProfilePicViewActivity;
import com.obbetro.R;
import com.obbetro.model.ChatListModel;
import com.obbetro.model.SingleCallMessage;
import de.hdodenhof.circleimageview.CircleImageView;
import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.Utilss;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class CallHistoryViewAdapter extends RecyclerView.Adapter<CallHistoryViewAdapter.ViewHolder> {

    private Context context;

    private LayoutInflater inflator;

    /**
     * Created in the constructor from the same context and queried on every bind and in each click
     * handler.
     */
    private DatabaseHandler dbhelper;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final CircleImageView imageViewStatusIcon;
        public final TextView textViewUserName,textViewLastHistory;
        public final ImageView imageCall,imagecalltype;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            imageViewStatusIcon = (CircleImageView) view.findViewById(R.id.imageViewUserAvatar1);
            textViewUserName = (TextView) view.findViewById(R.id.textCallUserName);
            textViewLastHistory = (TextView) view.findViewById(R.id.textViewCallTime);
            imageCall =(ImageView) view.findViewById(R.id.imgToCall);
            imagecalltype =(ImageView) view.findViewById(R.id.calltype);
        }
    }

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private ArrayList<SingleCallMessage> singleCallMessages;

    public CallHistoryViewAdapter(Context context,
                              ArrayList<SingleCallMessage> singleCallMessages) {
        inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.singleCallMessages = singleCallMessages;
        dbhelper = new DatabaseHandler(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_call_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,
                                 final int position) {

        // Stays empty if the timestamp is missing or is not a number, so the time view is blanked
        // instead of the bind failing.
        String timeToDate = "";

       try {

           String time = singleCallMessages.get(position).getTimestamp();

           long newTime = Long.parseLong(time);

           timeToDate = Utilss.convertTimestampToDate(newTime);

       }catch (Exception e){
           e.printStackTrace();
       }

        final String user = singleCallMessages.get(position).getFriendId();

        String calltype = singleCallMessages.get(position).getCalltype();

        holder.textViewLastHistory.setText(timeToDate);

        // Only the values "outgoing" and "received" set an icon; for any other value the call-type
        // view is not touched in this bind.
        if (calltype.equals("outgoing")){
            Glide.with(context).load(R.drawable.call_dialed_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(holder.imagecalltype);
        }else if (calltype.equals("received")){
            Glide.with(context).load(R.drawable.call_received_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(holder.imagecalltype);
        }

        // The list from getMd5 for this friend id is read only at index 0; when it is empty,
        // get(0) throws and the catch blocks below fall back to the phone number and an empty
        // picture name.
        ArrayList<ChatListModel> chatListModels = dbhelper.getMd5(user);

        try {

            String userName = chatListModels.get(0).getChatName();

            // The empty-string prefix turns a null name into the text "null" instead of passing
            // null to setText.
            holder.textViewUserName.setText("" + userName);

        }catch (Exception e){
            e.printStackTrace();

            String phone = singleCallMessages.get(position).getCallPhone();

            holder.textViewUserName.setText("" + phone);
        }


        String profilePic = "";

        try{
            profilePic = chatListModels.get(0).getChatPic();
        }catch (Exception e){
            e.printStackTrace();
        }


        // The path is built even when the name is empty, but it is loaded only when profilePic is
        // neither null nor empty; otherwise the bundled default_avatar is loaded directly.
        String Imagepath="http://app-server.example/source/profilepic/"+profilePic;

        if (profilePic != null && !profilePic.equals("")) {

            Glide.with(context).load(Imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(holder.imageViewStatusIcon);
        }else {
            Glide.with(context).load(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(holder.imageViewStatusIcon);
        }

        // The listener keeps the position from this bind and looks the entry and contact up again
        // when tapped, instead of reusing the values shown in the row.
        holder.imageCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    // With no listener set, a tap does nothing.
                    if (callHistoryAdapterListener != null){

                        String friendId = singleCallMessages.get(position).getFriendId();

                        ArrayList<ChatListModel> chatListModels = dbhelper.getMd5(friendId);

                        String friendName = "";

                        String friendsipId = "";

                        try {

                            friendName = chatListModels.get(0).getChatName();

                            friendsipId = chatListModels.get(0).getChatSipId();

                        }catch (Exception e){
                            e.printStackTrace();

                            friendName = singleCallMessages.get(position).getCallPhone();

                            // A caller not in the contacts is logged with the SIP number the call came from.
                            friendsipId = singleCallMessages.get(position).getCallPhone();
                        }

                        // The listener receives, in order, the SIP id, the display name and the
                        // friend id; for a caller with no contact entry, the first two are both
                        // the logged phone number.
                        callHistoryAdapterListener.setCallHistoryAdapterListener(friendsipId,friendName,friendId);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        holder.imageViewStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap, and Back or a touch outside it closes it.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialoglayout);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();


                String profilePic = "";

                try {

                    String user = singleCallMessages.get(position).getFriendId();

                    // This handler finds the picture by scanning every contact from getContacts
                    // for a chat id equal to the friend id, rather than using getMd5; getContacts
                    // is called again for each read.
                    int size = dbhelper.getContacts().getChatListModels().size();

                    if (dbhelper.getContacts().getChatListModels() != null && size > 0) {

                        for (int i = 0; i < size; i++) {

                            String chatId = dbhelper.getContacts().getChatListModels().get(i).getChatId();

                            if (user.equals(chatId)) {

                                profilePic = dbhelper.getContacts().getChatListModels().get(i).getChatPic();

                                // The first matching contact wins.
                                break;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                String Imagepath="http://app-server.example/source/profilepic/"+profilePic;

                ImageView imageView = (ImageView)dialog.findViewById(R.id.dialogImg);

                if (profilePic != null && !profilePic.equals("")) {

                    Glide.with(context).load(Imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(imageView);
                }else {
                    Glide.with(context).load(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(imageView);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Context context = v.getContext();

                        // Here user is the friend id kept from the bind; the name comes from the
                        // first getMd5 result, and an empty result throws before anything else, so
                        // the tap then only logs the exception.
                        ArrayList<ChatListModel> chatListModels = dbhelper.getMd5(user);

                        try {

                            String userName = chatListModels.get(0).getChatName();

                            String user = singleCallMessages.get(position).getFriendId();

                            int size = dbhelper.getContacts().getChatListModels().size();

                            if (dbhelper.getContacts().getChatListModels() != null && size > 0) {

                                for (int i = 0; i < size; i++) {

                                    String chatId = dbhelper.getContacts().getChatListModels().get(i).getChatId();

                                    if (user.equals(chatId)) {

                                        String profilePic = dbhelper.getContacts().getChatListModels().get(i).getChatPic();

                                        // Besides opening the viewer, this also writes the contact
                                        // name into the row's name view.
                                        holder.textViewUserName.setText("" + userName);

                                        dialog.dismiss();

                                        // The extras carry the picture name, the contact name and
                                        // a "yes" flag under "notMyProfile"; the activity is
                                        // started from the tapped view's context.
                                        Intent intent = new Intent(context, ProfilePicViewActivity.class);
                                        intent.putExtra("frienImg", profilePic);
                                        intent.putExtra("friendName", userName);
                                        intent.putExtra("notMyProfile","yes");
                                        context.startActivity(intent);


                                        break;
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }
        });

    }

    /**
     * Receives the SIP id, name and friend id of the row whose call icon was tapped.
     */
    public interface CallHistoryAdapterInterface{
        void setCallHistoryAdapterListener(String friendsipId, String friendName, String friendId);
    }

    CallHistoryAdapterInterface callHistoryAdapterListener;

    public void setCallHistoryAdapterListener(CallHistoryAdapterInterface callHistoryAdapterListener){
        this.callHistoryAdapterListener = callHistoryAdapterListener;
    }


    @Override
    public int getItemCount() {
        return (null != singleCallMessages ? singleCallMessages.size() : 0);
    }


}
