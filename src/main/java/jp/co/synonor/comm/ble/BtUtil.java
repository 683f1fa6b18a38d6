/*
 * Gathers static helpers for the BLE layer and, as an instance, passes peripheral events on to its
 * manager. The helpers parse advertisement records, read and write fixed-width big-endian integers
 * on streams, and read zero-padded strings and coded version numbers. They also turn Dates into
 * day counts and time codes in the device time zone, reach the alias methods of BluetoothDevice
 * through reflection, and build the upload JSON by driving a JsonWriter through nested begin and
 * end calls. The instance keeps the manager it was built with. The connect and disconnect
 * callbacks hand the event to the manager's listener through manager.handler when one is set, or
 * directly otherwise.
 */
package jp.co.synonor.comm.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

class BtUtil
    implements TNTBLEPeripheral.PeripheralListener
{

    /**
     * Keeps only the chosen local name: the complete name when it is non-empty, else the shortened
     * name. That name is null when the data has neither record or the data itself is null.
     */
    public static class AdvertiseData
    {

        // アドバタイズデータを「長さ・タイプ・データ」の並びとして順に読む
        public static AdvertiseData parse(byte advertisement[])
        {
            String shortName = null;
            String completeName = null;
            int flags = 0;
            if (advertisement != null)
            {
                ByteArrayInputStream stream = new ByteArrayInputStream(advertisement);
                while (stream.available() > 0)
                {
                    // A zero length byte marks an empty record: only that byte is consumed and the
                    // loop moves on.
                    int length = stream.read();
                    if (length > 0)
                    {
                        int adType = stream.read();
                        if (length > 1)
                        {
                            // The length byte counts the type byte too, so the data is length - 1
                            // bytes. For example, 05 09 41 42 43 44 is a complete-name record
                            // whose four data bytes decode to "ABCD".
                            byte adData[] = new byte[length - 1];
                            // If the record claims more bytes than remain, ByteArrayInputStream
                            // copies what is left and the tail of the array stays zero. The loop
                            // then ends because nothing is available.
                            stream.read(adData, 0, adData.length);
                            switch (adType)
                            {
                            default:
                                break;

                            case 1: // '\001'
                                // Only the first data byte is taken, masked to the range 0..255.
                                flags = 0xff & adData[0];
                                break;

                            case 8: // '\b'
                                // A later record of the same type overwrites an earlier one. Bytes
                                // are decoded with the platform default charset.
                                shortName = new String(adData);
                                break;

                            case 9: // '\t'
                                completeName = new String(adData);
                                break;
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(completeName))
                return new AdvertiseData(flags, completeName);
            else
                return new AdvertiseData(flags, shortName);
        }

        public final String localName;

        private AdvertiseData(int flags, String name)
        {
            localName = name;
        }
    }


    BtUtil(TNTBLEManager tntblemanager)
    {
        // Shared by all three callbacks, which read and write its scanning, listener and handler
        // fields directly.
        manager = tntblemanager;
    }

    // 値の下位バイトから順にビッグエンディアンで書き出し、書いたバイトの合計を返す
    private static int writeIntBytes(int value, int byteCount, OutputStream out)
        throws IOException
    {
        int sum = 0;
        byte bytes[] = new byte[byteCount];
        for(int l = 0; l < byteCount; l++)
        {
            // Byte l of the value, counted from the low end, goes into slot byteCount-l-1, so the
            // high byte is written first. Bits above byteCount bytes are dropped.
            byte b = (byte)(value >> l * 8);
            bytes[byteCount - l - 1] = b;
            // Bytes are summed as signed values, so bytes of 0x80 and above count as negative. For
            // example, writeShort(0x01FF) writes 01 FF and returns 1 + (-1) = 0.
            sum += b;
        }

        // All bytes go out in one write call, after the array is complete.
        out.write(bytes, 0, byteCount);
        return sum;
    }

    public static int writeShort(int i, OutputStream outputstream)
        throws IOException
    {
        // Only the low 16 bits are written: 300 becomes 01 2C and the return is 1 + 44 = 45.
        return writeIntBytes(i, 2, outputstream);
    }

    public static int daysSince2000(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        // Milliseconds are cleared, so the base instant is exactly midnight. Using the
        // default time zone ties the day count to the device zone.
        calendar.set(2000, 0, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A date before the base gives a zero or negative quotient, so the result is never below
        // 0. A null date throws from daysBetween.
        return Math.max(0, daysBetween(date, calendar));
    }

    /**
     * Throws IllegalArgumentException for a null date, so both day-count methods reject null.
     */
    private static int daysBetween(Date date, Calendar calendar)
    {
        if (date == null)
        {
            throw new IllegalArgumentException("date is null.");
        } else
        {
            // Integer division truncates toward zero, so a partial unit after the base is dropped.
            // The long quotient is then cast to int.
            return (int)((date.getTime() - calendar.getTimeInMillis()) / 0x5265c00L);
        }
    }

    // 非公開APIのgetAliasをリフレクションで呼び、取れなければ端末名を返す
    public static String getAliasOrName(BluetoothDevice bluetoothdevice)
    {
        String alias = null;
        if (bluetoothdevice != null)
        {
			// getDeclaredMethods lists only methods declared by the runtime class itself, not
			// inherited ones. A getAlias found only in a superclass is therefore missed, and the
			// device name is used.
			Method[] methods = bluetoothdevice.getClass().getDeclaredMethods();
			for(Method method : methods)
			{
	            if (!"getAlias".equals(method.getName()))
	                continue;
	            try
	            {
	            	// Invoked with no arguments. Any exception, including a failed cast to String,
	            	// leaves alias null.
	            	alias = (String)method.invoke(bluetoothdevice);
	            }
	            catch(Exception exception)
	            {
	            	alias = null;
	            }
	            // Only the first method named getAlias is tried, whether or not the call worked.
	            break;
	        }

            // Falls back to getName when the alias is null, and that call can itself return null.
            return alias != null ? alias : bluetoothdevice.getName();
        } else
        {
        	// A null device gives null.
        	return alias;
        }
    }

    /**
     * Produces one top-level array holding one object with the keys appInfo, deviceInfo, userInfo
     * and measData, each of which is an array holding one object.
     */
    static String buildUploadJson(Context context, UUID uuid, TNTDeviceInformation devinfo, TNTUserInformation userinfo, TNTMeasurementInformation measurement)
    {
        // Set only after every begin call has been matched. An IOException midway leaves it false,
        // and the method then returns null.
        boolean success = false;
        StringWriter stringwriter = new StringWriter();
        JsonWriter jsonwriter = new JsonWriter(stringwriter);
        jsonwriter.setIndent("    ");
        try
        {
            // accessDate is the current time in the same fourteen-digit local format used for the
            // measurement date.
            jsonwriter.beginArray().beginObject().name("appInfo").beginArray().beginObject().name("appid").value(context.getPackageName()).name("uuid").value(String.valueOf(uuid)).name("accessDate").value(formatDateTime(new Date())).name("jsonRev").value("1.2.0").name("libRev").value("2.2.0").name("osRev").value(Build.VERSION.RELEASE).name("device").value(Build.MODEL);
            TimeZone timezone = TimeZone.getDefault();
            // timeDiff is the zone offset at this moment in seconds, with daylight saving
            // included. For example, an offset of nine hours gives "32400".
            jsonwriter.name("timezone").value(timezone.getID()).name("timeDiff").value(String.valueOf(timezone.getOffset(System.currentTimeMillis()) / 1000)).name("osCategory").value("1").endObject().endArray();
            jsonwriter.name("deviceInfo").beginArray().beginObject();
			if(devinfo != null)
			{
				// ismn joins vendor and model with no separator. country is turned into text
				// through StringBuilder, which writes "null" for a null value.
				jsonwriter.name("ismn").value((new StringBuilder()).append(devinfo.getISMNVendor()).append(devinfo.getISMNModel()).toString()).name("myhNo").value(devinfo.getMYHSerialNumber()).name("bdAdr").value(devinfo.getBluetoothAddress()).name("softRev").value(devinfo.getSoftwareVersion()).name("firmRev").value(devinfo.getFirmwareVersion()).name("country").value((new StringBuilder()).append(devinfo.getCountry()).toString()).endObject().endArray();
			}
			else
			{
				// Without device information the same six keys are written with empty strings, so
				// the object keeps one shape.
				jsonwriter.name("ismn").value("");
				jsonwriter.name("myhNo").value("");
				jsonwriter.name("bdAdr").value("");
				jsonwriter.name("softRev").value("");
				jsonwriter.name("firmRev").value("");
				jsonwriter.name("country").value("");
				jsonwriter.endObject().endArray();
			}
			
			jsonwriter.name("userInfo").beginArray().beginObject();
			if(userinfo != null)
			{
            jsonwriter.name("nickname").value(userinfo.getNickname());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(userinfo.getDateOfBirth());
            // dob is the year, a two-digit month and a two-digit day with no separators. Calendar
            // months start at 0, hence the + 1. gender and figure are turned into text through
            // StringBuilder.
            jsonwriter.name("dob").value(String.format("%d%02d%02d", Integer.valueOf(calendar.get(Calendar.YEAR)), Integer.valueOf(calendar.get(Calendar.MONTH) + 1), Integer.valueOf(calendar.get(Calendar.DATE)))).name("gender").value((new StringBuilder()).append(userinfo.getGender()).toString()).name("figure").value((new StringBuilder()).append(userinfo.getFigure()).toString());
            jsonwriter.name("height");
            // With a null title, writeTextItem writes only "u" and "v".
            writeTextItem(null, userinfo.getHeightUnit(), userinfo.getHeight(), jsonwriter);
            jsonwriter.name("tare");
            writeTextItem(null, userinfo.getTareUnit(), userinfo.getTare(), jsonwriter);
            jsonwriter.name("stepsLevel").value((new StringBuilder()).append(userinfo.getStepsDistinctionLevel()).toString()).name("area").value((new StringBuilder()).append(userinfo.getArea()).toString());
			}
			else
			{
				jsonwriter.name("nickname").value("");
				jsonwriter.name("dob").value("");
				jsonwriter.name("gender").value("");
				jsonwriter.name("figure").value("");
				jsonwriter.name("height");
				// An empty unit and value keep the height and tare objects in the same shape as
				// when a user is given.
				writeTextItem(null, "", "", jsonwriter);
				jsonwriter.name("tare");
				writeTextItem(null, "", "", jsonwriter);
				jsonwriter.name("stepsLevel").value("");
				jsonwriter.name("area").value("");
			}
			
            // Closes the userInfo object and array before opening measData.
            jsonwriter.endObject().endArray().name("measData");
			// Without device information the type is -1, so "data" is written as null.
			int bodyType = devinfo != null ? devinfo.getMeasurementType() : -1;
			jsonwriter.beginArray().beginObject();
			if(measurement != null)
			{
                jsonwriter.name("date").value(formatDateTime(measurement.getDate()));
				jsonwriter.name("data");
				
            // The "data" name has already been written. In the default branch a null value follows
            // it.
            switch(bodyType)
            {
            case 0:
                // The called writer has to supply the single value for the pending "data" name.
                // JsonWriter rejects a further name or endObject before that value.
                measurement.writeMeasurement0(jsonwriter);
                break;

            case 1:
                measurement.writeMeasurement1(jsonwriter);
                break;

            default:
                jsonwriter.nullValue();
                break;
            }
			}
			else
			{
				// Without a measurement only "date" is written, as an empty string, and the object
				// has no "data" key.
				jsonwriter.name("date").value("");
			}
			
			// Closes, in this order, the measData object and array, the outer object and the outer
			// array. Each close must match an earlier begin call or JsonWriter throws.
			jsonwriter.endObject().endArray().endObject().endArray();
            success = true;
        }
        catch(IOException ioexception) {
			
		}
		finally
        {
			try
			{
				// Closing runs on every path. Its IOException is ignored, so the return value
				// depends only on success.
				jsonwriter.close();
			}
			catch(IOException ioexception) {}
        }
        return success ? stringwriter.toString() : null;
    }

    public static String readVersion(InputStream inputstream)
        throws IOException
    {
        int raw = readUnsigned(inputstream, 2);
        // 0xffff is reported as "Error". Other values carry one decimal digit, so 123 becomes
        // "12.3". Fewer than two available bytes throws IOException from readUnsigned.
        if (raw == 0xffff)
            return "Error";
        else
            return String.format("%d.%d", new Object[] {
                Integer.valueOf(raw / 10), Integer.valueOf(raw % 10)
            });
    }

    public static String readString(InputStream inputstream, int length)
        throws IOException
    {
        // Exactly length bytes are read. Zero bytes anywhere are skipped rather than ending the
        // text, so 41 00 42 00 gives "AB".
        byte bytes[] = new byte[length];
        int count = 0;
        for(int index = 0; index < length; index++)
        {
            int b = inputstream.read();
            if (b != 0)
            {
                bytes[count] = (byte)b;
                count++;
            }
        }

        // All-zero input gives null, not an empty string. Decoding uses the default charset.
        if (count > 0)
            return new String(bytes, 0, count);
        else
            return null;
    }

    public static String bytesToString(byte bytes[])
    {
        if (bytes != null && bytes.length > 0)
        {
            int length = 0;
            // Unlike readString, the first zero byte ends the text: 41 42 00 43 gives "AB", and a
            // leading zero gives null.
            for(int j = 0; j < bytes.length && bytes[j] != 0; j++)
                length++;

            if (length > 0)
                return new String(bytes, 0, length);
        }
        return null;
    }

    static void writeTextItem(String title, String unit, String value, JsonWriter jsonwriter)
        throws IOException
    {
		// beginObject returns the same writer, so item and jsonwriter are one object.
		JsonWriter item = jsonwriter.beginObject();
		
        // The "t" key appears only for a non-null title, whereas writeListItem always writes it.
        if(title != null)
		{
			item.name("t").value(title);
        }
		
		item.name("u").value(unit).name("v").value(value).endObject();
    }

    static void writeListItem(String title, String unit, List list, JsonWriter jsonwriter)
        throws IOException
    {
        JsonWriter item = jsonwriter.beginObject().name("t").value(title).name("u").value(unit).name("v").beginArray();
        // Each element is cast to String, so any other element type throws ClassCastException. An
        // empty list gives an empty "v" array.
        for(Iterator iterator = list.iterator(); iterator.hasNext(); item.value((String)iterator.next()));
        item.endArray().endObject();
    }

    // 非公開APIのsetAliasをリフレクションで呼ぶ
    public static boolean setDeviceAlias(BluetoothDevice bluetoothdevice, String alias)
    {
        // Nothing is tried unless the device is non-null, the alias is non-empty and the alias
        // differs from the current name. Otherwise the result is false.
        if(bluetoothdevice != null && alias != null && alias.length() > 0 && !alias.equals(bluetoothdevice.getName()))
		{
			
			// Only methods declared by the runtime class are searched, and the first one named
			// setAlias is used.
			for(Method method : bluetoothdevice.getClass().getDeclaredMethods()) {

				if("setAlias".equals(method.getName()))
				{
					try
					{
						// True means only that the invocation did not throw; the value that
						// setAlias returns is ignored.
						method.invoke(bluetoothdevice, alias);
						return true;
					}
					catch(Exception ex) { return false;}
				}
			}
		}
        return false;
    }

    public static int writeInt(int i, OutputStream outputstream)
        throws IOException
    {
        return writeIntBytes(i, 4, outputstream);
    }

    // ビッグエンディアンの符号なし整数を読む
    private static int readUnsigned(InputStream inputstream, int byteCount)
        throws IOException
    {
        // The length is checked up front with available(), so nothing is consumed when the data is
        // short.
        if(inputstream.available() < byteCount) {
			throw new IOException("not enough data in stream");
        }
        int value = 0;

        for(int k = 0; k < byteCount; k++)
        {
            if(k > 0) {
				// Shifting before every byte except the first builds big-endian order, so 01 02
				// gives 258.
				value <<= 0x8;
            }
			
            value += 0xff & inputstream.read();

        }
		
        return value;
    }

    // 2 bytes in hundredths, as TNTUserInformation reads the same weight tag (0x6021)
    static String readUnsigned(InputStream inputstream)
        throws IOException
    {
        // Gives the same result as readDecimalVersion, including "Error" for 0xffff.
        return readDecimalVersion(inputstream);
    }

    public static int timeOfDayCode(Date date)
    {
        // Hour, minute and second come from the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // The seconds since local midnight are shifted left by one. For example, 01:00:30 is 3630
        // seconds and gives 7260. The largest value, at 23:59:59, is 172798.
        return ((int)(((long)hour) * 60 * 60 + minute * 60 + second)) << 1;
    }

    public static String readDecimalVersion(InputStream inputstream)
        throws IOException
    {
        int i = readUnsigned(inputstream, 2);
        // 0xffff is "Error". Other values get two decimal places, so 1234 gives "12.34" and 5
        // gives "0.05".
        if (i == 0xffff)
            return "Error";
        else
            return String.format("%d.%02d", new Object[] {
                Integer.valueOf(i / 100), Integer.valueOf(i % 100)
            });
    }

    public static int writeInt24(int i, OutputStream outputstream)
        throws IOException
    {
        // The top byte of the int is dropped, so 0x01020304 writes 02 03 04.
        return writeIntBytes(i, 3, outputstream);
    }

    public static int readShort(InputStream inputstream)
        throws IOException
    {
        // The result ranges from 0 to 65535.
        return readUnsigned(inputstream, 2);
    }

    public static int daysSince1900(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(1900, 0, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // One is added before clamping, so the base instant counts as 1, unlike daysSince2000
        // where it counts as 0.
        return Math.max(0, daysBetween(date, calendar) + 1);
    }

    public static int readInt(InputStream inputstream)
        throws IOException
    {
        // The result is negative when the first byte is 0x80 or more, since the four bytes fill
        // the whole int.
        return readUnsigned(inputstream, 4);
    }

    private static String formatDateTime(Date date)
    {
        // Fields come from the default zone on a 24-hour clock.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // The year is unpadded, followed by month, day, hour, minute and second as two digits
        // each, with no separators.
        return String.format("%d%02d%02d%02d%02d%02d", new Object[] {
            Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second)
        });
    }

    public static int readInt24(InputStream inputstream)
        throws IOException
    {
        // The result ranges from 0 to 16777215.
        return readUnsigned(inputstream, 3);
    }

    @Override
    public void onStatusChanged(int i)
    {
        // Scanning is cleared before the manager decides whether the status is an error to report.
        manager.scanning = false;
        manager.fireErrorIfNecessary(i);
    }

    @Override
    public void onPeripheralDisconnected(TNTBLEPeripheral tntblemonitor, int i)
    {
        // Cleared even when no listener is set.
        manager.scanning = false;
        if(manager.listener == null)
			return;
		
        if(manager.handler != null)
        {
            // Posting runs the delivery on the handler's thread; the peripheral and the code are
            // captured in the task.
            manager.handler.post(new PeripheralDisconnectTask(this, tntblemonitor, i));
            return;
        } else
        {
            // With no handler, the listener is called on whatever thread raised the event.
            manager.listener.onTNTBLEPeripheralDisconnected(manager, tntblemonitor, i);
            return;
        }
    }

    @Override
    public void onPeripheralConnected(TNTBLEPeripheral tntblemonitor, TNTDeviceInformation  tntbledeviceinfo)        
    {
        // The state changes before the listener check, so it is updated even when there is no
        // listener.
        manager.setState(1);
        
        if(manager.listener == null) 
			return;
		
        if(manager.handler != null)
        {
            // The task carries the peripheral and its device information to the handler's thread.
            manager.handler.post(new PeripheralConnectTask(this, tntblemonitor, tntbledeviceinfo));
            return;
        } else
        {
            manager.listener.onTNTBLEPeripheralConnected(manager, tntblemonitor, tntbledeviceinfo);
            return;
        }
    }

    final TNTBLEManager manager;
}
