// Stand-in for Google Sign-In (not available here): a signed-in Google account.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The display name without its last word. */
    public String getGivenName() {
        if (displayName == null) {
            return null;
        }
        // Split from the display name here. The real account takes both names from the Google
        // profile.
        int cut = displayName.trim().lastIndexOf(' ');
        return cut < 0 ? displayName.trim() : displayName.trim().substring(0, cut);
    }

    /** The last word of the display name, or null for a one-word name. */
    public String getFamilyName() {
        if (displayName == null) {
            return null;
        }
        int cut = displayName.trim().lastIndexOf(' ');
        return cut < 0 ? null : displayName.trim().substring(cut + 1);
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
