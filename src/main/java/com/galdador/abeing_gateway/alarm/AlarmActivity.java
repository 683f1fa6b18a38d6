/*
 * Hosts an alarm list screen and an alarm edit screen in the single R.id.details container,
 * swapping them with animated fragment replacements that are each pushed onto the back stack.
 * mFlag records which screen is showing. It controls whether the toolbar offers add or save, and
 * whether up or back closes the activity or returns to the list. The edit screen is reached from
 * the add menu item or from showEditFragment, which is given a stored alarm. Saving is delegated
 * to the edit fragment.
 */
package com.galdador.abeing_gateway.alarm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.BaseActivity;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;

public class AlarmActivity extends BaseActivity {
    private static final String TAG = "AlarmActivity";

    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final int FLAG_LIST_FRAGMENT = 0;
    public static final int FLAG_EDIT_FRAGMENT = 1;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.mask_toolbar)
    RelativeLayout mToolbarMask;

    private AlarmListFragment mAlarmListFragment = null;

    private AlarmEditFragment mAlarmEditFragment = null;

    /**
     * Set by switchFragment and onBackPressed, and recovered from the container in onCreate, so
     * the menu and navigation follow the screen actually on display.
     */
    private int mFlag = FLAG_LIST_FRAGMENT;
    private MenuItem mAddItem, mSaveItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager has already restored whatever was in the
        // container, so that fragment is adopted rather than stacking a second one. Only a fresh
        // start builds and shows a new list.
        Fragment current = savedInstanceState == null ? null
                : getSupportFragmentManager().findFragmentById(R.id.details);
        if (current instanceof AlarmEditFragment) {
            mAlarmEditFragment = (AlarmEditFragment) current;
            mFlag = FLAG_EDIT_FRAGMENT;
        } else if (current instanceof AlarmListFragment) {
            mAlarmListFragment = (AlarmListFragment) current;
            mFlag = FLAG_LIST_FRAGMENT;
        } else {
            mFlag = FLAG_LIST_FRAGMENT;
            mAlarmListFragment = new AlarmListFragment();
            switchFragment(mAlarmListFragment, FLAG_LIST_FRAGMENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alarm, menu);
        mAddItem = menu.findItem(R.id.action_add);
        mSaveItem = menu.findItem(R.id.action_save);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Depends on mAddItem and mSaveItem having been set in onCreateOptionsMenu. The list shows
        // only add and the editor shows only save.
        if (mFlag == FLAG_LIST_FRAGMENT) {
            mAddItem.setVisible(true);
            mSaveItem.setVisible(false);
        } else if (mFlag == FLAG_EDIT_FRAGMENT) {
            mAddItem.setVisible(false);
            mSaveItem.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // From the list, up closes the activity. From the editor, it goes through
            // onBackPressed so the back stack pops and mFlag returns to the list value.
            case android.R.id.home:
                if (mFlag == FLAG_LIST_FRAGMENT) {
                    finish();
                } else {
                    onBackPressed();
                }
                return true;
            case R.id.action_add:
                mAlarmEditFragment = new AlarmEditFragment();
                switchFragment(mAlarmEditFragment, FLAG_EDIT_FRAGMENT);
                return true;
            // Does nothing until an edit fragment has been created by add or showEditFragment.
            case R.id.action_save:
                if(mAlarmEditFragment != null){
                    mAlarmEditFragment.saveAlarm();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Pops the latest replacement first. Leaving the editor restores the previous fragment and
        // only resets mFlag. Back on the list pops its own transaction and then finishes the
        // activity.
        super.onBackPressed();
        if (mFlag == FLAG_EDIT_FRAGMENT) {
            mFlag = FLAG_LIST_FRAGMENT;
        } else {
            finish();
        }
    }

    public void showEditFragment(AlarmData data) {
        // One edit fragment instance is kept and reused. Its arguments are replaced with the
        // chosen record's id under key "id", the same string as AlarmDef.EXTRA_ALARM_ID.
        if(mAlarmEditFragment == null){
            mAlarmEditFragment = new AlarmEditFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("id", data.id);
        mAlarmEditFragment.setArguments(bundle);
        switchFragment(mAlarmEditFragment, FLAG_EDIT_FRAGMENT);
    }

    public void showToolBarMask(boolean show){
        mToolbarMask.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * mFlag is set before committing, so the next menu preparation already reflects the target
     * screen. Every replacement joins the back stack under one name, which lets back undo it. The
     * commit runs asynchronously.
     */
    private void switchFragment(Fragment fragment, int flag) {
        mFlag = flag;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.page_in, R.anim.page_out);
        transaction.replace(R.id.details, fragment);
        transaction.addToBackStack("extra_alarms_start_fragment");
        transaction.commit();
    }
}
