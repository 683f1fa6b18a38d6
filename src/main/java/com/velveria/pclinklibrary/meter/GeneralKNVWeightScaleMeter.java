/*
 * Reads weight scale measurements that arrive as bytes in the connection's shared mKNVData list
 * and hands the built record to a handler. The constructor that takes a handler starts the import
 * by calling getStorageDataRecord, which starts an ImportThread when none exists yet and returns
 * null, so results come only through the handler or getRecord. The thread looks at the first byte
 * of mKNVData: a 0x33 packet stores four profile bytes, and a later 0x55 packet joins them with
 * eleven measurement bytes into a WeightScaleRecord. The loop stops once a record is built or the
 * connection is gone, and then calls onFinish.
 */
package com.velveria.pclinklibrary.meter;

import android.os.Looper;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;
import com.velveria.pclinklibrary.interfaces.getStorageDataRecordInterface;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.WeightScaleRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class is to deal with general KNV weight scale device.
 */
public class GeneralKNVWeightScaleMeter extends AbstractMeter {
	public static final int MESSAGE_GET_KNV_RECORD = 1;
	public static final int MESSAGE_GET_KNV_RECORD_FAILED = 2;
	
	private boolean sImportThreadStarted;
    private ImportThread mImportThread;
    /**
     * Stays null until processCmd55 builds a record; the import thread also uses it as its signal
     * to stop.
     */
    private WeightScaleRecord mWSRecord;
    /**
     * Holds bytes 1 to 4 of the latest 0x33 packet as values 0 to 255: index 0 becomes km, index 1
     * the gender (0 is female), index 2 the age and index 3 the height used for BMI.
     */
    private List<Integer> mKNVData33;
    private List<Integer> mKNVData55;
    private getStorageDataRecordInterface mHandler;

    public GeneralKNVWeightScaleMeter( AbstractConnection connection, PCLinkLibraryEnum.MeterUsers meterUsers ){
        super(connection, meterUsers);
    }

    public GeneralKNVWeightScaleMeter (
    		AbstractConnection connection, 
    		PCLinkLibraryEnum.MeterUsers meterUsers,
            int txOneByteDelayInMillis,
            int txCommandDelayInMillis, 
            int rxTimeoutInMillis, 
            int retryTimes,
            getStorageDataRecordInterface handler) {
    	
        super(connection, meterUsers, txOneByteDelayInMillis, 
        		txCommandDelayInMillis, rxTimeoutInMillis, retryTimes);
        
        mHandler = handler;
        
        // The index is not used by the override; this call only checks the user and starts the
        // import thread.
        getStorageDataRecord(0, PCLinkLibraryEnum.User.User1);
    }

    @Override
    public AbstractRecord getStorageDataRecord(int index, PCLinkLibraryEnum.User user) {
        // checkUserType throws MethodCanNotBeInvokedException for a user that this meter's user
        // type does not accept, before any thread is started.
        checkUserType(user);

        if(mImportThread == null && sImportThreadStarted == false){
            mImportThread = new ImportThread();
            mImportThread.start();
        }

        // The record is delivered later through mHandler.onFinish or getRecord.
        return null;
    }
    
    public WeightScaleRecord getRecord(){
    	return mWSRecord;
    }
    
    private boolean processCmd33(){
        try {
        	if(mConnection != null){
        		// A 0x33 packet needs five bytes: the type byte and four data bytes. With fewer,
        		// it returns false and the thread polls again until the rest arrives.
        		if(mConnection.mKNVData.size() >= 5){
                    mKNVData33 = new ArrayList<Integer>();

                    for(Byte data : mConnection.mKNVData.subList(1, 5)){
                        // Masking turns a signed byte into 0 to 255, so the byte -86 is stored as
                        // 170.
                        mKNVData33.add(data & 0xFF);
                    }

                    // Removes the whole packet, type byte included, so the next packet starts at
                    // index 0.
                    mConnection.mKNVData.subList(0, 5).clear();

                    return true;
                }
        	}
        }
        catch (Exception e){}
        return false;
    }
    
    private boolean processCmd55(){
         // A 0x55 packet needs 12 bytes: the type byte and 11 data bytes. The bytes of a built
         // record are not removed here, because a built record ends the import loop.
         if(mConnection.mKNVData.size() >= 12){
             // A 0x55 packet that arrives before any 0x33 packet cannot be built, so it is dropped.
             if(mKNVData33 == null){
                 mConnection.mKNVData.subList(0, 12).clear();
                 return false;
             }
             mKNVData55 = new ArrayList<Integer>();

             for(Byte data : mConnection.mKNVData.subList(1, 12)){
                 mKNVData55.add(data & 0xFF);
             }

             List<List<Integer>> v3KNVAllRecords = new ArrayList<List<Integer>>();
             // Uses the 0x33 data stored earlier.
             v3KNVAllRecords.add(mKNVData33);
             v3KNVAllRecords.add(mKNVData55);

             List<int[]> knvData = new ArrayList<int[]>();

             for(List<Integer> record : v3KNVAllRecords){
                 int[] tempData = new int[record.size()];

                 for(int i = 0; i < record.size(); i++){
                     tempData[i] = record.get(i);
                 }

                 knvData.add(tempData);
             }

             Date date = Calendar.getInstance().getTime();
             PCLinkLibraryEnum.GenderType gender = (mKNVData33.get(1) == 0)
                     ? PCLinkLibraryEnum.GenderType.Female : PCLinkLibraryEnum.GenderType.Male;
             int bh = mKNVData33.get(3).intValue();
             // Weight is bytes 0 and 1 read high byte first, in tenths: 0x02 and 0xBC give 700,
             // which is 70.0.
             double wt = (float)((mKNVData55.get(0).intValue() << 8) | (mKNVData55.get(1).intValue())) * 0.1F;
             int ag = mKNVData33.get(2).intValue();
             double bmi = this.calculateBmi ((float)wt, bh);
             // A 0xFF 0xFF pair means no value and gives 0; the same rule holds for the other
             // two-byte fields below.
             int db = (mKNVData55.get(4) == 0xff && mKNVData55.get(5) == 0xff
               ? 0 : ((mKNVData55.get(4) << 8) | mKNVData55.get(5)));
             float bfbmrKg = (float)(mKNVData55.get(2) == 0xff && mKNVData55.get(3) == 0xff
                          	? 0 : ((mKNVData55.get(2) << 8) | mKNVData55.get(3)))* 0.1F;
             double bmr = bfbmrKg;
             int km = mKNVData33.get(0).intValue();
             double tbw = (float)(mKNVData55.get(6) == 0xff && mKNVData55.get(7) == 0xff
               		? 0 : ((mKNVData55.get(6) << 8) | mKNVData55.get(7)))* 0.1F;
             float bfbmrLb = (float)(mKNVData55.get(8) == 0xff && mKNVData55.get(9) == 0xff
               		? 0 : ((mKNVData55.get(8) << 8) | mKNVData55.get(9))) * 0.1F;
             double bfbmr = bfbmrLb;
             // Byte 10 is the fat percent in tenths, so 235 gives 23.5; 0xFF gives 0.
             float fatPercent = (float)(mKNVData55.get(10) == 0xff 
               		? 0 : mKNVData55.get(10)) * 0.1F;
             
             mWSRecord = new WeightScaleRecord(knvData, date, 0, gender, 
                        bh, wt, ag, bmi, db, bmr, km, tbw, bfbmr, fatPercent);
             
             return true;
         }

         return false;
     }

     private double calculateBmi( float weight, int height ) {
         // Height is in centimetres and the result is rounded to one decimal: 70.0 and 175 give 70
         // / 3.0625 = 22.857, which rounds to 22.9. A height of 0 gives 0 instead of dividing by
         // zero.
         return (height > 0) ? Math.round(weight/Math.pow((double)height/100,2)*10)/10.0 : 0;
     }
     
     @Override
     public boolean clearMeasureRecords(PCLinkLibraryEnum.User user){
         // This meter sends no clear command and always reports failure.
         return false;
     }

    private class ImportThread extends Thread{
        @Override
        public void run() {
            // Gives this thread a message queue; the Looper.loop call at the end runs it and
            // blocks the thread after the import is done.
            Looper.prepare();

            while(true){
                // Stops when there is no Bluetooth GATT and the connection is either absent or not
                // in mV3KNV mode.
                if(AndroidBluetoothConnection.getBluetoothGatt() == null
                        && (mConnection == null
                        || mConnection.mV3KNV == false)){
                    break;
                }

                if(mConnection.mKNVData.size() > 0){
                    // The first byte tells the type of the received data
                    switch (mConnection.mKNVData.get(0)){
                    // Types 0x00 and 0x56 report null to the handler and then remove the byte.
                    case 0x00:
                    	if(mHandler != null){
                    		mHandler.onFinish(null);
                    	}
                    	mConnection.mKNVData.remove(0);
						break;
                    case 0x33:
                    	processCmd33();
                    	break;
                    case 0x55:
                    	processCmd55();
                    	break;
                    case 0x56:
                    	if(mHandler != null){
                    		mHandler.onFinish(null);
                    	}
                    	mConnection.mKNVData.remove(0);
                    	break;
                    }
                    
                    // A built record ends the loop even if more bytes are still waiting.
                    if(mWSRecord != null){
                    	break;
                    }
                }
                
              // The thread busy-polls mKNVData, giving up its turn between checks.
              Thread.yield();
            }
            
            // onFinish receives the built record, or null when the loop ended because the
            // connection went away.
            if(mHandler != null){
        		mHandler.onFinish(mWSRecord);
        	}
            
            Looper.loop();
        }
    }
}
