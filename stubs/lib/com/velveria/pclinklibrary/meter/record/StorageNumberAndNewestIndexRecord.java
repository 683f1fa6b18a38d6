package com.velveria.pclinklibrary.meter.record;

/**
 * Stand-in for the pclinklibrary's StorageNumberAndNewestIndexRecord (not served, source missing): how many records
 * a meter holds for a user and the index of the newest, with the members AbstractMeter and the Fora connector read.
 */
public class StorageNumberAndNewestIndexRecord extends AbstractRecord {

    private final int mStorageNumber;
    private final int mNewestIndex;

    public StorageNumberAndNewestIndexRecord(int storageNumber, int newestIndex) {
        mStorageNumber = storageNumber;
        mNewestIndex = newestIndex;
    }

    public int getStorageNumber() {
        return mStorageNumber;
    }

    public int getNewestIndex() {
        return mNewestIndex;
    }
}
