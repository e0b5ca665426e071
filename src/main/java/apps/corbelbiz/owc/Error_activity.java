package apps.corbelbiz.owc;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when the device has no connection; Retry goes back once it has one.
 */
public class Error_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        findViewById(R.id.btRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the tap does nothing and this screen stays. The check only
                // needs a connected network, not a server that answers.
                if (new GlobalStuffs().isNetworkConnected(Error_activity.this)) {
                    finish();
                }
            }
        });
    }
}
