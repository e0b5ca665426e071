/*
 * Opens the conversation node shared by the signed-in Firebase user and the toID extra. It shows
 * each message as "name: text" in a plain list and appends new messages from the send button. The
 * child listener is the only path into the list: it first replays the stored messages, then each
 * new one, including the user's own sends. The listener added in onCreate is removed in onDestroy.
 */
package apps.corbelbiz.owc.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import apps.corbelbiz.owc.GlobalStuffs;
import apps.corbelbiz.owc.R;

/**
 * A one-to-one conversation with the user in the extras (toID, tousername), kept in Firebase's
 * database under chats/<both chat ids>: each message with its sender's id, name and text.
 */
public class ChatActivity extends AppCompatActivity {

    ArrayList<String> messages = new ArrayList<>();
    ArrayAdapter<String> adapter;
    DatabaseReference conversation;
    ChildEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        findViewById(R.id.ivleftIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AppCompatTextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getIntent().getStringExtra("tousername"));

        // Without a Firebase user there is no uid to build the key from, so the screen closes
        // before it touches the database.
        final FirebaseUser me = FirebaseAuth.getInstance().getCurrentUser();
        if (me == null) {
            Toast.makeText(this, "Currently Not Logged in", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String toID = getIntent().getStringExtra("toID");
        // Orders the two ids so both ends build the same key: uids "bob" and "amy" give "amy_bob"
        // whichever side opens the chat.
        String key = me.getUid().compareTo(toID) < 0 ? me.getUid() + "_" + toID : toID + "_" + me.getUid();
        conversation = FirebaseDatabase.getInstance().getReference().child("chats").child(key);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        ListView lvChat = findViewById(R.id.lvChat);
        lvChat.setAdapter(adapter);
        listener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // Each child is the map written by the send button below, so its name and text
                // keys feed the row.
                Map<?, ?> message = (Map<?, ?>) snapshot.getValue();
                messages.add(message.get("name") + ": " + message.get("text"));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        // Firebase replays the existing children through onChildAdded before any live changes, so
        // the history loads without a separate read.
        conversation.addChildEventListener(listener);

        final EditText etMessage = findViewById(R.id.etMessage);
        findViewById(R.id.btSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etMessage.getText().toString().trim();
                // Input that is blank after trimming sends nothing and leaves the field as it was.
                if (text.isEmpty()) {
                    return;
                }
                Map<String, String> message = new HashMap<>();
                message.put("from", me.getUid());
                // The label shown beside the text is the PrefBadge preference, not a value read
                // from Firebase.
                message.put("name", getSharedPreferences(GlobalStuffs.PrefName, 0).getString(GlobalStuffs.PrefBadge, ""));
                message.put("text", text);
                // push() creates a key that sorts by time, so messages replay in send order. The
                // listener adds the row, not this code.
                conversation.push().setValue(message);
                etMessage.setText("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // conversation stays null when onCreate closed early, so in that case there is no listener
        // to remove.
        if (conversation != null) {
            conversation.removeEventListener(listener);
        }
    }
}
