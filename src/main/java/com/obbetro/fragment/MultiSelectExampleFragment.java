/*
 * Lists the contacts stored in the local database and opens a chat with the one that is tapped.
 * The contact set, adapter and RecyclerView are public static fields replaced each time the view
 * is created. onItemClicked looks up the tapped contact by position in that same static set. A
 * missing or empty set shows a no-records view in the host activity and hides the list.
 */
package com.obbetro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbetro.R;
import com.obbetro.adapter.MultiSelectAdapter;
import com.obbetro.chat.ChatActivity;
import com.obbetro.model.ChatListModel;
import com.obbetro.model.InfoDetails;
import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.ItemClickSupport;

public class MultiSelectExampleFragment extends Fragment implements ItemClickSupport.OnItemClickListener,
        ItemClickSupport.OnItemLongClickListener {

    public static RecyclerView recyclerView;

    public static MultiSelectAdapter adapter;
    private DatabaseHandler dbhelper;
    private View rootView;
    public static InfoDetails infoDetails;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_chat_contact_list,null);
        recyclerView = ( RecyclerView) rootView.findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setVisibility(View.VISIBLE);

        dbhelper = new DatabaseHandler(getActivity());
        infoDetails = dbhelper.getContacts();
        try {
            int size = infoDetails == null ? 0 : infoDetails.getChatListModels().size();
            if (infoDetails == null || size <= 0) {
                // This view is looked up in the activity, not in this fragment's layout, so the
                // host layout must contain it; if it is absent, the failure is caught below.
                getActivity().findViewById(R.id.txtNoRecords).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            } else {
                adapter = new MultiSelectAdapter(getActivity(), infoDetails);
                recyclerView.setAdapter(adapter);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The click listeners are attached even when the list is hidden.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);
        ItemClickSupport.addTo(recyclerView).setOnItemLongClickListener(this);

        return rootView;
    }
    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        try {
            ChatListModel user = infoDetails.getChatListModels().get(position);

            final Context context = v.getContext();
            Intent i = new Intent(context, ChatActivity.class);
            // Example: a contact with mobile number "123" and chat id "7" opens ChatActivity with
            // FRIEND set to "123_7".
            i.putExtra("FRIEND", user.getChatMobileNo()+"_"+user.getChatId());
            context.startActivity(i);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {

        // Returning false leaves the long press unconsumed.
        return false;
    }
}
