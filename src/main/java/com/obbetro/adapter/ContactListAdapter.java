/*
 * Shows chat contacts in a RecyclerView, each row with an avatar, a name and a message line, plus
 * an overlay on rows that SelectableAdapter marks as selected. The rows come from the chat list in
 * the InfoDetails passed in. Searching goes through a single Filter that keeps its own copy of the
 * full list, matches names ignoring case, and refills buddyList in place with the matches.
 */
package com.obbetro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obbetro.R;
import com.obbetro.model.ChatListModel;
import com.obbetro.model.InfoDetails;
import de.hdodenhof.circleimageview.CircleImageView;
import com.obbetro.utils.DatabaseHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ContactListAdapter extends SelectableAdapter<ContactListAdapter.ViewHolder> implements Filterable{
    private static final String TAG = ContactListAdapter.class.getSimpleName();
    private static final int ITEM_COUNT = 50;
    private static final int TYPE_INACTIVE = 0;
    private static final int TYPE_ACTIVE = 1;
    /**
     * After construction this is the InfoDetails list itself, so filtering, which clears and
     * refills it, changes that list too.
     */
    private ArrayList<ChatListModel> buddyList = new ArrayList<ChatListModel>();
    private LayoutInflater inflator;
    private Context con;
    private UserFilter filter;
    private DatabaseHandler dbhelper;
    /**
     * Row views are looked up once when the holder is created and reused on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private static final String TAG = ViewHolder.class.getSimpleName();
        public final View mView;
        public final CircleImageView circleImageView;
        public final TextView textViewUserName;
        public final TextView textViewStatusMessage;
        /**
         * Name of the contact last bound to this row.
         */
        public String mBoundString;
        View selectedOverlay;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            circleImageView = (CircleImageView) view.findViewById(R.id.imageViewUserAvatar);
            textViewUserName = (TextView) view.findViewById(R.id.textViewUserName);
            textViewStatusMessage = (TextView) view.findViewById(R.id.textViewStatusMessage);
            selectedOverlay = view.findViewById(R.id.selected_overlay);
        }
    }

    /**
     * getChatListModels must return an ArrayList or the cast throws, and the list is kept as is
     * rather than copied.
     */
    public ContactListAdapter(Context con, InfoDetails infoDetails) {
        inflator = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        buddyList = (ArrayList<ChatListModel>) infoDetails.getChatListModels();
        this.con = con;
        dbhelper = new DatabaseHandler(con);
    }

    @Override
    public Filter getFilter() {
        // The filter is made once, so its full list is buddyList as it stood at the first search;
        // contacts added later are not searched.
        if (filter == null) {
            filter = new UserFilter(this,buddyList);

        }
        return filter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_buddylist_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ContactListAdapter.ViewHolder holder, final int position) {
        holder.mBoundString=buddyList.get(position).getChatName();
        ChatListModel user = buddyList.get(position);
        if (user != null) {
            holder.textViewUserName.setText(user.getChatName());
            holder.textViewStatusMessage.setText(user.getChaMessage());

            // getChatStatus and getChatPic must not return null, since both are trimmed.
            user.getChatStatus().trim();
            String profilePic = user.getChatPic().trim();
            String Imagepath = "http://images.example/source/profilepic/" + profilePic;
            // An empty file name loads the bundled default avatar; otherwise the name is appended
            // to the profile picture path.
            if (profilePic == null || profilePic.equals("")) {
                Glide.with(con).load(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_avatar).into(holder.circleImageView);
            } else {
                Glide.with(con).load(Imagepath).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_avatar).into(holder.circleImageView);
            }
        }
        // Set on every bind so a recycled row does not keep another row's selection overlay.
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);

    }


    @Override
    public int getItemCount() {

        return buddyList.size();
    }
    /**
     * Runs every search against originalList, which was copied from the shown list when the filter
     * was made.
     */
    private class UserFilter extends Filter {
        private final ContactListAdapter adapter;
        private ArrayList<ChatListModel> originalList;
        private ArrayList<ChatListModel> filteredList;

        private UserFilter(ContactListAdapter adapter,ArrayList<ChatListModel> buddyList) {
            super();
            this.adapter = adapter;
            this.filteredList = new ArrayList<ChatListModel>();
            this.filteredList.addAll(buddyList);
            this.originalList = new ArrayList<ChatListModel>();
            this.originalList.addAll(buddyList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Both the query and the names are lowercased, so ann matches Joanna.
            final CharSequence query = charSequence.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (query != null && query.toString().length() > 0) {
                ArrayList<ChatListModel> filteredItems = new ArrayList<ChatListModel>();

                for (int i = 0, l = originalList.size(); i < l; i++) {
                    ChatListModel contact = originalList.get(i);
                    String chatName=originalList.get(i).getChatName();
                    if (chatName.toString().toLowerCase().contains(query))
                        filteredItems.add(contact);
                }
                results.count = filteredItems.size();
                results.values = filteredItems;
            } else {
                // An empty query gives back the whole original list.
                synchronized (this) {
                    results.values = originalList;
                    results.count = originalList.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // When the query was empty this is originalList itself. Only its items are copied into
            // buddyList, so clearing buddyList later never empties originalList.
            filteredList = (ArrayList<ChatListModel>) results.values;
            adapter.notifyDataSetChanged();
            // buddyList is cleared and refilled rather than replaced, so it stays the same object
            // as the InfoDetails list.
            adapter.buddyList.clear();
            for (int i = 0, l = filteredList.size(); i < l; i++)
                adapter.buddyList.add(filteredList.get(i));
        }
    }
}
