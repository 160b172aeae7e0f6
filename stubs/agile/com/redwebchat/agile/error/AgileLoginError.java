// Stand-in for the chat SDK's login error: handed to onLoginFailed when a login fails (the server
// refused it, or the server could not be reached).
package com.redwebchat.agile.error;

public class AgileLoginError {
}
