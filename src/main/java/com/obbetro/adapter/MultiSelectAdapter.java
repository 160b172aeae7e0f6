/*
 * Shows a searchable RecyclerView list of chat contacts, one row per ChatListModel from
 * InfoDetails, each with a name, a status line and a Glide-loaded avatar. Tapping a row opens
 * ChatActivity for that contact. Tapping the avatar opens a dialog with the larger picture, and
 * tapping that picture opens ProfilePicViewActivity. Long presses go to the static clickListener,
 * which each ViewHolder receives when it is created. Searching runs through UserFilter, which
 * matches names against a snapshot of the list, refills buddyList in place and asks the adapter to
 * redraw.
 */
package com.obbetro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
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
import com.obbetro.chat.ChatActivity;
import com.obbetro.model.ChatListModel;
import com.obbetro.model.InfoDetails;
import de.hdodenhof.circleimageview.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.ViewHolder>  implements Filterable {
    private static final String TAG = MultiSelectAdapter.class.getSimpleName();
    private static final int TYPE_ACTIVE = 1;
    private static final int TYPE_INACTIVE = 0;
    private static final int ITEM_COUNT = 50;
    /**
     * Maps adapter positions to a selected flag; onBindViewHolder reads it with false as the
     * default, so positions never stored draw as not activated.
     */
    private SparseBooleanArray selectedItems;
    private UserFilter filter;
    private Context con;
    private ArrayList<ChatListModel> buddyList = new ArrayList<ChatListModel>();
    private LayoutInflater inflator;
    /**
     * Static, so every instance of this adapter shares one listener; it is handed to each
     * ViewHolder in onCreateViewHolder, so it must be assigned before rows are created, because
     * holders that already exist keep the value they got.
     */
    public static ViewHolder.ClickListener clickListener;

    @Override
    public Filter getFilter() {

        // The filter is built once, on first request, and copies buddyList at that moment;
        // contacts added to the list later are not searched by it.
        if (filter == null) {

            filter = new UserFilter(this,buddyList);

        }

        return filter;

    }
    public MultiSelectAdapter(Context con, InfoDetails infoDetails) {
        inflator = (LayoutInflater) con.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast needs getChatListModels to return an ArrayList at runtime, otherwise a
        // ClassCastException is thrown here.
        this.buddyList = (ArrayList<ChatListModel>) infoDetails.getChatListModels();

        selectedItems = new SparseBooleanArray();
        this.con = con;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_buddylist_item, parent, false);
        return new ViewHolder(view,clickListener);

    }

    @Override
    public void onBindViewHolder(final  ViewHolder holder, final int position) {





        holder.mBoundString = buddyList.get(position).getChatName();
        final ChatListModel user = buddyList.get(position);

        if (user != null) {

            holder.textViewUserName.setText(user.getChatName());
            String statusMessage = user.getChaMessage();


            // The literal text "null" is handled like a missing message, so such contacts show the
            // fixed greeting instead.
            if (statusMessage != null && !statusMessage.equals("null"))
                holder.textViewStatusMessage.setText(user.getChaMessage());
            else
                holder.textViewStatusMessage.setText("Hi I am Using Afrik Light Chat");



            // Any exception while building or starting the image load is printed and swallowed, so
            // one bad row does not stop the rest of the binding.
            try {
                // A null picture name becomes an empty string, so the check below falls back to
                // the bundled default avatar instead of loading the base path with no file name.
                String profilePic = user.getChatPic() == null ? "" : user.getChatPic().trim();

                String Imagepath = "http://profiles.example/source/profilepic/" + profilePic;

                if (profilePic != null && !profilePic.equals("")) {

                    // SOURCE keeps the downloaded original in Glide's disk cache; the placeholder
                    // shows until the download completes.
                    Glide.with(con)
                            .load(Imagepath)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.default_avatar)
                            .into(holder.circleImageView);
                }
                else {
                    // The default avatar also goes through Glide so this new request replaces any
                    // load still attached to the recycled image view.
                    Glide.with(con)
                            .load(R.drawable.default_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.default_avatar)
                            .into(holder.circleImageView);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }





        }

        // The listener reads buddyList at the bound position when tapped, not the user captured
        // above, so it uses whatever the list holds at click time.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Open the chat with the tapped contact
                 ChatListModel user = buddyList.get(position);
                // The trimmed SIP id is sent under "sipId" together with the contact's mail, name
                // and id.
                String sipId = user.getChatSipId().trim();

                final Context context = v.getContext();
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("FRIEND",user.getChatMail());
                intent.putExtra("FRIENDNAME",user.getChatName());
                intent.putExtra("user_id", user.getChatId());


                intent.putExtra("sipId", ""+sipId);
                context.startActivity(intent);

            }
        });

        holder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is built on the adapter's context, so con must be a context that can
                // show a dialog window, such as an Activity.
                final Dialog dialog = new Dialog(con);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialoglayout);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();

                final ChatListModel user = buddyList.get(position);

                String profilePic = user.getChatPic() == null ? "" : user.getChatPic().trim();

                String Imagepath = "http://profiles.example/source/profilepic/" + profilePic;

                // The lookup runs after show, when the dialog's content view is in place;
                // dialoglayout must contain dialogImg.
                ImageView imgView = (ImageView) dialog.findViewById(R.id.dialogImg);


                if (profilePic != null && !profilePic.equals("")) {

                    Glide.with(con)
                            .load(Imagepath)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.default_avatar)
                            .into(imgView);
                }
                else {
                    Glide.with(con)
                            .load(R.drawable.default_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.default_avatar)
                            .into(imgView);
                }


                // Tapping the enlarged picture dismisses the dialog first, then opens
                // ProfilePicViewActivity with the picture name, the trimmed contact name and
                // notMyProfile set to "yes".
                imgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ChatListModel user = buddyList.get(position);

                        String frienImg = user.getChatPic() == null ? "" : user.getChatPic().trim();
                        String friendName = user.getChatName().trim();

                        final Context context = v.getContext();
                        dialog.dismiss();

                        Intent intent = new Intent(context, ProfilePicViewActivity.class);
                        intent.putExtra("frienImg", frienImg);
                        intent.putExtra("friendName", friendName);
                        intent.putExtra("notMyProfile", "yes");

                        context.startActivity(intent);
                    }
                });

            }
        });

        // Activation is set on every bind because holders are recycled; without it a reused row
        // would keep the highlight of the position it showed before.
        holder.itemView.setActivated(selectedItems.get(position, false));

    }

    public ChatListModel getItem(int position) {

        return buddyList.get(position);

    }
    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows.
        if (buddyList == null || buddyList.size() == 0) {
            return 0;
        } else {
            return buddyList.size();
        }
    }
    /**
     * Caches the row's views and forwards long presses; row clicks and avatar clicks are wired in
     * onBindViewHolder instead.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        private static final String TAG = ViewHolder.class.getSimpleName();
        public final View mView;
        public final CircleImageView circleImageView;
        public final TextView textViewUserName;
        public final TextView textViewStatusMessage;
        View selectedOverlay;
        public String mBoundString;


        public ViewHolder(View view, ClickListener listener) {
            super(view);

            mView = view;
            circleImageView = (CircleImageView) view.findViewById(R.id.imageViewUserAvatar);
            textViewUserName = (TextView) view.findViewById(R.id.textViewUserName);
            textViewStatusMessage = (TextView) view.findViewById(R.id.textViewStatusMessage);
            selectedOverlay = view
                    .findViewById(R.id.selected_overlay);
           this.listener = listener;
            view.setOnLongClickListener(this);


        }

        private ClickListener listener;

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                // Returning the listener's answer lets it consume the long press; with no listener
                // the press is not consumed.
                return listener.onItemLongClicked(getPosition());
            }
            return false;
        }

        public interface ClickListener {


            public boolean onItemLongClicked(int position);
        }
    }
    /**
     * Case-insensitive substring search on contact names, run against a copy of buddyList taken
     * when the filter is made.
     */
    private class UserFilter extends Filter {
        private final MultiSelectAdapter adapter;
        private ArrayList<ChatListModel> originalList;
        private ArrayList<ChatListModel> filteredList;

        private UserFilter(MultiSelectAdapter adapter, ArrayList<ChatListModel> buddyList) {
            super();
            this.adapter = adapter;
            this.filteredList = new ArrayList<ChatListModel>();
            this.filteredList.addAll(buddyList);
            this.originalList = new ArrayList<ChatListModel>();
            this.originalList.addAll(buddyList);

        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // The query and each name are both lower-cased, so the query "An" matches "Joanna" and
            // "ANDY" (as "andy").
            charSequence = charSequence.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if(charSequence != null && charSequence.toString().length() > 0){
                ArrayList<ChatListModel> filteredItems = new ArrayList<ChatListModel>();
                for(int i = 0, l = originalList.size(); i < l; i++){
                    ChatListModel contact = originalList.get(i);
                    String chatName = originalList.get(i).getChatName();

                    if(chatName.toString().toLowerCase().contains(charSequence))
                        filteredItems.add(contact);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            }else{
                // An empty query returns the snapshot list itself, not a new list.
                synchronized(this){
                    result.values = originalList;
                    result.count = originalList.size();
                }
            }


            return result;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // The results are copied element by element into the existing buddyList, so the
            // adapter keeps the same list object, and clearing it never empties the snapshot.
            filteredList = (ArrayList<ChatListModel>)filterResults.values;

            // This only schedules a redraw; publishResults runs on the main thread, so rows are
            // bound after the loop below has refilled buddyList.
            adapter.notifyDataSetChanged();

            adapter.buddyList.clear();
            for(int i = 0, l = filteredList.size(); i < l; i++)
                adapter.buddyList.add(filteredList.get(i));

        }
    }
}
