package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.communication.Communication;

import java.util.List;

/**
 * Main entry point for accessing Communication data.
 */
public interface CommunicationRepository {

    /**
     * Gets communication data.
     */
    void getCommunication(@NonNull LoadCommunicationCallback callback);

    /**
     * Returns every communication row synchronously, without LiveData.
     */
    List<Communication> getAllComm();

    /**
     * Fetches a single not-yet-uploaded communication row, or whatever the DAO returns when there
     * is none.
     */
    Communication getUnUploadComm();

    /**
     * Inserts the element into the data source.
     */
    long insertCommunication(Communication element);

    /**
     * Updates the data source.
     */
    void updateCommunication(Communication element);

    /**
     * Removes the given row from the data source.
     */
    void deleteCommunication(Communication element);

    /**
     * Receives the observable communication list on the main thread.
     */
    interface LoadCommunicationCallback {
        void onCommunicationLoaded(LiveData<List<Communication>> communicationList);
    }
}
