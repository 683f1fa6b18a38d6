/*
 * Reads one framed packet from a stream into an immutable pair of type and payload. read does not
 * check the type, so callers use isValidType, which accepts 32289 through 32382 inclusive.
 */
package jp.co.synonor.comm.ble;

import java.io.IOException;
import java.io.InputStream;

final class Packet
{

    private Packet(int type, byte payload[])
    {
        this.type = type;
        this.payload = payload;
    }

    // 先頭1バイトの長さに続いて2バイトの種別と残りのデータを読む
    public static Packet read(InputStream inputstream)
        throws IOException
    {
        int length = inputstream.read();
        // When null is returned for short data, the length byte has already been consumed.
        if(inputstream.available() < length)
        {
            return null;
        } else
        {
            int type = BtUtil.readShort(inputstream);
            byte payload[] = null;
            // A length of 2 or less leaves the payload null. For example, 04 01 02 0A 0B gives
            // type 258 and payload 0A 0B.
            if(length > 2)
            {
                payload = new byte[length - 2];
                inputstream.read(payload, 0, payload.length);
            }
            return new Packet(type, payload);
        }
    }

    public static boolean isValidType(int type)
    {
        return 32289 <= type && type <= 32382;
    }

    public final int getType()
    {
        return type;
    }

    public final byte[] getPayload()
    {
        return payload;
    }

    private final int type;
    private final byte payload[];
}
