/*
 * Screen listing greeting conversations: it sets the action bar title and gives the activity and
 * its RecyclerView to a MessageListHelper, passing 1 and null for the remaining arguments.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;

public class GreetConversationsActivity extends BaseActivity {
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        CustomActionBar actionbar = findViewById(R.id.actionbar);
        RecyclerView messageRV = findViewById(R.id.rv_conversation);
        actionbar.setStyle(getString(R.string.app_greet_conversations));

        // The helper is not stored; only its construction is relied on here.
        new MessageListHelper(this, this, null,
                messageRV, 1, null, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_greet_converstaions;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
