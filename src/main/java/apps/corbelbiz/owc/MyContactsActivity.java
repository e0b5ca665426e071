/*
 * Puts the favourite or the scanned contacts list into one container, chosen by GlobalStuffs'
 * contact type; any value other than "scan" shows favourites.
 */
package apps.corbelbiz.owc;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.owc.fragments.ContactsFavouriteFragment;
import apps.corbelbiz.owc.fragments.ContactsScannedFragment;

/**
 * The delegate's favourite or scanned contacts, as GlobalStuffs' contact type ("fav" / "scan") says.
 */
public class MyContactsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contacts);
        findViewById(R.id.ivleftIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        boolean scanned = GlobalStuffs.getContactType().contentEquals("scan");
        AppCompatTextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(scanned ? "My Scanned Contacts" : "My Favourite Contacts");
        // After recreation the fragment manager restores the fragment it already holds. A new one
        // is placed only on first creation, which leaves the restored one and its state in place.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, scanned ? new ContactsScannedFragment() : new ContactsFavouriteFragment())
                    .commit();
        }
    }
}
