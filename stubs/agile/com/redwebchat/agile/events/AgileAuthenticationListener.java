// Stand-in for the chat SDK's login callback. Both methods are called on the main thread.
package com.redwebchat.agile.events;

import com.redwebchat.agile.error.AgileLoginError;
import com.redwebchat.agile.objs.AgileUser;

import java.util.List;

public interface AgileAuthenticationListener {

    void onLoginSuccess(AgileUser loggedUser, List<AgileUser> friendList);

    void onLoginFailed(AgileLoginError error);
}
