// Stand-in for Facebook Login (not available here): the Graph API "/me" request. The account
// "on the server" is the one given by the system properties stubs.facebook.id/name/email; the
// request answers for it when the access token belongs to it.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle(); // the fields asked for; {id, name, email} are always given

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /** Answers on the main thread with {id, name, email} of the token's account. */
    public void executeAsync() {
        // No network call and no task returned, unlike the SDK; it answers on the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            String error = null;
            String accountId = LoginManager.accountId();
            if (accessToken == null || accessToken.isExpired()) {
                error = "An active access token must be used to query information about the current user.";
            } else if (accountId == null || !accountId.equals(accessToken.getUserId())) {
                error = "Error validating access token: the session is invalid.";
            } else {
                try {
                    me = new JSONObject();
                    me.put("id", accountId);
                    me.put("name", System.getProperty("stubs.facebook.name"));
                    me.put("email", System.getProperty("stubs.facebook.email"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            GraphResponse response = new GraphResponse(me, error);
            if (callback != null) {
                callback.onCompleted(me, response);
            }
        });
    }
}
