package com.velveria.pclinklibrary.connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the pclinklibrary's AbstractConnection (not served, source missing): a link to a meter, with the
 * members AbstractMeter and GeneralKNVWeightScaleMeter use. The commands and answers are frames of ints 0-255.
 */
public abstract class AbstractConnection {

    /** Bytes a scale sends in V3 KNV mode, read and consumed by GeneralKNVWeightScaleMeter. */
    public final List<Byte> mKNVData = Collections.synchronizedList(new ArrayList<Byte>());
    /** Whether the link is in V3 KNV mode, where what the scale sends goes to mKNVData. */
    public volatile boolean mV3KNV;

    protected int mTxCommandDelayInMillis;
    protected int mRxTimeoutInMillis = 3000;
    protected int mRetryTimes = 2;

    /** A BLE write sends a whole command at once, so there is no wait between bytes to keep. */
    public void setTxOneByteDelayInMillis(int txOneByteDelayInMillis) {
    }

    public void setTxCommandDelayInMillis(int txCommandDelayInMillis) {
        mTxCommandDelayInMillis = txCommandDelayInMillis;
    }

    public void setRxTimeoutInMillis(int rxTimeoutInMillis) {
        mRxTimeoutInMillis = rxTimeoutInMillis;
    }

    public void setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }

    /** Sends a command and waits for no answer. */
    public abstract void send(int[] command);

    /** Sends a command and returns the meter's answer, sending it again up to the retry count when none comes. */
    public abstract int[] sendAndReceive(int[] command);
}
