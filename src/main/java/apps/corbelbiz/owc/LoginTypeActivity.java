/*
 * Lets the user choose between email login and social media login, recording the choice in the
 * shared static GlobalStuffs.Delegates value before opening the matching screen.
 */
package apps.corbelbiz.owc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class LoginTypeActivity extends AppCompatActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_type);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.ll1:
                // The value is written before the activity starts, so it is already set when the
                // email login screen opens.
                GlobalStuffs.Delegates="10";
                startActivity(new Intent(LoginTypeActivity.this, LoginActivity.class));
                break;

            case R.id.ll2:
                // Social login uses "20", set here before LoginSocialMediaActivity opens.
                GlobalStuffs.Delegates="20";
                startActivity(new Intent(LoginTypeActivity.this, LoginSocialMediaActivity.class));
                break;


        }

    }
}
