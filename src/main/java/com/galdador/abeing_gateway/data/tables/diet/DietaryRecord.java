/*
 * Room entity and Parcelable for one meal entry of a user: meal type and time, three photo slots,
 * nine ingredient slots with parallel count and unit lists, before and after meal glucose
 * readings, comments and keys. The nine ingredient slots split into three cards of three (indices
 * 0–2, 3–5, 6–8), and each card pairs with the photo slot of the same index; getPhotoCount uses
 * both to decide how many cards are in use. mealTime is kept in seconds but exposed in
 * milliseconds. Equality is checked field by field, with the upload flag compared separately so
 * callers can compare content alone.
 */
package com.galdador.abeing_gateway.data.tables.diet;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

@Entity(tableName = "dietaryTable")
public class DietaryRecord implements Parcelable {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String userBeingId;
    private int mealType = 0;
    /**
     * Stored in whole seconds; setMealTime and getMealTime convert from and to milliseconds.
     */
    private long mealTime = 0;
    /**
     * One photo slot per card, indexed 0 to 2 alongside the ingredient cards; an empty string
     * marks a slot with no photo.
     */
    private ArrayList<String> photoPaths = new ArrayList<>(Arrays.asList("", "", ""));
    /**
     * Nine slots, three per card (0–2, 3–5, 6–8); the card checks read up to index 8 directly, so
     * a list set through setIngredientDscs needs at least nine entries.
     */
    private ArrayList<String> ingredientDscs = new ArrayList<>(Arrays.asList("", "", "", "", "", "", "", "", ""));
    /**
     * Parallel to ingredientDscs by index; each count is kept as text and defaults to "1.0".
     */
    private ArrayList<String> ingredientCounts = new ArrayList<>(Arrays.asList("1.0", "1.0", "1.0", "1.0", "1.0", "1.0", "1.0", "1.0", "1.0"));
    /**
     * Parallel to ingredientDscs by index, empty by default.
     */
    private ArrayList<String> servingUnits = new ArrayList<>(Arrays.asList("", "", "", "", "", "", "", "", ""));
    private String beforeMealGlucose = "";
    private String afterMealGlucose = "";
    private int beforeMealBG = 0;
    private int afterMealBG = 0;
    private long beforeMealBGTime = 0;
    private long afterMealBGTime = 0;
    /**
     * Starts empty and grows through setComment, unlike the fixed-length slot lists.
     */
    private ArrayList<String> comments = new ArrayList<>();
    private String commentKey = "";
    private int isRead = 0;
    /**
     * Compared by equals but ignored by equalsWithoutUploadFlag.
     */
    private int isUploaded = 0;
    private String dietKey = "";

    /**
     * Room can use this no-argument constructor and then fill the private fields through their
     * setters.
     */
    public DietaryRecord() {}

    // Parcelling part
    protected DietaryRecord(Parcel in) {
        // Reads in the same order writeToParcel writes; adding a field means inserting its read
        // and its write at matching positions.
        this.id = in.readLong();
        this.userBeingId = in.readString();
        this.mealType = in.readInt();
        this.mealTime = in.readLong();
        this.photoPaths = in.readArrayList(String.class.getClassLoader());
        this.ingredientDscs = in.readArrayList(String.class.getClassLoader());
        this.ingredientCounts = in.readArrayList(Integer.class.getClassLoader());
        this.servingUnits = in.readArrayList(String.class.getClassLoader());
        this.beforeMealGlucose = in.readString();
        this.afterMealGlucose = in.readString();
        this.beforeMealBG = in.readInt();
        this.afterMealBG = in.readInt();
        this.beforeMealBGTime = in.readLong();
        this.afterMealBGTime = in.readLong();
        this.comments = in.readArrayList(String.class.getClassLoader());
        this.commentKey = in.readString();
        this.isRead = in.readInt();
        this.dietKey = in.readString();
    }

    // isUploaded is not parcelled: a record passed to the edit screen comes back as not uploaded,
    // so the edited meal is uploaded again.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each list with its current length, so a list of any size comes back the
        // same size.
        dest.writeLong(this.id);
        dest.writeString(this.userBeingId);
        dest.writeInt(this.mealType);
        dest.writeLong(this.mealTime);
        dest.writeList(this.photoPaths);
        dest.writeList(this.ingredientDscs);
        dest.writeList(this.ingredientCounts);
        dest.writeList(this.servingUnits);
        dest.writeString(this.beforeMealGlucose);
        dest.writeString(this.afterMealGlucose);
        dest.writeInt(this.beforeMealBG);
        dest.writeInt(this.afterMealBG);
        dest.writeLong(this.beforeMealBGTime);
        dest.writeLong(this.afterMealBGTime);
        dest.writeList(this.comments);
        dest.writeString(this.commentKey);
        dest.writeInt(this.isRead);
        dest.writeString(this.dietKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DietaryRecord> CREATOR = new Parcelable.Creator<DietaryRecord>() {
        @Override
        public DietaryRecord createFromParcel(Parcel source) {
            return new DietaryRecord(source);
        }

        @Override
        public DietaryRecord[] newArray(int size) {
            return new DietaryRecord[size];
        }
    };

    // Getter, Setter
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMealType() {
        return mealType;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    /**
     * Converts the stored seconds back to milliseconds, and sub-second precision is gone:
     * setMealTime(1234567) followed by getMealTime() gives 1234000.
     */
    public long getMealTime() {
        return mealTime * 1000;
    }

    public void setMealTime(long mealTime) {
        this.mealTime = mealTime / 1000;
    }

    /**
     * Returns the live list, so changes made by the caller alter this record directly; the other
     * list getters behave the same way.
     */
    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    public String getPhotoPath(int idx) {
        return photoPaths.get(idx);
    }

    /**
     * Replaces one slot in place; idx must lie within the current list, 0 to 2 with the default
     * list.
     */
    public void setPhotoPath(int idx, String photoPath) {
        photoPaths.set(idx, photoPath);
    }

    public void setPhotoPaths(ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    /**
     * True if any photo slot holds a non-empty path; null and empty both count as no photo.
     */
    public boolean hasPhotoPath() {
        for (String photoPath : photoPaths) {
            if (!TextUtils.isEmpty(photoPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removing a photo clears its slot, so the list keeps its length. getPhotoCount reads slots 1
     * and 2 directly, so it needs at least three entries.
     */
    public void removePhotoPath(int index) {
        photoPaths.set(index, "");
    }

    public ArrayList<String> getIngredientDscs() {
        return ingredientDscs;
    }

    public String getIngredientDsc(int idx) {
        return ingredientDscs.get(idx);
    }

    public void setIngredientDscs(ArrayList<String> ingredientDscs) {
        this.ingredientDscs = ingredientDscs;
    }

    public void setIngredientDsc(int idx, String dsc) {
        ingredientDscs.set(idx, dsc);
    }

    /**
     * Scans all nine description slots, so an ingredient on any card counts.
     */
    public boolean hasIngredient() {
        for (String dsc : ingredientDscs) {
            if (!TextUtils.isEmpty(dsc)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks description slots 0 to 2, the first card; a description list shorter than three
     * entries throws IndexOutOfBoundsException.
     */
    public boolean hasFirstCardIngredient() {
        for (int i = 0; i < 3; ++i) {
            if (!TextUtils.isEmpty(ingredientDscs.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Second card, slots 3 to 5; getPhotoCount combines it with photo slot 1.
     */
    public boolean hasSecondCardIngredient() {
        for (int i = 3; i < 6; ++i) {
            if (!TextUtils.isEmpty(ingredientDscs.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Third card, slots 6 to 8; all nine entries must be present.
     */
    public boolean hasThirdCardIngredient() {
        for (int i = 6; i < 9; ++i) {
            if (!TextUtils.isEmpty(ingredientDscs.get(i))) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<String> getIngredientCounts() {
        return ingredientCounts;
    }

    /**
     * Replaces the whole list; index-based reads assume it lines up with ingredientDscs slot for
     * slot.
     */
    public void setIngredientCounts(ArrayList<String> ingredientCounts) {
        this.ingredientCounts = ingredientCounts;
    }

    public String getIngredientCount(int idx) {
        return ingredientCounts.get(idx);
    }

    public void setIngredientCount(int idx, String count) {
        ingredientCounts.set(idx, count);
    }

    public ArrayList<String> getServingUnits() {
        return servingUnits;
    }

    public void setServingUnits(ArrayList<String> servingUnits) {
        this.servingUnits = servingUnits;
    }

    public String getServingUnit(int idx) {
        return servingUnits.get(idx);
    }

    public void setServingUnit(int idx, String unit) {
        servingUnits.set(idx, unit);
    }

    public String getBeforeMealGlucose() {
        return beforeMealGlucose;
    }

    public void setBeforeMealGlucose(String beforeGlucose) {
        this.beforeMealGlucose = beforeGlucose;
    }

    public String getAfterMealGlucose() {
        return afterMealGlucose;
    }

    public void setAfterMealGlucose(String afterGlucose) {
        this.afterMealGlucose = afterGlucose;
    }

    public int getBeforeMealBG() {
        return beforeMealBG;
    }

    public void setBeforeMealBG(int beforeMealBG) {
        this.beforeMealBG = beforeMealBG;
    }

    public int getAfterMealBG() {
        return afterMealBG;
    }

    public void setAfterMealBG(int afterMealBG) {
        this.afterMealBG = afterMealBG;
    }

    public long getBeforeMealBGTime() {
        return beforeMealBGTime;
    }

    public void setBeforeMealBGTime(long beforeMealBGTime) {
        this.beforeMealBGTime = beforeMealBGTime;
    }

    public long getAfterMealBGTime() {
        return afterMealBGTime;
    }

    public void setAfterMealBGTime(long afterMealBGTime) {
        this.afterMealBGTime = afterMealBGTime;
    }

    public ArrayList<String> getComments() {
        return comments;
    }

    public void setComments(ArrayList<String> comments) {
        this.comments = comments;
    }

    /**
     * Appends to the list instead of replacing it, so calling it twice leaves two new entries.
     */
    public void setComment(String comment) {
        comments.add(comment);
    }

    public String getCommentKey() {
        return commentKey;
    }

    public void setCommentKey(String commentKey) {
        this.commentKey = commentKey;
    }

    /**
     * Only the value 1 reads as true; 0 and any other value read as false.
     */
    public boolean isRead() {
        return isRead == 1;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getUserBeingId() {
        return userBeingId;
    }

    public void setUserBeingId(String userBeingId) {
        this.userBeingId = userBeingId;
    }

    public String getDietKey() {
        return dietKey;
    }

    public void setDietKey(String dietKey) {
        this.dietKey = dietKey;
    }

    /**
     * Full match: content through equalsWithoutUploadFlag, then the isUploaded flag; obj must be
     * non-null.
     */
    public boolean equals(@NonNull DietaryRecord obj) {
        return (this.equalsWithoutUploadFlag(obj)) && (obj.isUploaded == this.getIsUploaded());
    }

    /**
     * Compares every content field except id and isUploaded, returning false at the first
     * difference. obj's string fields and list elements must be non-null because equals is called
     * on them.
     */
    public boolean equalsWithoutUploadFlag(@NonNull DietaryRecord obj) {
        if (!obj.userBeingId.equals(this.getUserBeingId())) {
            return false;
        }

        // obj.mealTime is raw seconds while getMealTime() returns milliseconds, so dividing by
        // 1000 brings this side back to seconds: a stored 1234 becomes 1234000 and then 1234
        // again.
        if (obj.mealTime != this.getMealTime() / 1000) {
            return false;
        }

        if (obj.mealType != this.getMealType()) {
            return false;
        }

        // Sizes are checked before each loop so the indexed reads on this side cannot run past the
        // end of its list.
        if (obj.photoPaths.size() != this.getPhotoPaths().size()) {
            return false;
        }

        for (int i = 0; i < obj.photoPaths.size(); i++) {
            if (!obj.photoPaths.get(i).equals(this.getPhotoPath(i))) {
                return false;
            }
        }

        if (obj.ingredientDscs.size() != this.getIngredientDscs().size()) {
            return false;
        }

        for (int i = 0; i < obj.ingredientDscs.size(); ++i) {
            if (!obj.ingredientDscs.get(i).equals(this.getIngredientDsc(i))) {
                return false;
            }
        }

        if (obj.ingredientCounts.size() != this.getIngredientCounts().size()) {
            return false;
        }

        // Counts compare as strings, so "1" and "1.0" differ.
        for (int i = 0; i < obj.ingredientCounts.size(); ++i) {
            if (!obj.ingredientCounts.get(i).equals(this.getIngredientCount(i))) {
                return false;
            }
        }

        if (obj.servingUnits.size() != this.getServingUnits().size()) {
            return false;
        }

        for (int i = 0; i < obj.servingUnits.size(); ++i) {
            if (!obj.servingUnits.get(i).equals(this.getServingUnit(i))) {
                return false;
            }
        }

        if (!obj.beforeMealGlucose.equals(this.getBeforeMealGlucose())) {
            return false;
        }

        if (!obj.afterMealGlucose.equals(this.getAfterMealGlucose())) {
            return false;
        }

        if (obj.beforeMealBG != this.getBeforeMealBG()) {
            return false;
        }

        if (obj.afterMealBG != this.getAfterMealBG()) {
            return false;
        }

        if (obj.beforeMealBGTime != this.getBeforeMealBGTime()) {
            return false;
        }

        if (obj.afterMealBGTime != this.getAfterMealBGTime()) {
            return false;
        }

        if (obj.comments.size() != this.getComments().size()) {
            return false;
        }

        for (int i = 0; i < obj.comments.size(); ++i) {
            if (!obj.comments.get(i).equals(this.getComments().get(i))) {
                return false;
            }
        }

        if (!obj.commentKey.equals(this.getCommentKey())) {
            return false;
        }

        if (obj.isRead != this.getIsRead()) {
            return false;
        }

        // A null dietKey on obj matches any key on this record; a non-null one must equal it
        // exactly.
        return (obj.dietKey == null || obj.dietKey.equals(this.getDietKey()));
    }

    /**
     * Counts the cards in use: the first always counts, and the second counts when photo slot 1 or
     * ingredient slots 3 to 5 hold anything. Example: a photo only in slot 2 and no ingredients
     * past slot 2 gives 1, since the second card never counts; adding an ingredient in slot 4 then
     * gives 3.
     */
    public int getPhotoCount() {
        int photoCount = 1;

        if (!getPhotoPath(1).isEmpty() || hasSecondCardIngredient()) {
            ++photoCount;

            // the third card only counts when the second one is in use
            if (!getPhotoPath(2).isEmpty() || hasThirdCardIngredient()) {
                ++photoCount;
            }
        }

        return photoCount;
    }
}
