/*
 * Lists recent chat partners from the Agile chat library for the signed-in user, whose id is
 * cred[0] from SharePref, and keeps the list current from local "AGILE_EVENT" broadcasts while the
 * screen is resumed. onResume reloads listUsers from Agile and builds a new adapter on it. The
 * broadcast receiver, a tap, and the long-press dialog all read or change that same listUsers list
 * and then call notifyDataSetChanged on the adapter. A tap opens ChatActivity for the partner. A
 * long press offers the partner's profile, with name and number looked up in the local
 * DatabaseHandler, or deletion of the chat after a confirmation. The recycler view and adapter are
 * static, so every instance shares them.
 */
package com.obbetro.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetro.ProfileActivity;
import com.obbetro.R;
import com.obbetro.adapter.NewChatHistoryViewAdapter;
import com.obbetro.chat.ChatActivity;
import com.obbetro.interfaces.SharePref;
import com.obbetro.model.ChatListModel;
import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.ItemClickSupport;
import com.redwebchat.agile.Agile;
import com.redwebchat.agile.objs.AgileMessage;
import com.redwebchat.agile.objs.AgileUser;

import java.util.ArrayList;
import java.util.List;

public class ContactChatHistoryFragment extends Fragment implements ItemClickSupport.OnItemClickListener, ItemClickSupport.OnItemLongClickListener {

    /**
     * Static, so a later instance's onCreateView or onResume replaces what an earlier one set.
     */
    public static RecyclerView recyclerView;
    public static NewChatHistoryViewAdapter chatHistoryViewAdapter;
    private DatabaseHandler dbhelper;
    SharePref sp;
    /**
     * Filled from SharePref in onCreateView; cred[0] is the user's own id for loading and deleting
     * chats. If reading it fails, cred stays null and onResume's use of cred[0] throws into its
     * catch, showing the toast.
     */
    String[] cred;


    Agile agile;
    List<AgileUser> listUsers = new ArrayList<>();
    String TAG = "Agile_Example";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout's root is the RecyclerView itself, so it is returned directly as the
        // fragment's view.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_chat_history_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        dbhelper = new DatabaseHandler(getActivity());
        // Must run before onResume, which calls getRecentChats on agile.
        setUpAgile();


        try {
            sp = new SharePref(getActivity());
            cred = sp.getCred();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Problem in getting chat history..try after some time", Toast.LENGTH_SHORT).show();
        }

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);
        ItemClickSupport.addTo(recyclerView).setOnItemLongClickListener(this);
        return recyclerView;
    }

    public void setUpAgile() {
        agile = Agile.getInstance();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        System.out.println("onAttach Called");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("onActivityCreated Called");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("onDetach Called");
    }


    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Fragment onResume Called");
        try {
            listUsers = new ArrayList<AgileUser>();
            // The list is loaded again on each resume, so chats changed on other screens appear
            // when the user returns.
            listUsers = agile.getRecentChats(getActivity(), cred[0]);
            chatHistoryViewAdapter = new NewChatHistoryViewAdapter(getActivity(), listUsers);
            recyclerView.setAdapter(chatHistoryViewAdapter);
            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);
            ItemClickSupport.addTo(recyclerView).setOnItemLongClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Problem in getting chat history..try after some time", Toast.LENGTH_SHORT).show();
        }
        // Registered here and unregistered in onPause, so live updates arrive only while the
        // fragment is resumed and each registration is paired with one removal.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("AGILE_EVENT"));
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("Fragment onPause Called");
        try {
            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);
            ItemClickSupport.addTo(recyclerView).setOnItemLongClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type defaults to 100, which never matches the type 3 branch, so such
            // broadcasts change nothing.
            final AgileMessage message = (AgileMessage) intent.getSerializableExtra("message");
            final int type = intent.getIntExtra("type", 100);
            // listUsers and the adapter are changed only on the UI thread, the same thread that
            // the clicks and onResume use.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // type 3: a new incoming message
                    if (type == 3) {
                        boolean found = false;
                        for (int i = 0; i < listUsers.size(); i++) {
                            // A row matches when its email equals the message's sender; with an
                            // unread count of "2", the count becomes "3" and the row's last
                            // message is replaced.
                            if (listUsers.get(i).getEmail().equals(message.getFrom())) {
                                try {
                                    listUsers.get(i).setUnreadCount("" + (Integer.parseInt(listUsers.get(i).getUnreadCount()) + 1));
                                } catch (Exception e) {
                                    // an empty or unreadable count starts again at this message
                                    listUsers.get(i).setUnreadCount("1");
                                }
                                listUsers.get(i).setLastMessage(message);
                                chatHistoryViewAdapter.notifyDataSetChanged();
                                found = true;
                                break;
                            }
                        }
                        // A sender not yet in the list gets a new row at the top, with an unread
                        // count of 1 and this message as the last one.
                        if (!found) {
                            AgileUser user = new AgileUser();
                            user.setEmail(message.getFrom());
                            user.setName(message.getFromName());
                            user.setUnreadCount("1");
                            user.setLastMessage(message);
                            listUsers.add(0, user);
                            chatHistoryViewAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

        }
    };

    /**
     * Opens ChatActivity for the tapped row, passing the partner's email and name and the
     * recipient of the row's last message. A row with no last message throws there, and the
     * general catch shows the toast instead of opening the chat.
     */
    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        try {
            AgileUser user = listUsers.get(position);
            final Context context = v.getContext();
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("FRIEND", user.getEmail());
            intent.putExtra("FRIENDNAME", user.getName());
            intent.putExtra("user_id", user.getLastMessage().getTo());
            context.startActivity(intent);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Problem occurs..", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Problem occurs..", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onItemLongClicked(RecyclerView recyclerView, final int position, final View v) {
        // The row pressed, kept: a message from a new sender may insert a row above it meanwhile.
        final AgileUser user = listUsers.get(position);

        // A dialog with two actions, opening the contact's profile or deleting the chat, that
        // closes on a touch outside it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chat_history);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        TextView textViewContact = (TextView) dialog.findViewById(R.id.viewContact);
        TextView textDeleteChat = (TextView) dialog.findViewById(R.id.delete_chat);
        textViewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String userId = "";
                    String userName = "";
                    String userMobileNo = "";

                    // The id is the second piece of the email split on "_": "abc_42_x" gives "42".
                    // With no underscore, the id stays empty.
                    String from = user.getEmail();
                    if (from.contains("_")) {
                        String[] bits = from.split("_");
                        userId = bits[1];
                    }
                    try {
                        // Finds the stored contact whose chatId equals the id to get the name and
                        // mobile number. If the lookup throws or finds nothing, both stay empty
                        // and the profile still opens.
                        int size = dbhelper.getContacts().getChatListModels().size();
                        if (dbhelper.getContacts().getChatListModels() != null && size > 0) {
                            for (int i = 0; i < size; i++) {
                                ChatListModel model = dbhelper.getContacts().getChatListModels().get(i);
                                String chatId = model.getChatId();
                                if (userId.equals(chatId)) {
                                    userName = model.getChatName();
                                    userMobileNo = model.getChatMobileNo();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Context context = v.getContext();
                    Intent profileIntent=new Intent(context, ProfileActivity.class);
                    profileIntent.putExtra("FRIENDNAME", userName);
                    profileIntent.putExtra("friendId",userId);
                    profileIntent.putExtra("FRIEND", userMobileNo);
                    context.startActivity(profileIntent);
                    // The choice dialog is closed only after the profile screen has been started.
                    if (null != dialog && dialog.isShowing()) {
                        dialog.cancel();
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Problem occurs..", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Problem occurs..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        textDeleteChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Deletion happens only after the user confirms in a second dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure to Delete it");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialogs, int id) {
                        // The chat is deleted in Agile using the user's own id and the partner's
                        // email. The row is then removed by object rather than by position, so it
                        // is still the right row if rows were inserted above it.
                        final String from = user.getEmail();
                        String to = cred[0];
                        Log.e("LogResult", to + from);
                        agile.deleteChat(getActivity(), to, from);
                        listUsers.remove(user);
                        chatHistoryViewAdapter.notifyDataSetChanged();
                        // Both dialogs are closed only while the choice dialog is still showing.
                        if (null != dialog && dialog.isShowing()) {
                            dialog.cancel();
                            dialogs.cancel();
                        }
                    }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogs, int id) {
                            if (null != dialog && dialog.isShowing()) {
                                dialog.cancel();
                                dialogs.cancel();
                            }
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Problem occurs..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return true;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network, the result is false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
