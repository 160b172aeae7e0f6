/*
 * Shows contacts in a searchable RecyclerView list with name, status message and Glide-loaded
 * avatar, and covers each selected row with an overlay. Selection state is kept by
 * SelectableAdapter and read through isSelected each time a row is bound. Search goes through
 * UserFilter, which matches names against a snapshot taken when the filter is first requested and
 * copies the matches back into buddyList before the list redraws.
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

public class NewCallAdapter extends SelectableAdapter<NewCallAdapter.ViewHolder> implements Filterable {
    private static final String TAG = NewCallAdapter.class.getSimpleName();
    private static final int TYPE_ACTIVE = 1;
    private static final int TYPE_INACTIVE = 0;
    private static final int ITEM_COUNT = 50;
    private UserFilter filter;
    private Context con;
    private ArrayList<ChatListModel> buddyList = new ArrayList<ChatListModel>();
    private LayoutInflater inflator;
    private DatabaseHandler dbhelper;

    @Override
    public Filter getFilter() {

        // Created lazily once; its snapshot of buddyList is fixed at this moment, so later
        // additions are not searched.
        if (filter == null) {

            filter = new UserFilter(this,buddyList);

        }

        return filter;

    }
    public NewCallAdapter(Context con,  InfoDetails infoDetails) {
        inflator = (LayoutInflater) con.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast needs getChatListModels to return an ArrayList at runtime, otherwise a
        // ClassCastException is thrown here.
        this.buddyList = (ArrayList<ChatListModel>) infoDetails.getChatListModels();

        this.con = con;
        dbhelper = new DatabaseHandler(con);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_buddylist_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final  ViewHolder holder, final int position) {


        holder.mBoundString = buddyList.get(position).getChatName();
        final ChatListModel user = buddyList.get(position);

        if (user != null) {

            holder.textViewUserName.setText(user.getChatName());

            // There is no fallback text here, so a null message shows as empty text.
            holder.textViewStatusMessage.setText(user.getChaMessage());

            user.getChatStatus().trim();
            String profilePic = user.getChatPic().trim();


            String Imagepath = "http://profiles.example/source/profilepic/" + profilePic;

            // An empty picture name falls back to the default avatar drawable, loaded through
            // Glide so it replaces any request left on the recycled view.
            if (profilePic != null && !profilePic.equals("")) {

                Glide.with(con)
                        .load(Imagepath)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_avatar)
                        .into(holder.circleImageView);
            }
            else {
                Glide.with(con)
                        .load(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_avatar)
                        .into(holder.circleImageView);

            }


        }
        // Set on every bind so a recycled holder does not keep another position's overlay;
        // INVISIBLE keeps the overlay's space in the layout.
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE
                : View.INVISIBLE);

    }


    @Override
    public int getItemCount() {
        // Counts the current contents of buddyList, which the filter may have narrowed.
        return buddyList.size();
    }
    /**
     * Caches the row's views only; this holder registers no listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private static final String TAG = ViewHolder.class.getSimpleName();
        public final View mView;
        public final CircleImageView circleImageView;
        public final TextView textViewUserName;
        public final TextView textViewStatusMessage;
        View selectedOverlay;
        public String mBoundString;


        public ViewHolder(View view) {
            super(view);

            mView = view;
            circleImageView = (CircleImageView) view.findViewById(R.id.imageViewUserAvatar);
            textViewUserName = (TextView) view.findViewById(R.id.textViewUserName);
            textViewStatusMessage = (TextView) view.findViewById(R.id.textViewStatusMessage);
            selectedOverlay = view
                    .findViewById(R.id.selected_overlay);

        }


    }
    /**
     * Case-insensitive substring search on contact names, run against a copy of buddyList made
     * when the filter is created.
     */
    private class UserFilter extends Filter {
        private final NewCallAdapter adapter;
        private ArrayList<ChatListModel> originalList;
        private ArrayList<ChatListModel> filteredList;

        private UserFilter(NewCallAdapter adapter, ArrayList<ChatListModel> buddyList) {
            super();
            this.adapter = adapter;
            this.filteredList = new ArrayList<ChatListModel>();
            this.filteredList.addAll(buddyList);
            this.originalList = new ArrayList<ChatListModel>();
            this.originalList.addAll(buddyList);

        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // Both sides are lower-cased, so "An" matches "Joanna" and "ANDY".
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
                // An empty query hands back the whole snapshot list itself.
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

            // The matches are copied into the existing buddyList, so the field keeps the same list
            // object and the snapshot is never cleared.
            filteredList = (ArrayList<ChatListModel>)filterResults.values;

            adapter.notifyDataSetChanged();

            adapter.buddyList.clear();
            for(int i = 0, l = filteredList.size(); i < l; i++)
                adapter.buddyList.add(filteredList.get(i));

        }
    }
}
