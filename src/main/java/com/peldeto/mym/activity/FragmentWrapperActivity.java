/*
 * Hosts one fragment at a time in fragment_container under a toolbar whose Up button triggers back
 * navigation. Both entry points first merge the launching intent's extras into the fragment's
 * arguments. addFragment replaces the content and records it on the back stack, while
 * setContentFragment swaps the content without a back stack entry and tolerates state loss.
 */
package com.peldeto.mym.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peldeto.mym.R;

public class FragmentWrapperActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment);
        Toolbar toolbar = (Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    public void setContentFragment(BaseFragment fragment) {
        replaceContentFragment(fragment);
    }

    protected void addFragment(Fragment fragment) {
        copyExtrasToArgs(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(com.peldeto.mym.mypeugeot.R.id.fragment_container, fragment);

        // After the replace above the transaction always holds an operation, so the entry is added
        // to the back stack under the fragment's simple class name.
        if (!transaction.isEmpty()) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }

        transaction.commit();
    }

    private void replaceContentFragment(BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        copyExtrasToArgs(fragment);

        BaseFragment currentFragment = getCurrentFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // No back stack entry is recorded here, so Back cannot bring back the removed content.
        if (currentFragment != null)
            transaction.remove(currentFragment);

        transaction.replace(com.peldeto.mym.mypeugeot.R.id.fragment_container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);

        // Committing with state loss allowed avoids an exception when this runs after the activity
        // saved its state; the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }


    protected BaseFragment getCurrentFragment() {
        // Returns null when the container is empty, and the cast fails if the container holds a
        // fragment that is not a BaseFragment.
        return (BaseFragment) getSupportFragmentManager().findFragmentById(com.peldeto.mym.mypeugeot.R.id.fragment_container);
    }

    /**
     * The fragment's own arguments are put after the intent extras, so they win on key clashes: an
     * extra id=1 and an argument id=2 leave id=2; the fragment always ends up with a new Bundle.
     */
    private void copyExtrasToArgs(Fragment fragment) {
        Bundle bundle = new Bundle();
        if (getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }

        if (fragment.getArguments() != null) {
            bundle.putAll(fragment.getArguments());
        }

        fragment.setArguments(bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {

            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
