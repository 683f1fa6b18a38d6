/*
 * Shows one dietary record from the launching intent as a read-only list: an optional caregiver
 * comment, the meal date, up to three photo-and-ingredient groups, then meal time and before- and
 * after-meal glucose. onCreate reads the record and the role before initView. initView then titles
 * the toolbar, and setupDietDetailItem builds a flat list of typed rows. The inner adapter creates
 * a view holder per row type and fills it from the shared mDietRecord. That record is also what
 * the options menu checks, what the edit screen receives, and what the comment tap marks read
 * through the presenter.
 */
package com.galdador.abeing_gateway.diet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.BaseActivity;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.DietaryRecordRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.utils.DateFormatterUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Requires the launching intent to carry a record under EXTRA_DIETRECORD_INFORMATION, because
 * onCreate, initView and onCreateOptionsMenu all read it directly.
 */
public class DietDetailActivity extends BaseActivity {

    public static final String EXTRA_DIETRECORD_INFORMATION = "extra_dietrecord_information";
    public static final String EXTRA_ROLE = "extra_role";
    /**
     * Role values for EXTRA_ROLE. A missing extra counts as patient, and the member role never
     * sees the edit action.
     */
    public static final int EXTRA_ROLE_PATIENT = 0;
    public static final int EXTRA_ROLE_MEMBER = 1;
    /**
     * Start slot of each ingredient group among the record's ingredient slots. Each group covers
     * three consecutive slots (0-2, 3-5, 6-8), and its photo index is the start divided by three.
     */
    private static final int INDEX_INGREDIENT_ONE = 0;
    private static final int INDEX_INGREDIENT_TWO = 3;
    private static final int INDEX_INGREDIENT_THREE = 6;
    /**
     * Request code that lets onActivityResult recognise the return from the edit screen.
     */
    private static final int REQUEST_EDIT_DIET = 1001;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_diet_detail)
    RecyclerView mDietDetailView;

    private DietDetailAdapter mDietDetailAdapter;
    private DietDetailContract.ActionsListener mActionListener;
    private DietaryRecord mDietRecord;
    private int mRole = EXTRA_ROLE_PATIENT;
    private Logger mLog = LoggerFactory.getLogger(DietDetailActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_detail);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // In this class the presenter is used only to persist the record after its comment is
        // marked read.
        mActionListener = new DietDetailPresenter(new DietaryRecordRepositoryImpl(getApplicationContext()));
        // Must run before initView, which reads the record to choose the title and the rows.
        mDietRecord = getIntent().getParcelableExtra(EXTRA_DIETRECORD_INFORMATION);
        mRole = getIntent().getIntExtra(EXTRA_ROLE,EXTRA_ROLE_PATIENT);

        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Opens the edit screen with the current record; the result comes back to
            // onActivityResult under REQUEST_EDIT_DIET. This case breaks instead of returning
            // true, so the superclass result is what gets returned.
            case R.id.action_edit:
                Intent it_edit = new Intent(getApplicationContext(), DietEditActivity.class);
                it_edit.putExtra("com.galdador.abeing_gateway.EXTRA_DIET_INFO", mDietRecord);
                startActivityForResult(it_edit, REQUEST_EDIT_DIET);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        MenuItem item = menu.findItem(R.id.action_edit);
        // The edit action shows only for a patient, for a record with a non-empty diet key, and
        // for a meal from today up to two days earlier. Whole calendar days between the dates are compared.
        // For example, today day 100 and meal day 98 give diffDays 2, so the item stays visible.
        // Meal day 97 gives 3 and hides it, and a meal on a later day gives a negative difference
        // and also hides it.
        Calendar todayCal = Calendar.getInstance();
        clearTimeOfDay(todayCal);
        int todayDays = todayCal.get(Calendar.DAY_OF_YEAR);
        Calendar mealCal = Calendar.getInstance();
        mealCal.setTimeInMillis(mDietRecord.getMealTime());
        int mealTimeDays = mealCal.get(Calendar.DAY_OF_YEAR);
        clearTimeOfDay(mealCal);
        int diffDays = (int) Math.round((todayCal.getTimeInMillis() - mealCal.getTimeInMillis()) / (24d * 60 * 60 * 1000));
        if (mRole == EXTRA_ROLE_MEMBER || TextUtils.isEmpty(mDietRecord.getDietKey()) || diffDays >= 3 || diffDays < 0) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private static void clearTimeOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // A successful edit closes this screen. The record shown here came from the intent and is
        // never reloaded, so staying would still show the values the screen was opened with.
        if(requestCode == REQUEST_EDIT_DIET){
            mLog.info("onActivityResult ,resultCode = "+resultCode);
            if(resultCode == Activity.RESULT_OK){
               finish();
            }
        }
    }

    /**
     * 初始化各个view
     */
    private void initView(){
        // Water and diet types fall to the default branch and leave the toolbar title as it was.
        switch(mDietRecord.getMealType()){
            case DietDef.TYPE_BREAKFAST:
                mToolbar.setTitle(R.string.diet_meal_type_breakfast);
                break;
            case DietDef.TYPE_LUNCH:
                mToolbar.setTitle(R.string.diet_meal_type_lunch);
                break;
            case DietDef.TYPE_DINNER:
                mToolbar.setTitle(R.string.diet_meal_type_dinner);
                break;
            case DietDef.TYPE_DESSERT:
                mToolbar.setTitle(R.string.diet_meal_type_dessert);
                break;
            default:
                break;
        }

        // The rows are built once, and setItems keeps this same list, so the set of rows stays
        // fixed for the life of the screen.
        ArrayList<DietDetailItem> detailItems = setupDietDetailItem();
        mDietDetailAdapter = new DietDetailAdapter();
        mDietDetailAdapter.setItems(detailItems);
        mDietDetailView.setLayoutManager(new LinearLayoutManager(this));
        mDietDetailView.setAdapter(mDietDetailAdapter);
    }

    /**
     * 获取DietDetailItem集合
     */
    private ArrayList<DietDetailItem> setupDietDetailItem(){
        ArrayList<DietDetailItem> detailItemList = new ArrayList<>();
        // The comment row comes first, and only when the record has at least one comment; the
        // adapter shows just the first comment.
        if(mDietRecord.getComments().size() != 0){
            detailItemList.add(new DietDetailItem(DietDetailItem.TYPE_COMMENT,0));
        }
        // The first ingredient group is always listed, even with no photo or ingredients, so the
        // default photo still appears.
        detailItemList.add(new DietDetailItem(DietDetailItem.TYPE_DATE,0));
        detailItemList.add(new DietDetailItem(DietDetailItem.TYPE_INGREDIENT,INDEX_INGREDIENT_ONE));

        // Groups two and three are added only when that group's photo path or first ingredient
        // description is set. A group whose only filled slot is its second or third is not listed.
        // An empty spacer row goes before each group.
        if(!TextUtils.isEmpty(mDietRecord.getPhotoPath(1))||
                !TextUtils.isEmpty(mDietRecord.getIngredientDsc(INDEX_INGREDIENT_TWO))){
            detailItemList.add(new DietDetailItem(DietDetailItem.TYPE_EMPTY,0));
            detailItemList.add(new DietDetailItem(DietDetailItem.TYPE_INGREDIENT, INDEX_INGREDIENT_TWO));
        }

        if(!TextUtils.isEmpty(mDietRecord.getPhotoPath(2))||
                !TextUtils.isEmpty(mDietRecord.getIngredientDsc(INDEX_INGREDIENT_THREE))){
            detailItemList.add(new DietDetailItem(DietDetailItem.TYPE_EMPTY,0));
            detailItemList.add(new DietDetailItem(DietDetailItem.TYPE_INGREDIENT,INDEX_INGREDIENT_THREE));
        }

        // Fixed trailing rows: a spacer, the meal time, a blood-glucose label, then the before-
        // and after-meal readings. Text and label rows carry a string resource ID as key, which
        // the adapter uses both as the title and to pick the value.
        detailItemList.add(new DietDetailItem(DietDetailItem.TYPE_EMPTY,0));
        detailItemList.add(new DietDetailItem(DietDetailItem.TYPE_TEXT,R.string.diet_text_meal_time));
        detailItemList.add(new DietDetailItem(DietDetailItem.TYPE_LABEL,R.string.readings_type_bg));
        detailItemList.add(new DietDetailItem(DietDetailItem.TYPE_TEXT,R.string.diet_text_before_meal));
        detailItemList.add(new DietDetailItem(DietDetailItem.TYPE_TEXT,R.string.diet_text_after_meal));
        return detailItemList;
    }


    /**
     * {@link RecyclerView} required item to hold the UI component and data
     */
    class DietDetailItem{
        /**
         * Row kinds. getItemViewType returns these unchanged, so one value selects both the layout
         * and the views the holder looks up.
         */
        static final int TYPE_COMMENT = 0;
        static final int TYPE_DATE = 1;
        static final int TYPE_TEXT = 2;
        static final int TYPE_INGREDIENT = 3;
        static final int TYPE_EMPTY = 4;
        static final int TYPE_LABEL = 6;
        /**
         * For ingredient rows this is the group's start slot; for text and label rows, a string
         * resource ID; 0 for the other kinds.
         */
        int key;
        int type;

        DietDetailItem(int itemType,int string){
            type = itemType;
            key = string;
        }

    }

    /**
     * {@link RecyclerView} required adapter
     */
    class DietDetailAdapter extends RecyclerView.Adapter<DietDetailAdapter.ViewHolder>{
        /**
         * Holds the activity's list itself, not a copy. It is null until setItems, and
         * getItemCount then reports zero.
         */
        private List<DietDetailItem> mItems;

        void setItems(List<DietDetailItem> items){
            mItems = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int layout = 0;
            // Spacer and label rows share the label layout; a spacer simply never gets its title
            // set.
            switch (viewType){
                case DietDetailItem.TYPE_COMMENT:
                    layout = R.layout.diet_detail_item_comment;
                    break;
                case DietDetailItem.TYPE_DATE:
                    layout = R.layout.diet_edit_item_date;
                    break;
                case DietDetailItem.TYPE_TEXT:
                    layout = R.layout.diet_edit_item_text;
                    break;
                case DietDetailItem.TYPE_INGREDIENT:
                    layout = R.layout.diet_detail_item_photo;
                    break;
                case DietDetailItem.TYPE_EMPTY:
                    layout = R.layout.diet_edit_item_label;
                    break;
                case DietDetailItem.TYPE_LABEL:
                    layout = R.layout.diet_edit_item_label;
                    break;
                default:
                    break;
            }

            final ViewHolder viewHolder = new ViewHolder(inflater.inflate(layout,parent,false),viewType);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final DietDetailItem item = mItems.get(position);
            switch(item.type) {
                case DietDetailItem.TYPE_EMPTY:
                    break;
                case DietDetailItem.TYPE_DATE:
                    // Formats the meal time with the language-dependent date format at index 0 and
                    // gives the row the date background color.
                    holder.title.setText(DateFormatterUtils.getDateFormatByLanguage(0).format(new Date(mDietRecord.getMealTime())));
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.diet_detail_date_background));
                    break;
                case DietDetailItem.TYPE_LABEL:
                    holder.title.setText(item.key);
                    holder.title.setVisibility(View.VISIBLE);
                    break;
                case DietDetailItem.TYPE_COMMENT:
                    // Read and unread comments get different backgrounds and text colors. After
                    // the tap below marks the record read, notifyDataSetChanged rebinds this row
                    // in the read style.
                    if(mDietRecord.isRead()) {
                        holder.commentLayout.setBackgroundResource(R.drawable.bg_caregiver_comment_readed);
                        holder.suggestion.setTextColor(getResources().getColor(R.color.diet_comment_read_text_color));
                        holder.seemore.setTextColor(getResources().getColor(R.color.diet_comment_read_text_color));
                    } else {
                        holder.commentLayout.setBackgroundResource(R.drawable.bg_caregiver_comment);
                        holder.suggestion.setTextColor(getResources().getColor(R.color.diet_water_text_white));
                        holder.seemore.setTextColor(getResources().getColor(R.color.diet_water_text_white));
                    }
                    holder.suggestion.setText(mDietRecord.getComments().get(0));
                    holder.commentLayout.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v){
                            // Sets the read flag and an uploaded flag of 1 on the in-memory record
                            // and writes it through the presenter. It then refreshes the list and
                            // opens the screen with all comments.
                            mDietRecord.setIsRead(DietDef.IS_READ);
                            mDietRecord.setIsUploaded(1);
                            mActionListener.updateDietaryRecordToDb(mDietRecord);
                            mDietDetailAdapter.notifyDataSetChanged();
                            Intent intent = new Intent(DietDetailActivity.this, DietCommentActivity.class);
                            intent.putExtra("extra_comments",mDietRecord.getComments());
                            startActivity(intent);
                        }
                    });
                    break;
                case DietDetailItem.TYPE_INGREDIENT:

                    // Photo index is the group's start slot divided by three: key 0, 3 or 6 gives
                    // photo 0, 1 or 2.
                    String imagePath = mDietRecord.getPhotoPath(item.key/3);
                    // An empty path or the diet_no_photo marker skips loading and shows the
                    // default image.
                    if(!TextUtils.isEmpty(imagePath) && !imagePath.equals("diet_no_photo")){
                        // Loads the file as a bitmap into a SimpleTarget that puts it on the photo
                        // view; if loading fails, the error drawable is shown instead.
                        Glide.with(DietDetailActivity.this).asBitmap().load(imagePath)
                                .apply(new RequestOptions().error(R.drawable.img_diet_default_photo))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        holder.ingredientPhoto.setImageBitmap(resource);
                                    }
                                });

                        // A final copy, because the anonymous click listener captures it.
                        final String finalImagePath = imagePath;
                        holder.ingredientPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the photo in another app through a content URI from the
                                // FileProvider authority in DietDef. The read-URI grant lets that
                                // app open the file.
                                Intent dietPhotoIt = new Intent(Intent.ACTION_VIEW,
                                        FileProvider.getUriForFile(DietDetailActivity.this,
                                                DietDef.AUTHORITY_DIET_PHOTO,
                                                new File(finalImagePath)));
                                dietPhotoIt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(dietPhotoIt);
                            }
                        });
                    } else {
                        // The default picture is set as the view's background, not its image
                        // bitmap.
                        holder.ingredientPhoto.setImageBitmap(null);
                        holder.ingredientPhoto.setOnClickListener(null);
                        holder.ingredientPhoto.setBackground(getResources().getDrawable(R.drawable.img_diet_default_photo,null));
                    }

                    // Each of the group's three slots shows only when its description is
                    // non-empty; otherwise its layout is hidden. The detail line is the count, a
                    // space and the unit label. The unit ID is looked up in servingUnitIdMap, and
                    // an unknown ID leaves the label empty. A label reading N/A is also blanked,
                    // so the line then ends with the count and a trailing space.
                    if(!TextUtils.isEmpty(mDietRecord.getIngredientDsc(item.key))){
                        holder.ingredientLayout1.setVisibility(View.VISIBLE);
                        holder.ingredientTitle1.setText(mDietRecord.getIngredientDsc(item.key));
                        String servingUnit1 = "";
                        if(DietDef.servingUnitIdMap.containsKey(mDietRecord.getServingUnit(item.key))) {
                            servingUnit1 = getString(DietDef.servingUnitIdMap.get(mDietRecord.getServingUnit(item.key)));
                        }
                        if(servingUnit1.equals(DietDef.TEXT_NA)) servingUnit1 = "";
                        holder.ingredientDetail1.setText((mDietRecord.getIngredientCount(item.key)+" "+servingUnit1));

                    }else{
                        holder.ingredientLayout1.setVisibility(View.GONE);
                    }

                    // Same steps for the group's second slot, key + 1 (slot 4 for the group
                    // starting at 3).
                    if(!TextUtils.isEmpty(mDietRecord.getIngredientDsc(item.key+1))){
                        holder.ingredientLayout2.setVisibility(View.VISIBLE);
                        holder.ingredientTitle2.setText(mDietRecord.getIngredientDsc(item.key+1));
                        String servingUnit2 = "";
                        if(DietDef.servingUnitIdMap.containsKey(mDietRecord.getServingUnit(item.key + 1))) {
                            servingUnit2 = getString(DietDef.servingUnitIdMap.get(mDietRecord.getServingUnit(item.key + 1)));
                        }
                        if(servingUnit2.equals(DietDef.TEXT_NA)) servingUnit2 = "";
                        holder.ingredientDetail2.setText((mDietRecord.getIngredientCount(item.key+1)+" "+servingUnit2));
                    }else{
                        holder.ingredientLayout2.setVisibility(View.GONE);
                    }

                    // Same steps for the group's third slot, key + 2 (slot 8 for the group
                    // starting at 6).
                    if(!TextUtils.isEmpty(mDietRecord.getIngredientDsc(item.key+2))){
                        holder.ingredientLayout3.setVisibility(View.VISIBLE);
                        holder.ingredientTitle3.setText(mDietRecord.getIngredientDsc(item.key+2));
                        String servingUnit3 = "";
                        if(DietDef.servingUnitIdMap.containsKey(mDietRecord.getServingUnit(item.key + 2)))  {
                            servingUnit3 = getString(DietDef.servingUnitIdMap.get(mDietRecord.getServingUnit(item.key + 2)));
                        }
                        if(servingUnit3.equals(DietDef.TEXT_NA)) servingUnit3 = "";
                        holder.ingredientDetail3.setText((mDietRecord.getIngredientCount(item.key+2)+" "+servingUnit3));
                    }else{
                        holder.ingredientLayout3.setVisibility(View.GONE);
                    }

                    break;

                case DietDetailItem.TYPE_TEXT:
                    // The key is both the title resource and the selector for which value goes
                    // into info.
                    holder.title.setText(item.key);
                    switch(item.key){
                        case R.string.diet_text_meal_time:
                            holder.info.setText(DateFormatterUtils.FORMAT_TIME.format(mDietRecord.getMealTime()));
                            // The dropdown icon from the shared edit layout is made invisible, so
                            // it still keeps its space in the row.
                            holder.actionIcon.setVisibility(View.INVISIBLE);
                            break;
                        case R.string.diet_text_after_meal:
                            // Glucose values are shown as stored text, with the unit tinted by
                            // spanBgString.
                            holder.info.setText(spanBgString(mDietRecord.getAfterMealGlucose()));
                            holder.actionIcon.setVisibility(View.INVISIBLE);
                            break;
                        case R.string.diet_text_before_meal:
                            holder.info.setText(spanBgString(mDietRecord.getBeforeMealGlucose()));
                            holder.actionIcon.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;

            }
        }

        /**
         * @return 获取条目数量
         */
        @Override
        public int getItemCount() {

            return mItems == null?0:mItems.size();
        }
        /**
         * Must return the same constants that onCreateViewHolder and the ViewHolder constructor
         * switch on.
         */
        public int getItemViewType(int position){
            return mItems.get(position).type;
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            TextView info,title;
            ImageView actionIcon;
            ImageView ingredientPhoto,caregiverPhoto;
            TextView suggestion,seemore;
            TextView ingredientTitle1;
            TextView ingredientTitle2;
            TextView ingredientTitle3;
            TextView ingredientDetail1;
            TextView ingredientDetail2;
            TextView ingredientDetail3;
            RelativeLayout ingredientLayout1;
            RelativeLayout ingredientLayout2;
            RelativeLayout ingredientLayout3;
            RelativeLayout commentLayout;

           /**
            * Looks up only the views that exist in the layout for viewType, and all other fields
            * stay null. onBindViewHolder may therefore touch only the fields of the row's own
            * type.
            */
           public ViewHolder(View itemView, int viewType){
                super(itemView);
                switch(viewType){
                    case DietDetailItem.TYPE_COMMENT:
                        caregiverPhoto = itemView.findViewById(R.id.iv_caregiver_photo);
                        suggestion = itemView.findViewById(R.id.tv_caregiver_comment);
                        commentLayout = itemView.findViewById(R.id.rl_caregiver_comment);
                        seemore = itemView.findViewById(R.id.tv_seemore);
                        break;
                    case DietDetailItem.TYPE_DATE:
                        title = itemView.findViewById(R.id.tv_title);
                        actionIcon = itemView.findViewById(R.id.iv_dropdown);
                        break;
                    case DietDetailItem.TYPE_TEXT:
                        title = itemView.findViewById(R.id.tv_title);
                        info = itemView.findViewById(R.id.tv_info);
                        actionIcon = itemView.findViewById(R.id.iv_dropdown);
                        break;
                    case DietDetailItem.TYPE_LABEL:
                        title = itemView.findViewById(R.id.tv_title);
                        break;
                    case DietDetailItem.TYPE_INGREDIENT:
                        ingredientPhoto = itemView.findViewById(R.id.iv_photo);
                        ingredientTitle1 = itemView.findViewById(R.id.tv_ingredient1);
                        ingredientTitle2 = itemView.findViewById(R.id.tv_ingredient2);
                        ingredientTitle3 = itemView.findViewById(R.id.tv_ingredient3);
                        ingredientDetail1 = itemView.findViewById(R.id.tv_detail1);
                        ingredientDetail2 = itemView.findViewById(R.id.tv_detail2);
                        ingredientDetail3 = itemView.findViewById(R.id.tv_detail3);
                        ingredientLayout1 = itemView.findViewById(R.id.rl_ingredient1);
                        ingredientLayout2 = itemView.findViewById(R.id.rl_ingredient2);
                        ingredientLayout3 = itemView.findViewById(R.id.rl_ingredient3);
                        break;
                    case DietDetailItem.TYPE_EMPTY:
                    default:
                        break;
                }

            }

        }
    }

    /**
     * 血糖spannableText
     */
    private SpannableString spanBgString(String value){
        // Colors the first occurrence of mg/dL. For "120 mg/dL", indexOf gives 4 and the span
        // covers 4 to 9; text without the unit comes back uncolored. value must be non-null, since
        // indexOf is called on it.
        String unitName = "mg/dL";
        int spanStart = value.indexOf(unitName);
        SpannableString spanString = new SpannableString(value);
        if(spanStart>=0) {
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.diet_bg_unit_color));
            // SPAN_EXCLUSIVE_INCLUSIVE extends the color to text later inserted right after the
            // unit.
            spanString.setSpan(span, spanStart, spanStart + unitName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spanString;
    }

}
