/*
 * Lists the call history from the local database and starts an outgoing SIP call when an entry is
 * tapped. onCreateView loads the rows through DatabaseHandler and binds them to the static
 * adapter. It also takes the AbtoPhone from the application object and sets a registration
 * listener on it, which onDestroyView removes. A tap comes back in setCallHistoryAdapterListener,
 * which starts the call; startAV then opens ScreenAV for it.
 */
package com.obbetro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obbetro.R;
import com.obbetro.ScreenAV;
import com.obbetro.adapter.CallHistoryViewAdapter;
import com.obbetro.model.SingleCallMessage;
import com.obbetro.utils.DatabaseHandler;

import java.util.ArrayList;

import org.welrivel.sdk.AbtoApplication;
import org.welrivel.sdk.AbtoPhone;
import org.welrivel.sdk.OnRegistrationListener;

public class CallFragment extends Fragment implements CallHistoryViewAdapter.CallHistoryAdapterInterface {

    /**
     * Static, so it points at the adapter of the most recently created view.
     */
    public static CallHistoryViewAdapter callHistoryViewAdapter;
    private ArrayList<SingleCallMessage> singleCallMessages;

    private RecyclerView recyclerView;
    private AbtoPhone abtoPhone;

    private DatabaseHandler dbhelper;

    public CallFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is itself the RecyclerView, which is why the inflated view is cast and
        // returned directly.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_chat_history_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        dbhelper = new DatabaseHandler(getActivity());

        //get abtoservice
        try {
            // If the application is not an AbtoApplication, the cast fails and abtoPhone stays
            // null. Taps then only show the error toast.
            abtoPhone = ((AbtoApplication) getActivity().getApplication()).getAbtoPhone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //init
        singleCallMessages = dbhelper.getCallHistory();

        callHistoryViewAdapter = new CallHistoryViewAdapter(getActivity(), singleCallMessages);

        recyclerView.setAdapter(callHistoryViewAdapter);
        callHistoryViewAdapter.setCallHistoryAdapterListener(this);

        if (abtoPhone != null) {
            abtoPhone.setRegistrationStateListener(new OnRegistrationListener() {
                @Override
                public void onRegistered(long accId) {

                }

                @Override
                public void onRegistrationFailed(long accId, int statusCode, String statusText) {
                    // A failed registration is passed on to onUnRegistered with account id 0,
                    // which does nothing.
                    onUnRegistered(0L);
                }

                @Override
                public void onUnRegistered(long accId) {

                }
            });
        }

        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The phone outlives this view: it keeps no listener of it.
        if (abtoPhone != null) {
            abtoPhone.setRegistrationStateListener(null);
        }
    }

    @Override
    public void setCallHistoryAdapterListener(String frndSipId, String frndName, String friendId) {

        try {
            if(abtoPhone != null) {
                // The call is started before startAV, so the active call id read there is taken
                // after this call began.
                abtoPhone.startCall(frndSipId, abtoPhone.getCurrentAccountId());
                startAV(false,frndName,friendId);
            }else {
                Toast.makeText(getActivity(), "Unable to connect call.. try after sometime", Toast.LENGTH_SHORT).show();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Unable to connect call.. try after sometime", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens ScreenAV for an outgoing call when incoming is false and passes the friend's SIP phone
     * number, looked up in the database. Any failure is logged and no screen opens.
     */
    private synchronized void startAV(boolean incoming, String contactName, String frienId) {
        try {
            String sipMobileNo = dbhelper.getSipPhoneNo(frienId + "");

            final Intent it = new Intent(getActivity(), ScreenAV.class);
            it.putExtra("incoming", incoming);
            it.putExtra("call_id", abtoPhone.getActiveCallId());
            it.putExtra("remote_contact", contactName);
            it.putExtra("frienId",frienId+"");
            it.putExtra("phoneNo",sipMobileNo);

            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
