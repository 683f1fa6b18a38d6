package jp.co.synonor.comm.ble;

import java.io.IOException;
import java.io.InputStream;

final class Packet
{

    private Packet(int i, byte abyte0[])
    {
        type = i;
        payload = abyte0;
    }

    // 先頭1バイトの長さに続いて2バイトの種別と残りのデータを読む
    public static Packet read(InputStream inputstream)
        throws IOException
    {
        int i = inputstream.read();
        // The length counts the 2 type bytes plus the payload. Returns null when fewer bytes are
        // available, but the length byte has already been consumed.
        if(inputstream.available() < i)
        {
            return null;
        } else
        {
            int j = BtUtil.readShort(inputstream);
            byte abyte0[] = null;
            // A length of 2 or less gives a null payload.
            if(i > 2)
            {
                abyte0 = new byte[i - 2];
                inputstream.read(abyte0, 0, abyte0.length);
            }
            return new Packet(j, abyte0);
        }
    }

    public static boolean isValidType(int i)
    {
        // The valid range is 32289 to 32382, inclusive at both ends.
        return 32289 <= i && i <= 32382;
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
