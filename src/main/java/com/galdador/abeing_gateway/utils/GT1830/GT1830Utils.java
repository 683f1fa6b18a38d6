/*
 * Static helpers and constants for talking to a meter: current-time strings, turning received
 * bytes into readable text with control codes shown as bracketed names, and two integrity checks
 * (an 8-bit checksum and a 16-bit CRC). getStringByByte calls getCtrString for each control byte,
 * and getCtrString also names the action and token codes. The remaining fields are constant codes
 * for exec modes, handler messages, dialogs, read stages and meter states. The mutable statics
 * (mBitmap, the TIME_ZONE_KBN values, MeterStatus) are shared by every caller in the process, with
 * no locking.
 */
package com.galdador.abeing_gateway.utils.GT1830;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GT1830Utils {
	/*
	 * Meter Data
	 */
	public static Bitmap mBitmap;

	/**
	 * Formats the current local time as 17 digits: four for the year, two each for month, day,
	 * hour, minute and second, and three for milliseconds. It then parses them, so the result fits
	 * in a long and reads digit for digit like the time. A new SimpleDateFormat on each call means
	 * no instance is shared between threads.
	 */
	public static long getTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return Long.parseLong(sdf.format(new Date()));
	}

	/**
	 * Time of day only, with milliseconds after a third colon, in the form hh:mm:ss:SSS.
	 */
	public static String getNowTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("kk:mm:ss:SSS");
		return sdf.format(new Date());
	}
	
	public static String getNowDateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(new Date());
	}
	
	/**
	 * Short form with no year and no seconds, for example "03/07 14:05".
	 */
	public static String getNowDateTime2() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
		return sdf.format(new Date());
	}

	public static void saveSD(String Msg) {
	}

	/**
	 * TOKEN_NONE has no case in getCtrString, so it renders as "[999]". The token codes (405 to
	 * 515) and the action codes (0x12d, 0x12e) lie above the byte range of the control codes, so
	 * one switch can tell all of them apart.
	 */
	public static final int TOKEN_NONE = 999;
	public static final int TOKEN_e = 405;
	public static final String TOKEN_e_STR = "e|";
	public static final int TOKEN_m = 413;
	public static final String TOKEN_m_STR = "m|";
	public static final int TOKEN_F = 506;
	public static final String TOKEN_F_STR = "F|";
	public static final int TOKEN_I = 509;
	public static final String TOKEN_I_STR = "I|";
	public static final int TOKEN_K = 511;
	public static final String TOKEN_K_STR = "K|";
	public static final int TOKEN_L = 512;
	public static final String TOKEN_L_STR = "L|";
	public static final int TOKEN_M = 513;
	public static final String TOKEN_M_STR = "M|";
	public static final int TOKEN_P = 514;
	public static final String TOKEN_P_STR = "P|";
	public static final int TOKEN_S = 515;
	public static final String TOKEN_S_STR = "S|";

	/**
	 * CTL
	 */
	public static final int CTL_SOH = 0x01;
	public static final String CTL_SOH_STR = "[SOH]";
	public static final int CTL_STX = 0x02;
	public static final String CTL_STX_STR = "[STX]";
	public static final int CTL_ETX = 0x03;
	public static final String CTL_ETX_STR = "[ETX]";
	public static final int CTL_EOT = 0x04;
	public static final String CTL_EOT_STR = "[EOT]";
	public static final int CTL_ENQ = 0x05;
	public static final String CTL_ENQ_STR = "[ENQ]";
	public static final int CTL_ACK = 0x06;
	public static final String CTL_ACK_STR = "[ACK]";
	public static final int CTL_LF = 0x0A;
	public static final String CTL_LF_STR = "[LF]";
	public static final int CTL_CR = 0x0D;
	public static final String CTL_CR_STR = "[CR]";
	public static final int CTL_NAK = 0x15;
	public static final String CTL_NAK_STR = "[NAK]";
	public static final int CTL_SYN = 0x16;
	public static final String CTL_SYN_STR = "[SYN]";
	public static final int CTL_ETB = 0x17;
	public static final String CTL_ETB_STR = "[ETB]";
	public static final int CTL_CAN = 0x18;
	public static final String CTL_CAN_STR = "[CAN]";
	public static final int CTL_EOF = 0x1A;
	public static final String CTL_EOF_STR = "[EOF]";
	public static final int CTL_0x91 = 0x91;
	public static final String CTL_0x91_STR = "[0x91]";
	public static final int CTL_0x92 = 0x92;
	public static final String CTL_0x92_STR = "[0x92]";
	/**
	 * ACTION_R is 302 and ACTION_W is 301 in decimal.
	 */
	public static final int ACTION_R = 0x12e;
	public static final String ACTION_R_STR = "R|";
	public static final int ACTION_W = 0x12d;
	public static final String ACTION_W_STR = "W|";
	/**
	 * CTL_C has no case in getCtrString, so it renders as "[67]".
	 */
	public static final int CTL_C = 'C';

	/**
	 * Returns the display string for a control code, action or token.
	 */
	public static String getCtrString(int ctl) {
		// Unlisted values fall to the default and print in decimal, so 0x07 gives "[7]". Case
		// labels must all differ, so adding a constant that equals an existing code will not
		// compile here.
		switch (ctl) {
		case CTL_SOH:
			return CTL_SOH_STR;
		case CTL_STX:
			return CTL_STX_STR;
		case CTL_ETX:
			return CTL_ETX_STR;
		case CTL_EOT:
			return CTL_EOT_STR;
		case CTL_ENQ:
			return CTL_ENQ_STR;
		case CTL_ACK:
			return CTL_ACK_STR;
		case CTL_LF:
			return CTL_LF_STR;
		case CTL_CR:
			return CTL_CR_STR;
		case CTL_NAK:
			return CTL_NAK_STR;
		case CTL_SYN:
			return CTL_SYN_STR;
		case CTL_ETB:
			return CTL_ETB_STR;
		case CTL_CAN:
			return CTL_CAN_STR;
		case CTL_EOF:
			return CTL_EOF_STR;
		case CTL_0x91:
			return CTL_0x91_STR;
		case CTL_0x92:
			return CTL_0x92_STR;
		case ACTION_R:
			return ACTION_R_STR;
		case ACTION_W:
			return ACTION_W_STR;
		case TOKEN_e:
			return TOKEN_e_STR;
		case TOKEN_F:
			return TOKEN_F_STR;
		case TOKEN_I:
			return TOKEN_I_STR;
		case TOKEN_K:
			return TOKEN_K_STR;
		case TOKEN_L:
			return TOKEN_L_STR;
		case TOKEN_M:
			return TOKEN_M_STR;
		case TOKEN_S:
			return TOKEN_S_STR;
		case TOKEN_P:
			return TOKEN_P_STR;
		case TOKEN_m:
			return TOKEN_m_STR;

		default:
			return "[" + String.valueOf(ctl) + "]";
		}
	}

	/**
	 * byte -> String
	 */
	public static String getStringByByte(byte[] buf) {
		// cnt counts the non-zero bytes above 0x1F that have not been written out since the last
		// control byte.
		String meterData = "";
		int cnt = 0;
		for (int i = 0; i < buf.length; i++) {
			try {
				// Zero bytes are never counted and never written to the output, wherever they
				// appear.
				if ((buf[i] & 0xFF) != 0x00)// Ignore 0x00
				{
					// Only 0x01 to 0x1F count as control bytes; every other non-zero byte,
					// including 0x80 to 0xFF, is text. Example: {0x02,'A',0x00,'B',0x03}: 0x02
					// gives "[STX]", 'A' and 'B' make cnt 2, and at 0x03 the copy takes 'B' at
					// index 3, skips the zero, and takes 'A' at index 1. The result is
					// "[STX]AB[ETX]".
					if ((buf[i] & 0xFF) <= 0x1F) {
						// output data
						if (cnt > 0) {
							byte buf1[] = new byte[cnt];
							for (int j = 0, k = i - 1; j < cnt; j++, k--) {
								// This copies the cnt counted bytes before index i back into order.
								// Zero bytes inside the pending run are skipped.
								while ((buf[k] & 0xFF) == 0x00) k--;
								buf1[(cnt - 1) - j] = buf[k];
							}
							meterData = meterData
									+ new String(buf1, "UTF-8");
							cnt = 0;
						}
						// output ctr code
						meterData = meterData + getCtrString(buf[i]);
					} else {
						cnt++;
					}
				}
			} catch (Exception e) {
				// Any exception drops the partial text and returns the four-letter string "null",
				// not a null reference.
				return "null";
			}
		}
		// output remaining data
		if (cnt > 0) {
			// Text still pending after the last byte is flushed here, copied backwards from the
			// end of buf.
			byte buf1[] = new byte[cnt];
			for (int j = 0, k = buf.length - 1; j < cnt; j++, k--) {
				// The trailing run ends at the last non-zero byte of buf. Bytes above 0x1F still
				// pending at the end are flushed here.
				while ((buf[k] & 0xFF) == 0x00) k--;
				buf1[(cnt - 1) - j] = buf[k];
			}
			// Java must support UTF-8, so this catch is not reached in practice.
			try {
				meterData = meterData + new String(buf1, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// An empty buf, or one holding only zeros, gives "".
		return meterData;
	}

	/**
	 * Get Sum
	 */
	public static int getCheckSum(byte[] buf) {
		int sum = 0;
		// Sum
		for (int idx = 1; idx < buf.length; idx++) {
			// Addition binds tighter than &, so this is (sum + buf[idx]) & 0xFF. sum stays in
			// 0..255 even though the bytes are signed. The loop starts at index 1, so the first
			// byte is left out.
			sum = sum + buf[idx] & 0xFF;
		}

		// If the checksum is not 0, then
		if (sum != 0) {
			// The result is the two's complement of the sum, so the summed bytes plus this value
			// are 0 mod 256. Example: {0x02,0x30,0x31} sums to 0x61 and gives 0x9F, and 0x61 +
			// 0x9F = 0x100. Buffers of zero or one byte give 0.
			sum = 0x100 - sum;
		} else {
			sum = 0;
		}
		return sum;
	}

	/**
	 * Left-pads the string with zeros up to the given length.
	 */
	public static String padWithZero(String str, int length) {
		// Example: ("7", 3) gives "007". Strings already at least length long are returned
		// unchanged and not cut.
		int oldLength;
		if (str != null) {
			oldLength = str.length();
		} else {
			oldLength = 0;
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < (length - oldLength); i++) {
			buf.append("0");
		}
		if (str != null) {
			buf.append(str);
		}
		// buf is empty only when nothing was padded and str is null or empty. Then str itself is
		// returned, so (null, 0) gives null.
		if (buf.length() > 0) {
			return buf.toString();
		} else {
			return str;
		}
	}

	/**
	 * Calculate CRC16 value for the given array.
	 * 
	 * @param b
	 *            the array of bytes to process.
	 */
	public static int ChecksumCRC16(final byte[] b) {
		// This is the table-free, byte-at-a-time form of CRC-16 with polynomial 0x1021, starting
		// from 0x0000. An empty array gives 0.
		int crc = 0x0000;

		for (int i = 0, len = b.length; i < len; ++i) {
			// Swaps the two bytes of the 16-bit register.
			crc = ((crc << 8) | (crc >>> 8)) & 0xFFFF;

			crc ^= (b[i] & 0xFF);

			// The next three steps fold the new low byte back in with shifts of 4, 12 and 5.
			// Together they do what the polynomial division does for one byte.
			crc ^= ((crc & 0xFF) >> 4);

			crc ^= ((crc << 8) << 4) & 0xFFFF;

			crc ^= (((crc & 0xFF) << 4) << 1) & 0xFFFF;
		}
		crc &= 0xFFFF;

		return crc;

	}

	/**
	 * Returns the CRC16 bytes for the given bytes.
	 * 
	 * @param b
	 *            the array of bytes to process.
	 */
	public static byte[] ChecksumCRC16Bytes(final byte[] b) {
		// The CRC is masked to 16 bits, so bytes 2 and 3 of the returned four are always zero.
		int value = ChecksumCRC16(b);
		return asByteArray(value);
	}

	/**
	 * Convert integer to an array of 4 bytes.
	 * 
	 * @return array of bytes representing the int value.
	 */
	public static byte[] asByteArray(final int value) {
		// Little-endian order, low byte first: 0x1234 gives {0x34, 0x12, 0x00, 0x00}.
		return new byte[] { (byte) (value & 0xFF), (byte) (value >>> 8 & 0xFF),
				(byte) (value >>> 16 & 0xFF), (byte) (value >>> 24 & 0xFF) };
	}

	/*
	 * APP Setting
	 */
	public static final String BASE_PACKAGE = "jp.co.arkray.android.DiabetesSmartToolCore.GT1830";
	/**
	 * EXEC_MODE and EXEC_METER_MODE are separate code sets that share the value 1, so compare each
	 * only within its own set.
	 */
	public static final int EXEC_MODE_NONE = -1;
	public static final int EXEC_MODE_DATA_READ = 1;
	public static final int EXEC_MODE_CSTM_IMG = 2;
	public static final int EXEC_MODE_CSTM_IMG_DEL = 3;
	public static final int EXEC_METER_MODE_GT1830 = 1;
	public static final int EXEC_METER_MODE_GT1840 = 2;
	public static final String KEY_PREF_HID_LOG = "pref_hid_log";
	public static final String KEY_PREF_CSTM_IMG = "pref_cstm_img";
	public static final String KEY_PREF_CSTM_IMG_DEL = "pref_cstm_img_del";
	public static final String KEY_PREF_CSTM_IMG_HID = "pref_cstm_img_hid";

	/** Handler */
	public static final int HANDLE_ID_SUCCESS = 0;
	public static final int HANDLE_ID_LOG = 1;
	public static final int HANDLE_ID_COMM_ERR = 2;
	public static final int HANDLE_ID_ERROR = 3;
	public static final int HANDLE_ID_NOT_CONNECT = 10;
	public static final int HANDLE_ID_SHOW_DIALOG = 11;
	public static final int HANDLE_ID_PROGRESS = 12;
	public static final int HANDLE_ID_DIALOG_KBN = 13;
	public static final int HANDLE_ID_HIDLOG_SUCCESS = 20;
	public static final int HANDLE_ID_HIDLOG_ERR = 21;

	/** Dialog Type */
	public static final int DIALOG_KBN_METER_SETTING = 1;
	public static final int DIALOG_KBN_COMM = 2;
	public static final int DIALOG_KBN_DATA_ENTRY = 3;

	/** Max Receive Data Number */
	public static final int MAX_RCV_NUM = 50;
	/**
	 * These are not final, so any code can reassign them. TIME_ZONE_KBN_AUTO has no initializer
	 * and starts at 0.
	 */
	public static int TIME_ZONE_KBN_MANUAL = 1;
	public static int TIME_ZONE_KBN_METER = 2;
	public static int TIME_ZONE_KBN_NONE_AUTO = 3;
	public static int TIME_ZONE_KBN_AUTO;

	/** Meter Max Number */
	public static final int METER_MAX_NUM = 450;

	/** Result of Read Data */
	public static final int DATA_READ_STATUS_PRODUCT_NO = 0;
	public static final int DATA_READ_STATUS_SERIAL_NO = 1;
	public static final int DATA_READ_STATUS_TIMEZONE = 2;
	public static final int DATA_READ_STATUS_HIGH_VALUE = 3;
	public static final int DATA_READ_STATUS_LOW_VALUE = 4;
	public static final int DATA_READ_STATUS_DATA_NUM = 5;
	public static final int DATA_READ_STATUS_SEQ_NO = 6;
	public static final int DATA_READ_STATUS_DATA_RECEIVE = 67;

	/** CustomImg size */
	public static final int CSTM_IMG_HEIGHT = 198;
	/**
	 * 176 wide by 198 high.
	 */
	public static final int CSTM_IMG_WIDTH = 176;

	public static final int DATA_BLOCK_SIZE = 1024;

	/*
	 * Meter Status
	 */
	public static final int METER_STATUS_NOT_CONNECT = -1;
	/**
	 * Negative values mark error or not-connected states; positive values mark protocol phases and
	 * receive modes.
	 */
	public static final int METER_STATUS_COMM_ERROR = -2;
	public static final int METER_STATUS_COMM_TIMEOUT = -3;
	public static final int METER_STATUS_NOT_SEND = -4;
	/** Normal state */
	public static final int METER_STATUS_ESTABLISHMENT_PHASE = 1;
	/** In Transfer (command is received from the PC) */
	public static final int METER_STATUS_TRANSFER_PHASE_1 = 2;
	/** In Transfer (respond to the command from a PC) */
	public static final int METER_STATUS_TRANSFER_PHASE_2 = 3;
	/** Termination Phase */
	public static final int METER_STATUS_TERMINATION_PHASE = 4;
	/** Action */
	public static final int METER_STATUS_ACTION_RECEIVE_MODE = 5;
	/** R| */
	public static final int METER_STATUS_ADDRESS_TOKEN_RECEIVE_MODE = 6;
	/** m| */
	public static final int METER_STATUS_DATA_RECEIVE_MODE = 7;
	/** m|(Product No to Alarm total) */
	public static final int METER_STATUS_BINARY_DATA_RECEIVE_MODE_1 = 8;
	/** m|(Color image part 1) */
	public static final int METER_STATUS_BINARY_DATA_RECEIVE_MODE_2 = 9;
	/** m|(Color image part2) */
	public static final int METER_STATUS_BINARY_DATA_RECEIVE_MODE_3 = 10;
	/** m|(Data after alarm total) */
	public static final int METER_STATUS_BINARY_DATA_RECEIVE_MODE_4 = 11;

	/**
	 * State set for the remote-command exchange; the code shown holds it only in MeterStatus.
	 */
	public enum METER_STATUS {
		ESTABLISHMENT_PHASE,
		TERMINATION_PHASE,
		REMOTE_COMMAND_PHASE_RE_R,
		REMOTE_COMMAND_PHASE_RE_E,
		REMOTE_COMMAND_PHASE_RE_DATA,
		REMOTE_COMMAND_PHASE_WI_W,
		REMOTE_COMMAND_PHASE_WI_I,
		REMOTE_COMMAND_PHASE_WI_SEND_PRE,
		REMOTE_COMMAND_PHASE_WI_SEND_HEADER,
		REMOTE_COMMAND_PHASE_WI_SEND_DATA,
		REMOTE_COMMAND_PHASE_WI_SEND_END,
		REMOTE_COMMAND_PHASE_RD_R,
		REMOTE_COMMAND_PHASE_RD_D,
		REMOTE_COMMAND_PHASE_RT_R,
		REMOTE_COMMAND_PHASE_RT_T,
		REMOTE_COMMAND_PHASE_BD_B,
		REMOTE_COMMAND_PHASE_BD_D,
		ACTION_RECEIVE_MODE,
	};

	/**
	 * Shared by all callers and null until some code assigns it.
	 */
	public static METER_STATUS MeterStatus;

}
