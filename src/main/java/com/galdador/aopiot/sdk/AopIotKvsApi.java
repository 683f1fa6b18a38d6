package com.galdador.aopiot.sdk;

public interface AopIotKvsApi {
    /**
     * Transfer state WAIT.
     */
    public static final int TRANSFER_STATUS_WAIT = 1;
    /**
     * Transfer state ACTIVE.
     */
    public static final int TRANSFER_STATUS_ACTIVE = 2;
    /**
     * Transfer state DONE.
     */
    public static final int TRANSFER_STATUS_DONE = 3;
    /**
     * Transfer state ERROR.
     */
    public static final int TRANSFER_STATUS_ERROR = 4;
    public static final int TRANSFER_STATUS_CANCEL = 5;

    interface OnTransferProgressListener {

        void onStart(String transferId);

        void onProgress(String transferId, long bytesTransferred);

        void onFinish(String transferId, int state);

    }

    String aopIotCloudGetBlobDataAsync(String beingId, String key, String path, OnTransferProgressListener listener) throws KvsException;

    String aopIotCloudGetBlobDataAsync(String beingId, String key, OnTransferProgressListener listener) throws KvsException;

    String aopIotCloudPutBlobDataAsync(String beingId, String key, String dataSourceFullpath, OnTransferProgressListener listener) throws KvsException;

    String aopIotCloudPutBlobDataAsync(String beingId, String source, OnTransferProgressListener listener) throws KvsException;

    void aopIotCloudCancelGetBlobData(String transferId);

    void aopIotCloudCancelPutBlobData(String transferId);

    /**
     * Get blob data from KVS.
     *
     * @param beingId Device being ID
     * @param key     Identifier for retrieval
     * @return blob data as byte array
     * @throws KvsException
     */
    byte[] aopIotCloudGetBlobData(String beingId, String key) throws KvsException;

    /**
     * Get blob data from KVS.
     *
     * @param beingId Device being ID
     * @return blob data as byte array
     * @throws KvsException
     */
    byte[] aopIotCloudGetBlobData(String beingId) throws KvsException;

    /**
     * Delete blob data from KVS.
     *
     * @param beingId Device being ID
     * @param key     Identifier for the data item removal
     * @throws KvsException
     */
    void aopIotCloudDeleteBlobData(String beingId, String key) throws KvsException;

    /**
     * Delete blob data from KVS.
     *
     * @param beingId Device being ID
     * @throws KvsException
     */
    void aopIotCloudDeleteBlobData(String beingId) throws KvsException;

    /**
     * Get data from KVS.
     *
     * @param beingId Device being ID
     * @param key     Identifier for retrieval
     * @return string data
     * @throws KvsException
     */
    String aopIotCloudGetData(String beingId, String key) throws KvsException;

    /**
     * Get data from KVS.
     *
     * @param beingId Device being ID
     * @return string data
     * @throws KvsException
     */
    String aopIotCloudGetData(String beingId) throws KvsException;

    /**
     * Update data on KVS.
     *
     * @param beingId Device being ID
     * @param key     String value data index
     * @param value
     * @throws KvsException
     */
    void aopIotCloudPutData(String beingId, String key, String value) throws KvsException;

    /**
     * Update data on KVS.
     *
     * @param beingId Device being ID
     * @param key     String value data index
     * @throws KvsException
     */
    void aopIotCloudPutData(String beingId, String key) throws KvsException;

    /**
     * Update data on KVS.
     *
     * @param beingId Device being ID
     * @param key     String value data index
     * @param data    byte array data are going to store onto server
     * @throws KvsException
     */
    void aopIotCloudPutBlobData(String beingId, String key, byte[] data) throws KvsException;

    /**
     * Update data on KVS.
     *
     * @param beingId Device being ID
     * @param data    byte array data are going to store onto server
     * @throws KvsException
     */
    void aopIotCloudPutBlobData(String beingId, byte[] data) throws KvsException;

    /**
     * Delete data from KVS.
     *
     * @param beingId Device being ID
     * @param key     String value data index
     * @throws KvsException
     */
    void aopIotCloudDeleteData(String beingId, String key) throws KvsException;

    /**
     * Delete data from KVS.
     *
     * @param beingId Device being ID
     * @throws KvsException
     */
    void aopIotCloudDeleteData(String beingId) throws KvsException;
}
