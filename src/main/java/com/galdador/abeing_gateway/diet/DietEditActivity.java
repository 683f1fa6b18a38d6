/*
 * Creates or edits one dietary record on a RecyclerView screen. The rows are the date, meal type,
 * a guide toggle, up to three photo cards with three ingredients each, the meal time, and
 * before-meal and after-meal glucose, and every row reads and writes one shared DietaryRecord. A
 * presenter built in onCreate loads glucose readings, compresses photos and saves, and it calls
 * back through the contract methods. Row listeners change the record and then call updateDietInfo,
 * which re-checks the save button and rebinds every row. Adapter positions map to record slots
 * through mPhotoCardOffset and ingredientIndexArray, so inserting the guide row or adding and
 * removing cards must keep both in step. Readings are split around the meal time, and one in each
 * valid window is picked automatically.
 */
package com.galdador.abeing_gateway.diet;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.BaseActivity;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.DietaryRecordRepositoryImpl;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.LocalMediaRepository;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.photobrowser.PhotoBrowserActivity;
import com.galdador.abeing_gateway.utils.DateFormatterUtils;
import com.galdador.abeing_gateway.utils.SharingUtils;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the view side of DietEditContract. The activity owns the record, and the presenter
 * reaches the screen only through the overridden contract methods below.
 */
public class DietEditActivity extends BaseActivity implements DietEditContract.View {

    private static final String TAG = DietEditActivity.class.getSimpleName();

    /**
     * Request code that onActivityResult matches to recognise the result of the photo browser
     * started in showPhotoBrowser.
     */
    private static final int REQUEST_IMAGE_GALLERY = 1;

    /**
     * Values stored in DietItem.keyTextResId for TYPE_EMPTY rows. The button key makes the bottom
     * spacer 60dp tall, and the default key makes a 10dp divider.
     */
    private static final int DIET_ITEM_BTN_KEY = 1;
    private static final int DIET_ITEM_DEFAULT_KEY = 0;
    /**
     * Adapter positions of the three photo cards while the servings guide row is hidden; date,
     * meal type, divider and guide fill positions 0 to 3. They are also the keys of
     * ingredientIndexArray, so callers subtract one from a card's position while the guide is
     * shown.
     */
    private static final int KEY_FIRST_PHOTO_CARD_INDEX = 4;
    private static final int KEY_SECOND_PHOTO_CARD_INDEX = 5;
    private static final int KEY_THIRD_PHOTO_CARD_INDEX = 6;

    // valid glucose intervals : 1.5 hour before meal, 2~3 hour after meal
    private static final long VALID_INTERVAL_BEFORE_MEAL_ONE_HALF_HOUR = 90* 60 * 1000; // 90min
    /**
     * Window bounds in milliseconds, compared in initMealBgList against the gap between a reading
     * and the meal time. 90 minutes is 5,400,000 ms, 120 minutes is 7,200,000 ms and 180 minutes
     * is 10,800,000 ms, and every bound is inclusive.
     */
    private static final long VALID_INTERVAL_AFTER_MEAL_TWO_HOUR =  120 * 60 * 1000; // 120min
    private static final long VALID_INTERVAL_AFTER_MEAL_THREE_HOUR = 180 * 60 * 1000; // 180min


    // key : card position , value : array with position in ingredient count
    private static final SparseArray<int[]> ingredientIndexArray = new SparseArray<>();

    static {
        // Card n (0 to 2) owns ingredient slots 3n to 3n+2 of the record's nine-slot description,
        // count and unit arrays. A key outside 4 to 6 makes get return null.
        ingredientIndexArray.append(KEY_FIRST_PHOTO_CARD_INDEX, new int[]{0, 1, 2});
        ingredientIndexArray.append(KEY_SECOND_PHOTO_CARD_INDEX, new int[]{3, 4, 5});
        ingredientIndexArray.append(KEY_THIRD_PHOTO_CARD_INDEX, new int[]{6, 7, 8});
    }


    /**
     * Intent extra holding a DietaryRecord parcel. onCreate reads it to choose edit mode, and
     * insertDietRecordSuccess sends the edited record back under it.
     */
    public static final String EXTRA_DIET_INFO = "com.galdador.abeing_gateway.EXTRA_DIET_INFO";
    private Logger mLog = LoggerFactory.getLogger(DietEditActivity.class);

    /**
     * Row models for the adapter. The adapter holds this same list object, so inserts and removals
     * here change what it shows once it is notified.
     */
    private List<DietItem> mDietItems;
    private DietEditAdapter mDietEditAdapter;
    @BindView(R.id.rv_edit_diet)
    RecyclerView mEditDietView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Labels for the meal-type dialog. The chosen index is stored as the record's meal type and
     * read back as an index into this array, so the order must stay fixed.
     */
    private String[] mMealList;
    /**
     * Labels for the serving-unit dialogs. A chosen index becomes a unit code through
     * DietDef.servingUnitIndexMap, so this order has to line up with that map.
     */
    private String[] mServingList;
    /**
     * Items for the glucose dialogs. Entry 0 is always the empty label, and entry i+1 describes
     * reading i of the matching list below.
     */
    private String[] mBeforeMealBgArray;
    private String[] mAfterMealBgArray;
    @BindView(R.id.btn_save)
    Button mBtnSave;

    /**
     * Readings last delivered by loadGlucoseSuccess; it stays null until the first delivery, and
     * initMealBgList treats null like an empty list.
     */
    private List<Bg> mBgs;
    /**
     * Readings before the meal time, with the next field holding those after it. initMealBgList
     * rebuilds both, and a dialog choice minus one indexes into them.
     */
    private ArrayList<Bg> mBeforeMealBgList = new ArrayList<>();
    private ArrayList<Bg> mAfterMealBgList = new ArrayList<>();

    /**
     * Source of DietItem ids for DiffUtil matching. It only grows: setupDietItem leaves it equal
     * to the row count, and later rows pre-increment it, so ids never repeat.
     */
    private int mItemId = DIET_ITEM_DEFAULT_KEY;

    /**
     * Saving needs both of these flags true plus an ingredient or a photo in the record. Edit mode
     * starts with both flags true, while a new record has to pick its type and time.
     */
    private boolean mIsSetMealType = false;
    private boolean mIsSetMealTime = false;
    /**
     * True while the servings guide row sits at position 4, which shifts every card down by one.
     */
    private boolean mIsShowServings = false;
    /**
     * Blocks a second save tap while a save is pending. Only insertDietRecordFail resets it,
     * because success finishes the activity.
     */
    private boolean mIsSaveClicked = false;
    /**
     * Decides whether saving inserts or updates, and which extras the result intent carries.
     */
    private boolean mIsNewRecord = false;
    /**
     * Set in onStart when a meal time already exists, so that the next initMealBgList keeps the
     * record's chosen glucose values. initMealBgList clears it after that one use.
     */
    private boolean mIsKeepBgSelection = false;

    private DietEditContract.ActionsListener mActionListener;
    /**
     * The one record that every row reads and writes. For new entries initViews creates it, so it
     * is non-null from onCreate onward.
     */
    private DietaryRecord mDietaryRecord;


    /**
     * Photo slot (0 to 2) that the next gallery result fills, set when a card's add-photo button
     * is tapped.
     */
    private int mPhotoIndex = 0;
    /**
     * Adapter position of the first photo card: 4 normally and 5 while the guide row is shown. A
     * card's position minus this gives its photo slot, e.g. position 6 with offset 5 is slot 1.
     */
    private int mPhotoCardOffset = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_edit);
        // Binding must happen before the toolbar and list are touched, because the annotated
        // fields stay null until then.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Context context = getApplicationContext();
        // The presenter gets the application context, this view and its data sources. Its results
        // come back through the contract methods below, such as showDietPhoto and
        // loadGlucoseSuccess.
        mActionListener = new DietEditPresenter(
                context,
                this,
                new AopIotBeingManagementApiImpl(context),
                new AopIotDeviceBeingManagementApi(context),
                new DietaryRecordRepositoryImpl(context),
                new HistoryRepositoryImpl(context),
                new LocalMediaRepository(context));

        // A missing extra means a new record. An existing record already has a meal type and time,
        // so both flags start true and the toolbar shows the edit title.
        mDietaryRecord = getIntent().getParcelableExtra(EXTRA_DIET_INFO);
        if (mDietaryRecord == null) {
            mIsNewRecord = true;
        } else {
            mIsSetMealType = true;
            mIsSetMealTime = true;
            mToolbar.setTitle(R.string.text_edit);
        }

        // initViews must run after mIsNewRecord is known, because it creates the record for new
        // entries and adds extra card rows for existing ones. initArrays then fills the dialog
        // labels.
        initViews();
        initArrays();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // For a new record, mDietaryRecord is created in initViews, which runs in onCreate, so it
        // is never null by the time this runs.
        // Once a meal time is set, a reload keeps the current glucose selection.
        mIsKeepBgSelection = mIsSetMealTime;
        // Runs on every start, including the return from the photo browser, so the reading list is
        // asked for again around the current meal time.
        mActionListener.getGlucoseList(mDietaryRecord.getMealTime());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it shows the same discard
        // confirmation.
        switch(item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving always asks first, even when nothing changed. Cancel keeps the screen, and OK
        // finishes without saving or setting a result.
        new AlertDialog.Builder(this)
                .setMessage(R.string.diet_cancel_edit_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
        Method to handle click event on save button
     */
    @OnClick(R.id.btn_save)
    void onViewClicked() {
        // reject when save button is disabled
        if (mIsSaveClicked || !mIsSetMealType || !mIsSetMealTime ||
                (!mDietaryRecord.hasIngredient() && !mDietaryRecord.hasPhotoPath())) {
            // Repeats the updateSaveBtn rule plus the pending-save flag, so a tap that arrives
            // while any condition fails does nothing.
            return;
        }

        // Set before the presenter is called, so a quick second tap is stopped by the check above.
        mIsSaveClicked = true;

        // New records are inserted and existing ones updated. insertDietRecordSuccess handles the
        // result of either mode.
        if (mIsNewRecord) {
            mActionListener.insertDietRecordToDb(mDietaryRecord);
        } else {
            mActionListener.updateDietRecordToDb(mDietaryRecord);
        }
    }


    // get local photo from gallery
    @Override
    public void showPhotoBrowser(String albumName) {
        // Opens the app's photo browser for one image from the named album. The chosen paths come
        // back to onActivityResult under REQUEST_IMAGE_GALLERY.
        Intent intent = new Intent(this, PhotoBrowserActivity.class);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("extra_album_name", albumName);
        intent.putExtra("extra_is_single_chosen", true);
        startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
    }

    @Override
    public void showDietPhoto(String photoPath) {
        // Stores the path in the slot picked by the last add-photo tap, then refreshes the save
        // button and the rows. updateDietInfo posts to the UI thread, so this works from any
        // thread.
        mLog.debug(" showDietPhoto = " + photoPath);
        mDietaryRecord.setPhotoPath(mPhotoIndex, photoPath);
        updateDietInfo();
    }

    @Override
    public void loadGlucoseSuccess(List<Bg> bgList) {
        // Readings are kept even without a meal time, and they are filtered once a time is set
        // through the picker or a photo.
        this.mBgs = bgList;
        if (mIsSetMealTime) {
            initMealBgList();
        }
    }

    @Override
    public void insertDietRecordSuccess() {
        // A new record returns only its meal time in milliseconds under extra_diet_date. An edited
        // record returns the whole updated record under EXTRA_DIET_INFO.
        showToast(getString(R.string.diet_text_operation_success));
        Intent intent = new Intent();
        if (mIsNewRecord) {
            long mealTime = mDietaryRecord.getMealTime();
            intent.putExtra("extra_diet_date", mealTime);
            mLog.info("insertDietRecordSuccess, meal time = " + DateFormatterUtils.FORMAT_DATE_Y_MD.format(mealTime) + " " + DateFormatterUtils.FORMAT_TIME.format(mealTime));
        } else {
            intent.putExtra(EXTRA_DIET_INFO, mDietaryRecord);
        }
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void insertDietRecordFail() {
        // Allows another save attempt once the user dismisses the non-cancelable failure dialog.
        mIsSaveClicked = false;
        new AlertDialog.Builder(this)
                .setMessage(R.string.text_operation_fail)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .show();
    }

    // get single photo from gallery
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery result is handled. The browser returns a list of paths, and
        // only the first path is used.
        if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
            if (data == null) return;
            ArrayList<String> paths = data.getStringArrayListExtra("com.galdador.abeing_gateway.prescription.EXTRA_IMAGE");
            mLog.debug(" REQUEST_IMAGE_GALLERY paths length = " + paths.size() + " photo path = " + paths.get(0));
            if (mPhotoIndex >= 0) {
                // Compression is stamped with the current time. The photo's own timestamp extra,
                // which is 0 when absent, is used only to adjust the meal time.
                mActionListener.createCompressPhoto(paths.get(0), System.currentTimeMillis());
                long timestamp = data.getLongExtra("EXTRA_TIMESTAMP", 0);
                setMealTimeByPhoto(timestamp);
            }
        }
    }

    private void initViews() {
        if (mIsNewRecord) {
            // New records default to the start of today unless the caller passes a time in
            // extra_diet_date. mIsSetMealTime stays false, so the time still has to be picked.
            Calendar today = SharingUtils.getStartOfDay(Calendar.getInstance());
            mDietaryRecord = new DietaryRecord();
            mDietaryRecord.setMealTime(getIntent().getLongExtra("extra_diet_date", today.getTimeInMillis()));
            // Only the first card's slots 0 to 2 get the default unit code here; addPhotoCard
            // fills the slots of later cards as they are added.
            for (int i = 0; i < 3; i++) {
                mDietaryRecord.setServingUnit(i, "S_05250");
            }
        }
        mDietItems = setupDietItem();
        mDietEditAdapter = new DietEditAdapter();
        mDietEditAdapter.setItems(mDietItems);
        mEditDietView.setLayoutManager(new LinearLayoutManager(this));
        mEditDietView.setAdapter(mDietEditAdapter);
        // The scroll listener shows the save button only once the list cannot scroll any further
        // down.
        mEditDietView.addOnScrollListener(new DietEditAdapterScrollListener());
    }

    // inflate ui items
    private List<DietItem> setupDietItem() {
        // Row order fixes positions that other code relies on. The first card sits at 4, matching
        // KEY_FIRST_PHOTO_CARD_INDEX and mPhotoCardOffset, and later cards follow it, then
        // add-card, divider, meal time, glucose label, before, after and the bottom spacer.
        List<DietItem> dietItemList = new ArrayList<>();

        // meal date
        DietItem mealTime = new DietItem(mItemId++, DietItem.TYPE_DATE, DIET_ITEM_DEFAULT_KEY);
        dietItemList.add(mealTime);
        // meal type
        DietItem mealType = new DietItem(mItemId++, DietItem.TYPE_TEXT, R.string.diet_text_meal);
        dietItemList.add(mealType);

        // divider
        DietItem guideItem = new DietItem(mItemId++, DietItem.TYPE_EMPTY, DIET_ITEM_DEFAULT_KEY);
        dietItemList.add(guideItem);

        // guide button
        DietItem photoCard = new DietItem(mItemId++, DietItem.TYPE_GUIDE, DIET_ITEM_DEFAULT_KEY);
        dietItemList.add(photoCard);

        // photo card
        DietItem photoDefaultCard = new DietItem(mItemId++, DietItem.TYPE_PHOTO_CARD, DIET_ITEM_DEFAULT_KEY);
        dietItemList.add(photoDefaultCard);

        // additional photo cards of an existing record
        if (!mIsNewRecord && mDietaryRecord.getPhotoCount() > 1) {
            for(int i = 1;i < mDietaryRecord.getPhotoCount();i++) {
                DietItem photoCardAddition = new DietItem(mItemId++, DietItem.TYPE_PHOTO_CARD, DIET_ITEM_DEFAULT_KEY);
                dietItemList.add(photoCardAddition);
            }
        }

        // add card button
        DietItem addCardButton = new DietItem(mItemId++, DietItem.TYPE_ADD_CARD, DIET_ITEM_DEFAULT_KEY);
        dietItemList.add(addCardButton);

        //divider
        DietItem divider = new DietItem(mItemId++, DietItem.TYPE_EMPTY, DIET_ITEM_DEFAULT_KEY);
        dietItemList.add(divider);

        // time , bg
        DietItem timeLabel = new DietItem(mItemId++, DietItem.TYPE_TEXT, R.string.diet_text_meal_time);
        dietItemList.add(timeLabel);

        //bg data
        DietItem glucoseLabel = new DietItem(mItemId++, DietItem.TYPE_LABEL, R.string.readings_type_bg);
        dietItemList.add(glucoseLabel);

        // before meal
        DietItem beforeMeal = new DietItem(mItemId++, DietItem.TYPE_TEXT, R.string.diet_text_before_meal);
        dietItemList.add(beforeMeal);

        // after meal
        DietItem afterMeal = new DietItem(mItemId++, DietItem.TYPE_TEXT, R.string.diet_text_after_meal);
        dietItemList.add(afterMeal);

        // bottom : save button
        DietItem btnItem = new DietItem(mItemId++, DietItem.TYPE_EMPTY, DIET_ITEM_BTN_KEY);
        dietItemList.add(btnItem);

        // Ids so far run from 0 to size-1, so the counter resumes at size. Rows added later
        // pre-increment it, so their ids start at size+1.
        mItemId = dietItemList.size();
        return dietItemList;
    }

    private void initArrays() {
        mMealList = new String[]{
                getString(R.string.diet_meal_type_breakfast),
                getString(R.string.diet_meal_type_lunch),
                getString(R.string.diet_meal_type_dessert),
                getString(R.string.diet_meal_type_dinner)
        };
        mServingList = new String[]{
                getString(R.string.diet_unit_bowl),
                getString(R.string.diet_unit_spoon),
                getString(R.string.diet_unit_palm),
                getString(R.string.diet_unit_serving),
                getString(R.string.diet_water_unit),
                getString(R.string.diet_unit_kcal),
                getString(R.string.diet_unit_piece),
                getString(R.string.diet_units),
                getString(R.string.diet_unit_gram),
                getString(R.string.diet_unit_slice),
                getString(R.string.diet_unit_na)
        };
        // Both glucose dialogs start with only the empty choice and share one array until
        // initMealBgList builds separate ones.
        mBeforeMealBgArray = mAfterMealBgArray = new String[]{getString(R.string.diet_text_empty_bg)};
    }

    /**
     * show or hide serving size guide
     */
    private void showServingsGuide(boolean isShow) {
        mIsShowServings = isShow;
        if (isShow) {
            // The guide row goes in at position 4 and pushes every card down by one, so photo
            // slots are now counted from position 5.
            mPhotoCardOffset = 5;
            mItemId++;
            mDietItems.add(KEY_FIRST_PHOTO_CARD_INDEX,
                    new DietItem(mItemId, DietItem.TYPE_SERVINGS, DIET_ITEM_DEFAULT_KEY));
            mDietEditAdapter.notifyItemRangeInserted(0, 1);
        } else {
            mPhotoCardOffset = 4;
            // Hiding removes whatever sits at position 4, which is the guide row while it is
            // shown. The guide button's listener flips between the two states.
            mDietItems.remove(KEY_FIRST_PHOTO_CARD_INDEX);
            mDietEditAdapter.notifyItemRemoved(KEY_FIRST_PHOTO_CARD_INDEX);
        }
        // setItems passes the same list again. The full rebind makes every card re-read its slots
        // with the new offset.
        mDietEditAdapter.setItems(mDietItems);
        mDietEditAdapter.notifyDataSetChanged();
    }

    // add one photo card
    private void addPhotoCard() {
        // check card count
        int cardCount = 0;
        // Cards are contiguous and the loop runs in list order, so lastIndex ends at the position
        // of the last card.
        int lastIndex = 0;
        // With the guide shown every card sits one position lower, so the first card is at 5.
        int defaultOffset = mIsShowServings ? 1 : 0;
        for (DietItem item : mDietItems) {
            if (item.type == DietItem.TYPE_PHOTO_CARD) {
                ++cardCount;
                lastIndex = mDietItems.indexOf(item);
            }
        }
        Log.d(TAG, "last card index =  " + lastIndex);
        // limitation on max three card
        if (cardCount < 3) {
            // A snapshot of the rows before the insert lets DiffUtil compare the old and new lists
            // by itemId.
            final List<DietItem> oldItems = new ArrayList<>();
            oldItems.addAll(mDietItems);
            mItemId++;

            // keyTextResId holds the card count before the insert here; card binding does not read
            // it.
            DietItem card = new DietItem(mItemId, DietItem.TYPE_PHOTO_CARD, cardCount);
            mDietItems.add(lastIndex + 1, card);
            // True when the last card sits at the first card's position, so the new card is the
            // second one. Without the guide, lastIndex 4 gives slots 3 to 5, and lastIndex 5 (two
            // cards) gives slots 6 to 8.
            boolean isNeedSwap = lastIndex == KEY_FIRST_PHOTO_CARD_INDEX + defaultOffset;
            // first ingredient index of the new card
            int lastPosition = isNeedSwap ? 3 : 6;

            // set default serving unit
            for (int i = lastPosition; i < lastPosition + 3; i++) {
                // Binding would show an empty unit slot with this same code's label anyway, but
                // writing it also stores the unit in the record.
                mDietaryRecord.setServingUnit(i, "S_05250");
            }

            // Moves are detected, and because areContentsTheSame always returns true, only the
            // inserted row is animated; other rows are not rebound by this dispatch.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(oldItems, mDietItems), true);
            diffResult.dispatchUpdatesTo(mDietEditAdapter);
        } else {
            showToast(getString(R.string.diet_add_card_limitation_hint));
            Log.d(TAG, " almost 3 card, skip this action");
        }
    }

    private void removePhotoCard(int i) {
        Log.d(TAG, "remove photo card i = " + i);
        // Counts the cards so that the last one left cannot be removed.
        int cardCount = 0;
        for (DietItem item : mDietItems) {
            if (item.type == DietItem.TYPE_PHOTO_CARD) {
                ++cardCount;
            }
        }
        Log.d(TAG, " cardCount =  " + cardCount);
        if (cardCount > 1) {
            final List<DietItem> oldItems = new ArrayList<>();
            oldItems.addAll(mDietItems);
            // i is the tapped card's adapter position, and its photo slot is i minus
            // mPhotoCardOffset; e.g. position 5 with offset 4 is slot 1.
            mDietItems.remove(i);

            //clear photo url
            mDietaryRecord.setPhotoPath(i - mPhotoCardOffset, "");
            // remove ingredient info

            // clear ingredientCount
            int[] indexes = ingredientIndexArray.get(mIsShowServings ? i -1 : i);
            // Resets the card's three ingredient slots to count 1, no description and no unit
            // before the shift, so the shift moves emptied slots toward the end.
            for (int j = 0; j < 3; j++) {
                int index = indexes[j];
                // clear ingredient count
                mDietaryRecord.setIngredientCount(index, "1");
                // clear dsc
                mDietaryRecord.setIngredientDsc(index, "");
                // clear serving unit
                mDietaryRecord.setServingUnit(index, "");
            }

            // realign info only for one card useCase
            shiftRecordArrayData(mIsShowServings ? i -1 : i);

            // Applies the row removal to the list. The rebind that follows makes the remaining
            // cards read their shifted slots.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(oldItems, mDietItems), true);
            diffResult.dispatchUpdatesTo(mDietEditAdapter);
            // rebind the remaining cards so they read their shifted slots
            updateDietInfo();
        } else {
            // toast come to limitation
            showToast(getString(R.string.diet_no_ingredient_photo_hint));
        }
        // The list got shorter, so the save button's visibility is worked out again without
        // waiting for a scroll.
        mBtnSave.setVisibility(mEditDietView.canScrollVertically(1) ? View.GONE : View.VISIBLE);
    }

    /**
        Method of the adapter to update the info of item and display
     */
    private void updateDietInfo() {
        // runOnUiThread runs the body at once on the main thread and queues it otherwise, so
        // presenter callbacks from other threads can call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSaveBtn();
                // A full rebind re-runs onBindViewHolder for every row, which re-reads the shared
                // record and attaches fresh listeners.
                mDietEditAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     Control the enable of save button
     */
    private void updateSaveBtn() {
        // Same rule as the check in onViewClicked. A disabled button changes colour and ignores
        // taps.
        if (mIsSetMealType && mIsSetMealTime &&
                (mDietaryRecord.hasIngredient() || mDietaryRecord.hasPhotoPath())) {
            mBtnSave.setEnabled(true);
            mBtnSave.setBackgroundColor(getResources().getColor(R.color.diet_water_button_green));
        } else {
            mBtnSave.setEnabled(false);
            mBtnSave.setBackgroundColor(getResources().getColor(R.color.diet_water_button_gray));
        }
    }

    /**
        Method to update the time after choosing the photo
      */
    private void setMealTimeByPhoto(long timestamp) {
        // A timestamp of 0, meaning the extra was missing, leaves the meal time as it is.
        if(timestamp > 0) {
            long oldTimes = mDietaryRecord.getMealTime();
            Calendar oldCal = Calendar.getInstance();
            oldCal.setTimeInMillis(oldTimes);
            Calendar newCal = Calendar.getInstance();
            newCal.setTimeInMillis(timestamp);
            // Keeps the photo's hour, minute, second and millisecond but moves it onto the
            // record's date. A record dated the 3rd and a photo taken at 11:50 on the 1st give
            // 11:50 on the 3rd.
            newCal.set(oldCal.get(Calendar.YEAR), oldCal.get(Calendar.MONTH), oldCal.get(Calendar.DATE));
            mLog.debug("mIsSetMealTime: "+mIsSetMealTime+" oldTime: "+oldCal.getTime()+" newTimes: "+ newCal.getTime());
            // The photo time wins when no time was set yet, or when it is earlier than the current
            // one. With 12:30 set, an 11:50 photo moves the meal to 11:50, while a 13:00 photo
            // changes nothing.
            if(!mIsSetMealTime || newCal.before(oldCal)) {
                mLog.debug("setMealTimeByPhoto");
                if(!mIsSetMealTime) {
                    mIsSetMealTime = true;
                }
                mDietaryRecord.setMealTime(newCal.getTimeInMillis());
                // Glucose choices are rebuilt for the new time, which clears earlier picks unless
                // the keep flag is set.
                initMealBgList();
            }
        }
    }

    /**
        Method to rebuild the before / after meal bg lists and pick the glucose records
        within 1 hour 30 mins before the meal or 2-3 hours after the meal
     */
    private void initMealBgList() {
        // Unless the current selection is kept after a reload, both selections are cleared first,
        // so when no reading matches the current meal time, no stale value from an earlier time
        // is left behind.
        if (!mIsKeepBgSelection) {
            mDietaryRecord.setAfterMealGlucose(getString(R.string.diet_text_empty_bg));
            mDietaryRecord.setBeforeMealBG(0);
            mDietaryRecord.setBeforeMealBGTime(0);
            mDietaryRecord.setBeforeMealGlucose(getString(R.string.diet_text_empty_bg));
            mDietaryRecord.setAfterMealBG(0);
            mDietaryRecord.setAfterMealBGTime(0);
        }
        // With no readings, the else branch gives both dialogs the single empty entry.
        if (mBgs != null && mBgs.size() > 0) {
            long mealTime = mDietaryRecord.getMealTime();
            mBeforeMealBgList.clear();
            mAfterMealBgList.clear();
            Bg beforeMealRecord = null;
            Bg afterMealRecord = null;
            // A reading exactly at the meal time goes into neither list.
            for (Bg bg : mBgs) {
                long bgTime = bg.timestamp.getTime();
                if (bgTime < mealTime) {
                    // Constructs the default before meal bg list
                    mBeforeMealBgList.add(bg);

                    // the before meal glucose valid in the interval
                    if (mealTime - bgTime <= VALID_INTERVAL_BEFORE_MEAL_ONE_HALF_HOUR) {
                        // Later matches overwrite earlier ones, so the pick is the last reading in
                        // list order within 90 minutes. With a meal at 12:00, readings at 10:20
                        // (100 minutes before) and 11:10 (50 before) pick 11:10.
                        beforeMealRecord = bg;
                    }
                } else if (bgTime > mealTime) {
                    // Constructs the default after meal bg list
                    mAfterMealBgList.add(bg);

                    // the first postprandial glucose valid in the interval
                    if (afterMealRecord == null) {
                        // With a meal at 12:00, a reading at 13:30 (90 minutes after) is too
                        // early, 14:15 (135) matches and 15:30 (210) is too late. Both bounds are
                        // inclusive, so 14:00 and 15:00 also match.
                        long timeDiff = bgTime - mealTime;
                        if (timeDiff >= VALID_INTERVAL_AFTER_MEAL_TWO_HOUR
                                && timeDiff <= VALID_INTERVAL_AFTER_MEAL_THREE_HOUR) {
                            afterMealRecord = bg;
                        }
                    }
                }
            }

            // set the before meal glucose automatically
            if (beforeMealRecord != null && !mIsKeepBgSelection) {
                // Labels join the glucose value, the literal unit text and the time. spanBgString
                // later finds that unit text to colour it.
                String beforeTime = DateFormatterUtils.FORMAT_TIME.format(beforeMealRecord.timestamp);
                String beforeLabel = beforeMealRecord.glucose + " mg/dL " + " " + beforeTime;
                mDietaryRecord.setBeforeMealGlucose(beforeLabel);
                mDietaryRecord.setBeforeMealBG(beforeMealRecord.glucose);
                mDietaryRecord.setBeforeMealBGTime(beforeMealRecord.timestamp.getTime());
            }
            // set the after meal glucose automatically
            if (afterMealRecord != null && !mIsKeepBgSelection) {
                String afterTime = DateFormatterUtils.FORMAT_TIME.format(afterMealRecord.timestamp);
                String afterMealRecordLabel = afterMealRecord.glucose + " mg/dL " + " " + afterTime;
                mDietaryRecord.setAfterMealGlucose(afterMealRecordLabel);
                mDietaryRecord.setAfterMealBG(afterMealRecord.glucose);
                mDietaryRecord.setAfterMealBGTime(afterMealRecord.timestamp.getTime());
            }
            // sync the before meal bg array
            int beforeSize = mBeforeMealBgList.size();
            // One extra entry for the empty choice at index 0 keeps dialog index i mapped to list
            // index i-1. Two readings give a three-entry array.
            mBeforeMealBgArray = new String[beforeSize + 1];
            mBeforeMealBgArray[0] = getString(R.string.diet_text_empty_bg);
            for (int i = 0; i < beforeSize; i++) {
                String time = DateFormatterUtils.FORMAT_TIME.format(mBeforeMealBgList.get(i).timestamp);
                mBeforeMealBgArray[i + 1] = mBeforeMealBgList.get(i).glucose + " mg/dL " + " " + time;
            }

            // sync the after meal bg array
            int afterSize = mAfterMealBgList.size();
            mAfterMealBgArray = new String[afterSize + 1];
            mAfterMealBgArray[0] = getString(R.string.diet_text_empty_bg);
            for (int i = 0; i < afterSize; i++) {
                String time = DateFormatterUtils.FORMAT_TIME.format(mAfterMealBgList.get(i).timestamp);
                mAfterMealBgArray[i + 1] = mAfterMealBgList.get(i).glucose + " mg/dL " + " " + time;
            }
        } else {
            mBeforeMealBgArray = mAfterMealBgArray = new String[]{getString(R.string.diet_text_empty_bg)};
        }

        // The keep flag is used up here, so any later rebuild, such as after a new picked time,
        // clears the selections again.
        mIsKeepBgSelection = false;
        updateDietInfo();
    }

    /**
        Method to show the bg unit in the unit color
      */
    private SpannableString spanBgString(String s) {
        // Colours the five characters of the first "mg/dL". A string without it, like the empty
        // label, comes back unstyled.
        int index = s.indexOf("mg/dL");
        SpannableString ss = new SpannableString(s);
        if(index >= 0) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.diet_bg_unit_color));
            ss.setSpan(colorSpan, index, index + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private double parseCount(String text) {
        // Plus on an empty field gives 2.0, and minus on an empty field gives 1.0.
        return TextUtils.isEmpty(text) ? 1 : Double.valueOf(text);
    }

    private void shiftRecordArrayData(int cardIndex) {
        // Runs after the removed card's slots were cleared, and shifts only when the record
        // reports that card empty. Removing the first card moves every later card forward by one.
        if (cardIndex == KEY_FIRST_PHOTO_CARD_INDEX) {
            if (TextUtils.isEmpty(mDietaryRecord.getPhotoPath(0)) && !mDietaryRecord.hasFirstCardIngredient()) {
                // With three paths A, B, C and A cleared, rotating left by one gives B, C, empty.
                // The nine ingredient entries move left by three, so slots 3 to 5 land in 0 to 2
                // and the cleared slots end up at 6 to 8.
                Collections.rotate(mDietaryRecord.getPhotoPaths(), -1);
                Collections.rotate(mDietaryRecord.getIngredientDscs(), -3);
                Collections.rotate(mDietaryRecord.getIngredientCounts(), -3);
                Collections.rotate(mDietaryRecord.getServingUnits(), -3);

            }
        } else if (cardIndex == KEY_SECOND_PHOTO_CARD_INDEX) {
            if (TextUtils.isEmpty(mDietaryRecord.getPhotoPath(1)) && !mDietaryRecord.hasSecondCardIngredient()) {
                // Removing the second card swaps it with the third: photo slots 1 and 2, and
                // ingredient slots 3 to 5 with 6 to 8. Removing the third card needs no shift,
                // because its slots are already last.
                Collections.swap(mDietaryRecord.getPhotoPaths(), 1, 2);
                for (int i = 3; i < 6; i++) {
                    Collections.swap(mDietaryRecord.getIngredientDscs(), i, i + 3);
                    Collections.swap(mDietaryRecord.getIngredientCounts(), i, i + 3);
                    Collections.swap(mDietaryRecord.getServingUnits(), i, i + 3);
                }
            }
        }
    }

    // check save button should show or not
    class DietEditAdapterScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // canScrollVertically(1) turns false at the bottom of the list, and only then is the
            // button shown.
            mBtnSave.setVisibility(recyclerView.canScrollVertically(1) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    // calculate diff of old data and new data
    class DiffCallBack extends DiffUtil.Callback {

        private List<DietItem> oldItems;
        private List<DietItem> newItems;

        /**
         * Holds the lists for one calculateDiff call: a snapshot of the old rows and the live
         * mDietItems as the new rows.
         */
        DiffCallBack(List<DietItem> oldItems, List<DietItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as empty.
            return oldItems != null ? oldItems.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newItems != null ? newItems.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            DietItem oldItem = oldItems.get(oldItemPosition);
            DietItem newItem = newItems.get(newItemPosition);

            // Rows match by itemId alone, so ids must be unique across the old and new lists.
            return oldItem.itemId == newItem.itemId;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Every matched row counts as unchanged, so dispatchUpdatesTo only inserts, removes or
            // moves rows. Content changes depend on notifyDataSetChanged.
            return true;
        }
    }

    /**
        Adapter Class to show diet content
    */
    class DietEditAdapter extends RecyclerView.Adapter<DietEditAdapter.ViewHolder> {

        /**
         * Set to mDietItems in initViews. The adapter reads this list but never changes it.
         */
        private List<DietItem> mItems;

        void setItems(List<DietItem> items) {
            this.mItems = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = null;
            int layout = 0;
            // Each row type has its own layout except TYPE_EMPTY, which reuses the label layout
            // and gets its height set during binding.
            switch (viewType) {
                case DietItem.TYPE_DATE:
                    layout = R.layout.diet_edit_item_date;
                    break;
                case DietItem.TYPE_TEXT:
                    layout = R.layout.diet_edit_item_text;
                    break;
                case DietItem.TYPE_SERVINGS:
                    layout = R.layout.diet_edit_item_servings;
                    break;
                case DietItem.TYPE_PHOTO_CARD:
                    layout = R.layout.diet_edit_item_photocard;
                    break;
                case DietItem.TYPE_GUIDE:
                    layout = R.layout.diet_edit_item_guide;
                    break;
                case DietItem.TYPE_LABEL:
                    layout = R.layout.diet_edit_item_label;
                    break;
                case DietItem.TYPE_ADD_CARD:
                    layout = R.layout.diet_edit_item_addcard;
                    break;
                case DietItem.TYPE_EMPTY:
                    layout = R.layout.diet_edit_item_label;
                    break;
            }
            view = inflater.inflate(layout, parent, false);
            // The view type also tells ViewHolder which child views to look up.
            return new ViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Every bind re-reads the shared record and sets new listeners, so rows stay correct
            // after any notifyDataSetChanged.
            final DietItem item = mItems.get(position);
            switch (item.type) {
                case DietItem.TYPE_TEXT:
                    holder.title.setText(item.keyTextResId);
                    // Text rows are told apart by the string resource they show.
                    switch (item.keyTextResId) {
                        case R.string.diet_text_meal_time:
                            holder.starIcon.setVisibility(View.VISIBLE);
                            // Until a time is set, the row shows the must-fill hint in the default
                            // colour instead of a time.
                            holder.info.setText(mIsSetMealTime ?
                                    DateFormatterUtils.FORMAT_TIME.format(mDietaryRecord.getMealTime()) : getString(R.string.diet_text_must_fill));
                            if (mIsSetMealTime) {
                                holder.info.setTextColor(getResources().getColor(R.color.colorPrimary));
                            } else {
                                holder.info.setTextColor(getResources().getColor(R.color.default_text_color));
                            }
                            holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The picker opens at the current clock time in 12-hour mode.
                                    // The chosen hour and minute are written onto the record's
                                    // date, and its seconds are kept.
                                    final Calendar cal = Calendar.getInstance();
                                    TimePickerDialog pickerDialog = new TimePickerDialog(DietEditActivity.this, new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                            mIsSetMealTime = true;
                                            // old meal time with date
                                            cal.setTimeInMillis(mDietaryRecord.getMealTime());
                                            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                            cal.set(Calendar.MINUTE, minute);
                                            mDietaryRecord.setMealTime(cal.getTimeInMillis());
                                            // Rebuilding the glucose lists for the new time clears
                                            // the previous picks.
                                            initMealBgList();
                                            updateDietInfo();
                                        }
                                    }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                                    pickerDialog.show();
                                }
                            });
                            break;
                        case R.string.diet_text_meal:
                            holder.starIcon.setVisibility(View.VISIBLE);
                            if (mIsSetMealType) {
                                // The stored meal type indexes mMealList directly.
                                holder.info.setText(mMealList[mDietaryRecord.getMealType()]);
                            } else {
                                holder.info.setText(R.string.diet_select_meal_type);
                            }
                            holder.info.setTextColor(getResources().getColor(R.color.colorPrimary));
                            holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AlertDialog.Builder(DietEditActivity.this)
                                            .setTitle(R.string.diet_text_meal)
                                            .setItems(mMealList, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mDietaryRecord.setMealType(which);
                                                    holder.info.setText(mMealList[which]);
                                                    mIsSetMealType = true;
                                                    updateDietInfo();
                                                }
                                            }).show();
                                }
                            });
                            break;
                        case R.string.diet_text_before_meal:
                            holder.starIcon.setVisibility(View.INVISIBLE);
                            holder.info.setTextColor(getResources().getColor(R.color.colorPrimary));
                            holder.info.setText(spanBgString(mDietaryRecord.getBeforeMealGlucose()));
                            holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mBeforeMealBgArray == null || mBeforeMealBgArray.length <= 0) return;
                                    new AlertDialog.Builder(DietEditActivity.this)
                                            .setTitle(R.string.diet_text_add_glucose)
                                            .setItems(mBeforeMealBgArray, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Entry 0 is the empty choice and clears both value
                                                    // and time. Entry n uses reading n-1 of the
                                                    // before-meal list.
                                                    if (which > 0) {
                                                        Bg bg = mBeforeMealBgList.get(which - 1);
                                                        mDietaryRecord.setBeforeMealBG(bg.glucose);
                                                        mDietaryRecord.setBeforeMealBGTime(bg.timestamp.getTime());
                                                    } else {
                                                        mDietaryRecord.setBeforeMealBG(0);
                                                        mDietaryRecord.setBeforeMealBGTime(0);
                                                    }
                                                    // The stored label is the exact dialog text, and
                                                    // this row shows it through spanBgString.
                                                    mDietaryRecord.setBeforeMealGlucose(mBeforeMealBgArray[which]);
                                                    updateDietInfo();
                                                }
                                            }).show();
                                }
                            });
                            break;
                        case R.string.diet_text_after_meal:
                            holder.starIcon.setVisibility(View.INVISIBLE);
                            holder.info.setTextColor(getResources().getColor(R.color.colorPrimary));
                            holder.info.setText(spanBgString(mDietaryRecord.getAfterMealGlucose()));
                            holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mAfterMealBgArray == null || mAfterMealBgArray.length <= 0) return;
                                    new AlertDialog.Builder(DietEditActivity.this)
                                            .setTitle(R.string.diet_text_add_glucose)
                                            .setItems(mAfterMealBgArray, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Same mapping as the before-meal dialog, applied to
                                                    // the after-meal list.
                                                    if (which > 0) {
                                                        Bg bg = mAfterMealBgList.get(which - 1);
                                                        mDietaryRecord.setAfterMealBG(bg.glucose);
                                                        mDietaryRecord.setAfterMealBGTime(bg.timestamp.getTime());
                                                    } else {
                                                        mDietaryRecord.setAfterMealBG(0);
                                                        mDietaryRecord.setAfterMealBGTime(0);
                                                    }
                                                    mDietaryRecord.setAfterMealGlucose(mAfterMealBgArray[which]);
                                                    updateDietInfo();
                                                }
                                            }).show();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                    break;
                case DietItem.TYPE_DATE:
                    // Shows only the date part of the meal time, formatted by
                    // DateFormatterUtils.getDateFormatByLanguage.
                    holder.title.setText(DateFormatterUtils.getDateFormatByLanguage(0).format(new Date(mDietaryRecord.getMealTime())));
                    break;
                case DietItem.TYPE_PHOTO_CARD:
                    // Photo slot is the position minus mPhotoCardOffset, so the first card reads
                    // slot 0 whether it sits at position 4 or, with the guide shown, at 5.
                    final String photoPath = mDietaryRecord.getPhotoPath(position - mPhotoCardOffset);
                    if (mPhotoIndex >= 0 && !TextUtils.isEmpty(photoPath)) {
                        holder.btnAddPhoto.setVisibility(View.GONE);
                        holder.photoLayout.setVisibility(View.VISIBLE);
                        // Glide decodes the file into a bitmap and hands it to this target, which
                        // sets it on the card's image view.
                        Glide.with(DietEditActivity.this).asBitmap().load(photoPath).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                holder.dietPhoto.setImageBitmap(resource);
                            }
                        });
                    } else {
                        holder.btnAddPhoto.setVisibility(View.VISIBLE);
                        holder.photoLayout.setVisibility(View.GONE);
                    }
                    // preview photo
                    holder.dietPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The file is shared as a content URI under the app's FileProvider
                            // authority with a read grant, so the outside viewer can open it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(DietEditActivity.this,
                                    "com.galdador.abeing_gateway.fileprovider",
                                    new File(photoPath)));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }
                    });

                    holder.btnAddPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A holder with no position, such as a row being removed, ignores the
                            // tap.
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // Records which slot the gallery result should fill. The position is
                            // read at tap time because rows may have moved since binding.
                            mPhotoIndex = holder.getAdapterPosition() - mPhotoCardOffset;
                            mActionListener.openPhotoBrowserActivity();
                        }
                    });
                    holder.btnDeletePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // Deleting the photo only clears its path; the card and its
                            // ingredients stay.
                            mDietaryRecord.setPhotoPath(holder.getAdapterPosition() - mPhotoCardOffset, "");
                            updateDietInfo();
                        }
                    });
                    holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            removePhotoCard(holder.getAdapterPosition());
                        }
                    });


                    // card key in ingredientIndexArray, skipping the servings guide item
                    final int cardPosition = mIsShowServings ? position - 1 : position;
                    // The second card at position 6 with the guide shown uses key 5, which gives
                    // slots 3 to 5.
                    final int[] indexArray = ingredientIndexArray.get(cardPosition);

                    // set serving unit - view and index
                    String serving1st = mDietaryRecord.getServingUnit(indexArray[0]);
                    // An empty unit slot shows the default code's label, and a label reading N/A
                    // is shown blank.
                    if (TextUtils.isEmpty(serving1st)) serving1st = "S_05250";
                    String servingText1st = getString(DietDef.servingUnitIdMap.get(serving1st));
                    if (servingText1st.equals("N/A")) servingText1st = "";
                    holder.tvUnit1.setText(servingText1st);

                    holder.unit1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(DietEditActivity.this)
                                    .setTitle(R.string.diet_unit_title)
                                    .setItems(mServingList, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The dialog index becomes a unit code through
                                            // DietDef.servingUnitIndexMap and is stored; the
                                            // rebind then shows its label.
                                            mDietaryRecord.setServingUnit(indexArray[0], DietDef.servingUnitIndexMap.get(which));
                                            updateDietInfo();
                                        }
                                    })
                                    .show();
                        }
                    });

                    // Same lookup as the first unit, for the card's second slot.
                    String serving2nd = mDietaryRecord.getServingUnit(indexArray[1]);
                    if (TextUtils.isEmpty(serving2nd)) serving2nd = "S_05250";
                    String servingText2nd = getString(DietDef.servingUnitIdMap.get(serving2nd));
                    if (servingText2nd.equals("N/A")) servingText2nd = "";
                    holder.tvUnit2.setText(servingText2nd);

                    holder.unit2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(DietEditActivity.this)
                                    .setTitle(R.string.diet_unit_serving)
                                    .setItems(mServingList, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // index 1
                                            mDietaryRecord.setServingUnit(indexArray[1], DietDef.servingUnitIndexMap.get(which));
                                            updateDietInfo();
                                        }
                                    })
                                    .show();
                        }
                    });

                    String serving3rd = mDietaryRecord.getServingUnit(indexArray[2]);
                    if (TextUtils.isEmpty(serving3rd)) serving3rd = "S_05250";
                    String servingText3rd = getString(DietDef.servingUnitIdMap.get(serving3rd));
                    if (servingText3rd.equals("N/A")) servingText3rd = "";
                    holder.tvUnit3.setText(servingText3rd);
                    holder.unit3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(DietEditActivity.this)
                                    .setTitle(R.string.diet_unit_serving)
                                    .setItems(mServingList, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // index 2
                                            mDietaryRecord.setServingUnit(indexArray[2], DietDef.servingUnitIndexMap.get(which));
                                            updateDietInfo();
                                        }
                                    })
                                    .show();
                        }
                    });

                    // ingredient count plus / minus listeners
                    holder.plus1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The count is parsed with Double.valueOf, so non-numeric text in
                            // the field throws here, and empty text counts as 1. Plus stops at
                            // 9999, and minus never goes below 1.
                            double count = parseCount(holder.ingredientCount1.getText().toString());
                            if (count < 9999) count += 1;
                            holder.ingredientCount1.setText(String.valueOf(count));
                            holder.ingredientCount1.setSelection(holder.ingredientCount1.getText().toString().length());
                            // The count is stored as the text of a double, so 2.0 becomes "3.0",
                            // not "3".
                            mDietaryRecord.setIngredientCount(indexArray[0], String.valueOf(count)); // index 0
                        }
                    });
                    holder.miner1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            double count = parseCount(holder.ingredientCount1.getText().toString());
                            if (count > 1) count -= 1;
                            holder.ingredientCount1.setText(String.valueOf(count));
                            holder.ingredientCount1.setSelection(holder.ingredientCount1.getText().toString().length());
                            mDietaryRecord.setIngredientCount(indexArray[0], String.valueOf(count)); // index 0
                        }
                    });
                    holder.plus2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            double count = parseCount(holder.ingredientCount2.getText().toString());
                            if (count < 9999) count += 1;
                            holder.ingredientCount2.setText(String.valueOf(count));
                            holder.ingredientCount2.setSelection(holder.ingredientCount2.getText().toString().length());
                            mDietaryRecord.setIngredientCount(indexArray[1], String.valueOf(count)); // index 1
                        }
                    });
                    holder.miner2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            double count = parseCount(holder.ingredientCount2.getText().toString());
                            if (count > 1) count -= 1;
                            holder.ingredientCount2.setText(String.valueOf(count));
                            holder.ingredientCount2.setSelection(holder.ingredientCount2.getText().toString().length());
                            mDietaryRecord.setIngredientCount(indexArray[1], String.valueOf(count)); // index 1
                        }
                    });
                    holder.plus3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            double count = parseCount(holder.ingredientCount3.getText().toString());
                            if (count < 9999) count += 1;
                            holder.ingredientCount3.setText(String.valueOf(count));
                            holder.ingredientCount3.setSelection(holder.ingredientCount3.getText().toString().length());
                            mDietaryRecord.setIngredientCount(indexArray[2], String.valueOf(count)); // index 2
                        }
                    });
                    holder.miner3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            double count = parseCount(holder.ingredientCount3.getText().toString());
                            if (count > 1) count -= 1;
                            holder.ingredientCount3.setText(String.valueOf(count));
                            holder.ingredientCount3.setSelection(holder.ingredientCount3.getText().toString().length());
                            mDietaryRecord.setIngredientCount(indexArray[2], String.valueOf(count)); // index 2
                        }
                    });

                    // get previous added textWatcher
                    if (holder.ingredientDesc1.getTag() instanceof EditTextWatcher) {
                        holder.ingredientDesc1.removeTextChangedListener((EditTextWatcher) holder.ingredientDesc1.getTag());
                    }
                    if (holder.ingredientDesc2.getTag() instanceof EditTextWatcher) {
                        holder.ingredientDesc2.removeTextChangedListener((EditTextWatcher) holder.ingredientDesc2.getTag());
                    }
                    if (holder.ingredientDesc3.getTag() instanceof EditTextWatcher) {
                        holder.ingredientDesc3.removeTextChangedListener((EditTextWatcher) holder.ingredientDesc3.getTag());
                    }
                    if (holder.ingredientCount1.getTag() instanceof EditTextWatcher) {
                        holder.ingredientCount1.removeTextChangedListener((EditTextWatcher) holder.ingredientCount1.getTag());
                    }
                    if (holder.ingredientCount2.getTag() instanceof EditTextWatcher) {
                        holder.ingredientCount2.removeTextChangedListener((EditTextWatcher) holder.ingredientCount2.getTag());
                    }
                    if (holder.ingredientCount3.getTag() instanceof EditTextWatcher) {
                        holder.ingredientCount3.removeTextChangedListener((EditTextWatcher) holder.ingredientCount3.getTag());
                    }
                    // Fields are filled from the record before the new watchers are attached, so
                    // loading the values does not write them back.
                    holder.ingredientDesc1.setText(mDietaryRecord.getIngredientDsc(indexArray[0]));
                    holder.ingredientDesc2.setText(mDietaryRecord.getIngredientDsc(indexArray[1]));
                    holder.ingredientDesc3.setText(mDietaryRecord.getIngredientDsc(indexArray[2]));
                    holder.ingredientCount1.setText(mDietaryRecord.getIngredientCount(indexArray[0]));
                    holder.ingredientCount2.setText(mDietaryRecord.getIngredientCount(indexArray[1]));
                    holder.ingredientCount3.setText(mDietaryRecord.getIngredientCount(indexArray[2]));
                    //init EditText watcher
                    EditTextWatcher descWatcher1 = new EditTextWatcher(EditTextWatcher.TYPE_DESC, cardPosition, 0, holder.ingredientDesc1);
                    EditTextWatcher descWatcher2 = new EditTextWatcher(EditTextWatcher.TYPE_DESC, cardPosition, 1, holder.ingredientDesc2);
                    EditTextWatcher descWatcher3 = new EditTextWatcher(EditTextWatcher.TYPE_DESC, cardPosition, 2, holder.ingredientDesc3);
                    EditTextWatcher countWatcher1 = new EditTextWatcher(EditTextWatcher.TYPE_COUNT, cardPosition, 0, holder.ingredientCount1);
                    EditTextWatcher countWatcher2 = new EditTextWatcher(EditTextWatcher.TYPE_COUNT, cardPosition, 1, holder.ingredientCount2);
                    EditTextWatcher countWatcher3 = new EditTextWatcher(EditTextWatcher.TYPE_COUNT, cardPosition, 2, holder.ingredientCount3);

                    // check edit text type, set listener
                    holder.ingredientDesc1.addTextChangedListener(descWatcher1);
                    // The tag keeps the watcher so the next bind can find and remove it.
                    holder.ingredientDesc1.setTag(descWatcher1);
                    holder.ingredientDesc2.addTextChangedListener(descWatcher2);
                    holder.ingredientDesc2.setTag(descWatcher2);
                    holder.ingredientDesc3.addTextChangedListener(descWatcher3);
                    holder.ingredientDesc3.setTag(descWatcher3);

                    holder.ingredientCount1.addTextChangedListener(countWatcher1);
                    // Losing focus normalises the count to one decimal. setOnFocusChangeListener
                    // replaces the previous listener, so none has to be removed.
                    holder.ingredientCount1.setOnFocusChangeListener(new CountOnFocusChangeListener(cardPosition, 0, holder.ingredientCount1));
                    holder.ingredientCount1.setTag(countWatcher1);
                    holder.ingredientCount2.addTextChangedListener(countWatcher2);
                    holder.ingredientCount2.setOnFocusChangeListener(new CountOnFocusChangeListener(cardPosition, 1, holder.ingredientCount2));
                    holder.ingredientCount2.setTag(countWatcher2);
                    holder.ingredientCount3.addTextChangedListener(countWatcher3);
                    holder.ingredientCount3.setOnFocusChangeListener(new CountOnFocusChangeListener(cardPosition, 2, holder.ingredientCount3));
                    holder.ingredientCount3.setTag(countWatcher3);
                    break;
                case DietItem.TYPE_EMPTY:
                    ViewGroup.LayoutParams params;
                    params = holder.labelLayout.getLayoutParams();
                    // Converts the spacer height from dp to pixels for the screen density: 60dp
                    // for the bottom spacer and 10dp for dividers.
                    if (item.keyTextResId == DIET_ITEM_BTN_KEY) {
                        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                    } else {
                        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                    }
                    holder.labelLayout.setLayoutParams(params);
                    break;
                case DietItem.TYPE_GUIDE:
                    holder.guideButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap flips the guide row in or out.
                            showServingsGuide(!mIsShowServings);
                        }
                    });
                    break;
                case DietItem.TYPE_LABEL:
                    holder.title.setText(item.keyTextResId);
                    holder.title.setVisibility(View.VISIBLE);
                    break;
                case DietItem.TYPE_ADD_CARD:
                    holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click already runs on the UI thread, so runOnUiThread runs
                            // addPhotoCard at once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addPhotoCard();
                                }
                            });
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row type is also the view type, so a recycled holder always has the fields its
            // row kind binds.
            return mItems.get(position).type;
        }

        /**
         * Only the fields for its own view type are looked up and the rest stay null, so binding
         * code must touch just the fields of the row's type.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView starIcon;
            TextView title;
            TextView info;
            TextView guideButton;
            ImageView actionIcon;
            RelativeLayout photoLayout;
            ImageView dietPhoto;
            ImageView btnAddPhoto;
            ImageView btnDeletePhoto;
            RelativeLayout labelLayout;
            EditText ingredientDesc1;
            EditText ingredientDesc2;
            EditText ingredientDesc3;
            EditText ingredientCount1;
            EditText ingredientCount2;
            EditText ingredientCount3;
            ImageView miner1;
            ImageView miner2;
            ImageView miner3;
            ImageView plus1;
            ImageView plus2;
            ImageView plus3;
            ImageView unit1;
            ImageView unit2;
            ImageView unit3;
            TextView tvUnit1;
            TextView tvUnit2;
            TextView tvUnit3;

            ViewHolder(View itemView, int type) {
                super(itemView);
                switch (type) {
                    case DietItem.TYPE_TEXT:
                        starIcon = (TextView) itemView.findViewById(R.id.tv_star_icon);
                        title = (TextView) itemView.findViewById(R.id.tv_title);
                        info = (TextView) itemView.findViewById(R.id.tv_info);
                        actionIcon = (ImageView) itemView.findViewById(R.id.iv_dropdown);
                        break;
                    case DietItem.TYPE_DATE:
                        title = (TextView) itemView.findViewById(R.id.tv_title);
                        break;
                    case DietItem.TYPE_PHOTO_CARD:
                        // show photo / add btn
                        photoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_diet_photo);
                        dietPhoto = (ImageView) itemView.findViewById(R.id.iv_diet_photo);
                        btnAddPhoto = (ImageView) itemView.findViewById(R.id.iv_add_photo);
                        btnDeletePhoto = (ImageView) itemView.findViewById(R.id.iv_delete_photo);
                        // card delete btn
                        actionIcon = (ImageView) itemView.findViewById(R.id.iv_card_close);

                        ingredientDesc1 = (EditText) itemView.findViewById(R.id.et_ingredient_desc1);
                        ingredientDesc2 = (EditText) itemView.findViewById(R.id.et_ingredient_desc2);
                        ingredientDesc3 = (EditText) itemView.findViewById(R.id.et_ingredient_desc3);

                        ingredientCount1 = (EditText) itemView.findViewById(R.id.et_count1);
                        ingredientCount2 = (EditText) itemView.findViewById(R.id.et_count2);
                        ingredientCount3 = (EditText) itemView.findViewById(R.id.et_count3);

                        miner1 = (ImageView) itemView.findViewById(R.id.iv_miner1);
                        miner2 = (ImageView) itemView.findViewById(R.id.iv_miner2);
                        miner3 = (ImageView) itemView.findViewById(R.id.iv_miner3);
                        plus1 = (ImageView) itemView.findViewById(R.id.iv_plus1);
                        plus2 = (ImageView) itemView.findViewById(R.id.iv_plus2);
                        plus3 = (ImageView) itemView.findViewById(R.id.iv_plus3);
                        unit1 = (ImageView) itemView.findViewById(R.id.iv_unit1);
                        unit2 = (ImageView) itemView.findViewById(R.id.iv_unit2);
                        unit3 = (ImageView) itemView.findViewById(R.id.iv_unit3);
                        tvUnit1 = (TextView) itemView.findViewById(R.id.tv_unit1);
                        tvUnit2 = (TextView) itemView.findViewById(R.id.tv_unit2);
                        tvUnit3 = (TextView) itemView.findViewById(R.id.tv_unit3);
                        break;
                    case DietItem.TYPE_LABEL:
                        title = (TextView) itemView.findViewById(R.id.tv_title);
                        break;
                    case DietItem.TYPE_EMPTY:
                        labelLayout = (RelativeLayout) itemView.findViewById(R.id.dev_item_root_view);
                        break;
                    case DietItem.TYPE_GUIDE:
                        guideButton = (TextView) itemView.findViewById(R.id.tv_guide_btn);
                        break;
                    // The servings guide row has no views to look up or bind.
                    case DietItem.TYPE_SERVINGS:
                        break;
                    case DietItem.TYPE_ADD_CARD:
                        actionIcon = (ImageView) itemView.findViewById(R.id.iv_add_card);
                        break;
                }
            }
        }
    }

    /**
     * Copies an ingredient field into the record as the user types. It resolves the slot from the
     * card key and field index on every change, e.g. key 5 with index 2 is slot 5.
     */
    private class EditTextWatcher implements TextWatcher {
        EditText et;
        static final int TYPE_DESC = 0;
        static final int TYPE_COUNT = 1;

        int mType;
        int mPosition;
        int mIndex = 0;

        EditTextWatcher(int type, int position, int inputIndex, EditText et) {
            this.mType = type;
            this.mPosition = position;
            this.mIndex = inputIndex;
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int[] indexArray = ingredientIndexArray.get(mPosition);
            switch (mType) {
                case TYPE_DESC:
                    String desc = s.toString();
                    mDietaryRecord.setIngredientDsc(indexArray[mIndex], desc);
                    break;
                case TYPE_COUNT:
                    String count1 = s.toString();
                    et.setSelection(count1.length());
                    // An emptied count field stores nothing, so the record keeps its last count
                    // until focus loss writes 1.0.
                    if (count1.length() != 0) {
                        mDietaryRecord.setIngredientCount(indexArray[mIndex], count1);
                    }
                    break;
                default:
                    break;
            }

            // Refreshes only the save button, without a full rebind, so the field being edited is
            // not rebound while the user types.
            updateSaveBtn();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * One list row. itemId is used for DiffUtil matching, type is the view type, and keyTextResId
     * is a string resource for text and label rows or a small key for spacers and cards.
     */
    class DietItem {
        static final int TYPE_DATE = 1;
        static final int TYPE_TEXT = 2;
        static final int TYPE_PHOTO_CARD = 3;
        static final int TYPE_EMPTY = 4;
        static final int TYPE_GUIDE = 5;
        static final int TYPE_SERVINGS = 6;
        static final int TYPE_LABEL = 7;
        static final int TYPE_ADD_CARD = 8;
        int itemId;
        int type;
        int keyTextResId;

        DietItem(int itemId, int type, int keyTextResId) {
            this.itemId = itemId;
            this.type = type;
            this.keyTextResId = keyTextResId;
        }
    }

    // set count view focus, update count data
    private class CountOnFocusChangeListener implements View.OnFocusChangeListener {

        EditText mEditText;
        int mPosition;
        int mIndex;

        public CountOnFocusChangeListener(int position, int index, EditText editText) {
            mPosition = position;
            mIndex = index;
            mEditText = editText;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Acts only when the field loses focus, so partial input is allowed while typing.
            if (!hasFocus) {
                String countStr = mEditText.getText().toString();
                // Locale.US symbols make the separator a dot in any locale, so the stored count
                // parses back with Double.parseDouble.
                DecimalFormat format = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                int[] indexes = ingredientIndexArray.get(mPosition);
                // Rounds to one decimal with DecimalFormat's default half-even rounding, so 2.46
                // becomes 2.5 and 3 becomes 3.0.
                String countWithOneDecimal = countStr.isEmpty() ? "" : format.format(Double.parseDouble(countStr));
                // Empty input, or anything that rounds to zero, becomes 1.0; e.g. 0.04 formats to
                // 0.0 and is replaced.
                if (countWithOneDecimal.isEmpty() ||
                        Double.parseDouble(countWithOneDecimal) == 0) {
                    countWithOneDecimal = String.valueOf(1.0);
                }
                // Writing the field also fires its count watcher, and the record ends up holding
                // this same text either way.
                mEditText.setText(countWithOneDecimal);
                mDietaryRecord.setIngredientCount(indexes[mIndex], countWithOneDecimal);
            }
        }
    }
}
