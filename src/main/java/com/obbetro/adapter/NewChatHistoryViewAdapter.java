/*
 * Binds a chat history list for RecyclerView. Each row shows a user's last message, name, avatar,
 * sent time and unread count, with the name and picture looked up among the stored contacts by the
 * id after the underscore in the user's email. Row taps and long presses reach the adapter itself,
 * which reads the row position from the view tag set at bind time and passes it to the listener
 * registered through the setters. Tapping an avatar opens a picture dialog, and tapping that
 * picture starts ProfilePicViewActivity. getFilter builds one UserFilter on its first call; it
 * copies the list at that moment and later rewrites the adapter's list in place with the matching
 * users.
 */
package com.obbetro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.ProfilePicViewActivity;
import com.obbetro.R;
import com.obbetro.model.ChatListModel;
import de.hdodenhof.circleimageview.CircleImageView;
import com.obbetro.utils.DatabaseHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltalia.emoji.Helper.EmojiconTextView;
import com.redwebchat.agile.objs.AgileUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewChatHistoryViewAdapter extends RecyclerView.Adapter<NewChatHistoryViewAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener,Filterable {
    /**
     * The rows shown. The filter clears and refills this same list object, so the list passed to
     * the constructor is changed too.
     */
    private List<AgileUser> AgileUsers;
    private Context con;
    ChatHistoryInterFace chatHistoryInterFace;
    ChatHistoryLongInterFace chatHistoryLongInterFace;
    private boolean flag = false;
    private boolean longFlag = false;
    private LayoutInflater inflator;
    /**
     * Contact store used to map an email's id to a stored name and picture on every bind and
     * avatar tap.
     */
    private DatabaseHandler dbhelper;
    private UserFilter filter;


    public NewChatHistoryViewAdapter(Context con, List<AgileUser> AgileUsers) {
        this.con = con;
        inflator = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.AgileUsers = AgileUsers;
        dbhelper = new DatabaseHandler(this.con);

    }

    public Filter getFilter() {
        // Only the first call builds the filter. Users added to AgileUsers afterwards are absent
        // from its copy, so clearing the search restores the users as they were at that first
        // call.
        if (filter == null) {
            filter = new UserFilter(this, AgileUsers);
        }
        return filter;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A subject of exactly "ChatMessage" shows the message body. Any other subject is shown as
        // the text itself, and a null subject leaves the text empty.
        String message = AgileUsers.get(position).getLastMessage().getMessageBody().toString();
        String messageType = AgileUsers.get(position).getLastMessage().getSubject();
        if(messageType!=null && messageType.equals("ChatMessage")) {
            holder.txtMessage.setText(message);
        }else{
            holder.txtMessage.setText(messageType);
        }

        String userId = "";
        String[] friendDeta = null;
        String friend = AgileUsers.get(position).getEmail();
        // The email is split on underscores and the second piece is the contact id: for "abc_42",
        // userId is "42". Without an underscore, userId stays empty.
        if (friend.contains("_")) {
            friendDeta = friend.split("_");
            userId = friendDeta[1];
        }
        String profilePic= "";
        String username = "";

        // Scans the stored contacts for the first one whose chat id equals userId and takes its
        // picture and name. Any exception here is only printed, which leaves both as empty strings
        // so the fallbacks below apply.
        try {
            int size = dbhelper.getContacts().getChatListModels().size();
            if ((dbhelper.getContacts().getChatListModels() != null) && (size > 0)) {
                for (int i = 0; i < size; i++) {
                    ChatListModel contact = dbhelper.getContacts().getChatListModels().get(i);
                    String friendsId = contact.getChatId();
                    if (userId.equals(friendsId)) {
                        profilePic = contact.getChatPic();
                        username = contact.getChatName();
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
         // The URL is built even when no picture is found, but it is only loaded when profilePic
         // is non-null and non-empty. Otherwise the default avatar is loaded, so a recycled row
         // gets that instead of keeping its previous image.
         String Imagepath = "http://media.example/source/profilepic/" + profilePic;
            if ((profilePic != null) && (!profilePic.equals(""))) {

                Glide.with(con).load(Imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(holder.imageViewStatusIcon);
            } else {
                Glide.with(con).load(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(holder.imageViewStatusIcon);
            }
             // Without a stored contact name, the part of the email before the first underscore is
             // shown, or the whole email when it has none.
             try{
                 if(!username.equals("")) {
                     holder.textViewUserName.setText(""+username);
                 }else{
                     holder.textViewUserName.setText(friend.split("_")[0]);
                 }
             }catch (NullPointerException e)
			{
				e.printStackTrace();}catch (Exception e)
			{
				e.printStackTrace();}


        // Tapping the avatar opens a dialog with a larger picture. The picture is looked up by the
        // id taken from the email, as above, and the position is the one captured at bind time.
        holder.imageViewStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                        final Dialog dialog = new Dialog(con);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialoglayout);
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        dialog.show();

                        String profilePic = "";


                        try {
                            // This throws when the email has no underscore. The catch then leaves
                            // profilePic empty, and the dialog shows the default avatar.
                            String user = AgileUsers.get(position).getEmail().split("_")[1];
                            int size = dbhelper.getContacts().getChatListModels().size();
                            if ((dbhelper.getContacts().getChatListModels() != null) && (size > 0)) {
                                for (int i = 0; i < size; i++) {
                                    ChatListModel contact = dbhelper.getContacts().getChatListModels().get(i);
                                    String friendsId = contact.getChatId();
                                    if (user.equals(friendsId)) {
                                        profilePic = dbhelper.getContacts().getChatListModels().get(i).getChatPic();
                                        break;
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        String Imagepath = "http://media.example/source/profilepic/" + profilePic;

                        ImageView imageView=(ImageView)dialog.findViewById(R.id.dialogImg);
                        if((profilePic!=null)&&(!profilePic.equals(""))) {

                            Glide.with(con).load(Imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(imageView);
                        }else{
                            Glide.with(con).load(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar).into(imageView);
                        }
                        // Tapping the enlarged picture opens the full profile view for the same
                        // contact.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                final Context context = view.getContext();

                                try {
                                    // The display name comes from the first record that
                                    // dbhelper.getMd5 returns for the id. If no record comes back,
                                    // get(0) throws, the catch prints it, and nothing opens.
                                    String user = AgileUsers.get(position).getEmail().split("_")[1];
                                    ArrayList<ChatListModel> chatListModels = dbhelper.getMd5(user);
                                    String userName = chatListModels.get(0).getChatName();

                                    int size = dbhelper.getContacts().getChatListModels().size();
                                    if ((dbhelper.getContacts().getChatListModels() != null) && (size > 0)) {
                                        for (int i = 0; i < size; i++) {
                                            ChatListModel contact = dbhelper.getContacts().getChatListModels().get(i);
                                            String friendsId = contact.getChatId();
                                            // On the first matching contact, the row name is
                                            // updated, the dialog is closed, and
                                            // ProfilePicViewActivity is started with the picture
                                            // file name, the name and a notMyProfile extra of
                                            // "yes". When no contact matches, the dialog stays
                                            // open.
                                            if (user.equals(friendsId)) {
                                                String profilePic = dbhelper.getContacts().getChatListModels().get(i).getChatPic();

                                                holder.textViewUserName.setText("" + userName);
                                                dialog.dismiss();
                                                Intent intent = new Intent(context, ProfilePicViewActivity.class);
                                                intent.putExtra("frienImg", profilePic);
                                                intent.putExtra("friendName", userName);
                                                intent.putExtra("notMyProfile", "yes");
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
            // The tick icon is hidden on every row, and the sent time is shown as stored, without
            // formatting.
            holder.imageTickStatus.setVisibility(View.GONE);
        holder.textTime.setText(AgileUsers.get(position).getLastMessage().getSentDatetime());
        // The unread count is compared as a string. Exactly "0" hides the badge and keeps the time
        // black. Any other value, such as "3", shows that text in the badge and colours the time
        // with the accent colour.
        if(AgileUsers.get(position).getUnreadCount().equals("0")){
            holder.textView_unread_count.setVisibility(View.GONE);
            holder.textTime.setTextColor(Color.BLACK);
        } else {
            holder.textView_unread_count.setVisibility(View.VISIBLE);
            holder.textView_unread_count.setText(AgileUsers.get(position).getUnreadCount());
            holder.textTime.setTextColor(holder.textView_unread_count.getContext().getResources().getColor(R.color.colorAccent));
        }

        // Every row shares this adapter as its listener. The tag carries the bound position, which
        // onClick and onLongClick parse back into an int.
        holder.mView.setOnClickListener(this);
        holder.mView.setOnLongClickListener(this);
        holder.mView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return AgileUsers == null ? 0 : AgileUsers.size();
    }

    public void setChatHistorySingleClick(ChatHistoryInterFace chatHistoryInterFace) {
        this.chatHistoryInterFace = chatHistoryInterFace;
    }

    public void setChatHistoryLongClick(ChatHistoryLongInterFace chatHistoryLongInterFace) {
        this.chatHistoryLongInterFace = chatHistoryLongInterFace;
    }


    @Override
    public void onClick(View v) {
        // When a single-click listener is registered, the tapped row's tag is parsed to its
        // position and passed on.
        if (chatHistoryInterFace != null) {
            int pos = Integer.parseInt(v.getTag().toString());
            chatHistoryInterFace.setChatHistorySingleListener(v, pos);
            flag = true;
        } else if (flag) {
            int pos = Integer.parseInt(v.getTag().toString());
            chatHistoryInterFace.setChatHistorySingleListener(v, pos);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses are forwarded the same way as clicks. Returning true marks the long press
        // as consumed, so the row's click listener does not also fire on release.
        if (chatHistoryLongInterFace != null) {
            int pos = Integer.parseInt(v.getTag().toString());
            chatHistoryLongInterFace.setChatHistoryLongListener(v, pos);
            longFlag = true;
        } else if (longFlag) {
            int pos = Integer.parseInt(v.getTag().toString());
            chatHistoryLongInterFace.setChatHistoryLongListener(v, pos);
        }
        return true;
    }

    public interface ChatHistoryInterFace {
        public void setChatHistorySingleListener(View v, int pos);
    }

    public interface ChatHistoryLongInterFace {
        public void setChatHistoryLongListener(View v, int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final CircleImageView imageViewStatusIcon;
        public final TextView textViewUserName;
        public final TextView textTime;
        public final ImageView imageTickStatus;
        public final TextView textUnread;
        public final TextView textView_unread_count;
        public EmojiconTextView txtMessage;

        /**
         * Looks up each row view once, when the row is inflated, so binding only has to set
         * values.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            imageViewStatusIcon = (CircleImageView) view.findViewById(R.id.imageViewUserAvatar1);
            imageTickStatus = (ImageView) view.findViewById(R.id.imageViewmessageTicks);
            textViewUserName = (TextView) view.findViewById(R.id.textViewUserName1);
            textTime = (TextView) view.findViewById(R.id.textViewTime);
            textUnread = (TextView) view.findViewById(R.id.textReadStatus);
            textView_unread_count = (TextView) view.findViewById(R.id.textView_unread_count);
            txtMessage = (EmojiconTextView) view.findViewById(R.id.textViewStatusMessage1);

        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into an upper-cased 12-hour clock time; a time part
     * of 14:05:00 becomes "2:05 PM". A null value, or one that fails to parse, is logged and
     * yields an empty string.
     */
    public String convertTrainTimeToNormalTime(String trainTime) {

        String normalTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date mDate = null;
            mDate = sdf.parse(trainTime);
            SimpleDateFormat ssf = new SimpleDateFormat("h:mm a");
            normalTime = ssf.format(mDate).toUpperCase();

        } catch (Exception e) {

            Log.d("EXAMPLE", "DateParse: " + e.toString());
        }
        return normalTime;
    }

    /**
     * Matches users by their stored contact name rather than by the user object. Matching is done
     * in performFiltering, and publishResults writes the outcome back into the adapter's list.
     */
    private class UserFilter extends Filter {
        private final NewChatHistoryViewAdapter adapter;
        private ArrayList<AgileUser> originalList;
        private ArrayList<AgileUser> filteredList;

        /**
         * Both lists are copies of the users taken at construction, so clearing the adapter's list
         * in publishResults does not empty them.
         */
        private UserFilter(NewChatHistoryViewAdapter adapter, List<AgileUser> AgileUsers) {
            this.adapter = adapter;
            this.filteredList = new ArrayList<AgileUser>();
            this.filteredList.addAll(AgileUsers);
            this.originalList = new ArrayList<AgileUser>();
            this.originalList.addAll(AgileUsers);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is lower-cased once, and each stored name is lower-cased before the
            // contains test, which makes the match case-insensitive: "ANN" matches a stored name
            // "Joanna".
            final CharSequence finalConstraint = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // We implement here the filter logic
            if ((finalConstraint != null) && (finalConstraint.toString().length() > 0)) {
                final ArrayList<AgileUser> filteredItems = new ArrayList<AgileUser>();

                for (int i = 0, l = originalList.size(); i < l; i++) {
                    AgileUser user = originalList.get(i);
                    String name = originalList.get(i).getName();
                    // The name is looked up with dbhelper.getMd5, and the first record's chat name
                    // is used. A user with no record or a null name throws inside the try and is
                    // left out of the results.
                    ArrayList<ChatListModel> chatListModels = dbhelper.getMd5(name);
                    try {
                        final String userName = chatListModels.get(0).getChatName();

                        if ((userName.toString().toLowerCase().contains(finalConstraint))) {
                            filteredItems.add(user);
                        }
                        // The results are reassigned after each user whose lookup succeeds, so
                        // they hold the matches found so far. If every user is skipped by an
                        // exception, results.values stays null.
                        results.count = filteredItems.size();
                        results.values = filteredItems;
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            } else {
                // No filter implemented we return all the list
                synchronized (this) {
                    // An empty constraint returns the whole copy taken at construction.
                    results.values = originalList;
                    results.count = originalList.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            //noinspection unchecked
            filteredList = (ArrayList<AgileUser>) results.values;
            // The adapter's list is emptied and then refilled from the results. Null results leave
            // it empty.
            adapter.notifyDataSetChanged();
            adapter.AgileUsers.clear();
            if(filteredList!=null) {
                for (int i = 0, l = filteredList.size(); i < l; i++)
                    adapter.AgileUsers.add(filteredList.get(i));
            }

        }
        }
    }
