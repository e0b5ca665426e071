// Stand-in for Facebook Login (not available here): the SDK routes login results through
// onActivityResult; this stand-in signs in without a login screen, so nothing is pending there.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns true if the result belonged to a Facebook request (never, here). */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
