package com.ejiupi2.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.landingtech.ejiupi2.R;

/**
 * Stand-in for the host's plain activity that shows one fragment: a common BaseActivity whose
 * content is a single FrameLayout.
 */
public class FragmentHostActivity extends BaseActivity {

    private FrameLayout container;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        container = new FrameLayout(this);
        // A fixed id, so a recreated activity finds the restored fragment's container.
        container.setId(R.id.container);
        setContentView(container);
    }

    /** Puts {@code fragment} in the content, replacing the one shown, and commits at once. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment)
                .commitNow();
    }
}
