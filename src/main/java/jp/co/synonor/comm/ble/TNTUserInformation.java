/*
 * Holds a user profile for the scale and converts it to and from the device's tagged byte format.
 * Most fields live in one map under fixed string keys, with integers as Integer and measurements
 * as decimal strings. The unit and the two dates have their own fields. parse reads tag after tag,
 * each a BtUtil.readShort value followed by that field's value, into a fresh instance. serialize
 * writes an accuracy byte, the common fields and then the set chosen by the message type.
 */
package jp.co.synonor.comm.ble;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.synonor.comm.ble.log.BleLogger;

/**
 * The class TNTUserInformation has profile information for the scales.
 */
public class TNTUserInformation {
	public static class TNTGender {
		private TNTGender() {
		}

		/**
		 * Male
		 */
		public static final int MALE = 0;

		/**
		 * Female
		 */
		public static final int FEMALE = 1;
	}

	public static class TNTFigure {
		private TNTFigure() {
		}

		/**
		 * Normal body type
		 */
		public static final int NORMAL = 0;

		/**
		 * Athlete body type
		 */
		public static final int ATHLETE = 1;
	}

	/**
	 * The region names and the AREA_ constants share the values 0 to 4, so a stored area code does
	 * not by itself tell which naming applies.
	 */
	public static class TNTArea {
		private TNTArea() {
		}

		/**
		 * Hokkaido
		 */
		public static final int HOKKAIDO = 0;

		/**
		 * Tohoku
		 */
		public static final int TOHOKU = 1;

		/**
		 * Honshu and Shikoku
		 */
		public static final int HONSHU_SHIKOKU = 2;

		/**
		 * Kyushu
		 */
		public static final int KYUSHU = 3;

		/**
		 * Okinawa
		 */
		public static final int OKINAWA = 4;

		/**
		 * No area code
		 */
		public static final int UNKNOWN = -1;

		public static final int MACHINE = 254;

		/**
		 * Area A0
		 */
		public static final int AREA_A0 = 0;

		/**
		 * Area A1
		 */
		public static final int AREA_A1 = 1;

		/**
		 * Area A2
		 */
		public static final int AREA_A2 = 2;

		/**
		 * Area A3
		 */
		public static final int AREA_A3 = 3;

		/**
		 * Area A4
		 */
		public static final int AREA_A4 = 4;

		/**
		 * Area A5
		 */
		public static final int AREA_A5 = 5;

		/**
		 * Area A6
		 */
		public static final int AREA_A6 = 6;

		/**
		 * Area A7
		 */
		public static final int AREA_A7 = 7;

		/**
		 * Area A8
		 */
		public static final int AREA_A8 = 8;

		/**
		 * Area A9
		 */
		public static final int AREA_A9 = 9;
	}

	/**
	 * Raw map keyed by field name. lookup casts to String and lookupInt casts to Integer, so a
	 * value stored with the other type throws ClassCastException. Whether a key is present decides
	 * if serialize sends the stored value or 0.
	 */
	private final Map values = new LinkedHashMap();

	/**
	 * Defaults to 0 and is read by every unit getter. It is kept outside the map, so serialize
	 * writes it whether or not it was set.
	 */
	private int unit = 0;

	private final Calendar date;

	private final Calendar dateOfBirth;

	/**
	 * Calendar months start at 0, so the base dates are 1 January 2000 and 1 January 1900. parse
	 * adds day and second offsets to these bases, which only gives the intended dates on a fresh
	 * instance.
	 */
	public TNTUserInformation() {
		this.date = Calendar.getInstance();
		this.date.set(2000, 0, 1, 0, 0, 0);
		this.dateOfBirth = Calendar.getInstance();
		this.dateOfBirth.set(1900, 0, 1, 0, 0, 0);
	}

	private String lookup(String key) {
		return (String) this.values.get(key);
	}

	/* package */
	static TNTUserInformation parse(byte[] bytes) {
		TNTUserInformation userInformation = null;
		if (bytes != null) {
			userInformation = new TNTUserInformation();
			ByteArrayInputStream input = new ByteArrayInputStream(bytes);
			try {
				int serviceID;
				// Each case must consume its whole value, or the next tag is read from the middle
				// of it.
				while (input.available() > 0) {
					serviceID = BtUtil.readShort(input);
					switch (serviceID) {
					case 27197:
						userInformation.setNickname(BtUtil.readString(input, 5));
						break;
					case 27191:
						// read() returns -1 at the end of the data, so a byte field cut off at the
						// end is stored as -1.
						userInformation.setGender(input.read());
						break;
					case 27192:
						userInformation.setFigure(input.read());
						break;
					// Day 1 is the base date itself, so 1 gives 1 January 1900 and 32 gives 1
					// February 1900.
					case 27196:
						userInformation.dateOfBirth.add(Calendar.DAY_OF_YEAR,
								BtUtil.readShort(input) - 1);
						break;
					case 27198:
						userInformation.setHeight(BtUtil.readVersion(input));
						break;
					case 27195:
						userInformation.setActivityLevel(input.read());
						break;
					case 24655:
						userInformation.setTare(BtUtil.readDecimalVersion(input));
						break;
					case 27157:
						userInformation.setUnit(BtUtil.readInt(input));
						break;
					case 27155:
						userInformation.setArea(input.read());
						break;
					case 24609:
						userInformation
								.setWeight(BtUtil.readDecimalVersion(input));
						break;
					case 24610:
						userInformation
								.setBodyFat(BtUtil.readDecimalVersion(input));
						break;
					case 25402:
						userInformation
								.setStrideLengthWalking(BtUtil.readVersion(input));
						break;
					case 25403:
						userInformation
								.setStrideLengthRunning(BtUtil.readVersion(input));
						break;
					case 25404:
						userInformation.setStepsDistinctionLevel(input.read());
						break;
					case 27186:
						// Adds the day count to the 2000 base, so 365 gives 31 December 2000; a
						// repeated tag adds again instead of replacing.
						userInformation.date.add(Calendar.DAY_OF_YEAR,
								BtUtil.readShort(input));
						break;
					// Integer division drops an odd half-second, so 7201 adds 3600 seconds, giving
					// 01:00:00 on the parsed day.
					case 27187:
						// the time value counts half-seconds (seconds x 2, as BtUtil.timeOfDayCode writes it)
						userInformation.date
								.add(Calendar.SECOND, BtUtil.readInt24(input) / 2);
						break;
					default:
						// Other tags go to Packet.read when Packet.isValidType accepts them, and
						// the result is not kept. Anything else aborts the parse; that exception
						// and an IOException both make parse return null instead of a partial
						// object.
						if (Packet.isValidType(serviceID)) {
							Packet.read(input);
						} else {
							throw new IllegalStateException(String.format(
									"found unsupported tag: %02X", serviceID));
						}
					}
				}
			} catch (IOException e) {
				BleLogger.logInfo(e, "failed to parse user information");
				userInformation = null;
			} catch (IllegalStateException e) {
				BleLogger.logInfo(e, "failed to parse user information");
				userInformation = null;
			} finally {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
		}
		return userInformation;
	}

	/* package */
	static byte[] serialize(int accuracyLevel,
			TNTUserInformation userInformation, int messageType) {
		// Layout: accuracyLevel as one byte, then tag-value pairs for date, time, nickname, date
		// of birth and gender, then the type-specific fields. messageType 0 adds figure, height,
		// activity level, tare, unit and area. Type 1 adds height, weight, body fat, both stride
		// lengths and steps level. Any other type sends only the common part.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// write(int) keeps only the low 8 bits, as do the other single-byte writes below, so
			// -1 goes out as 0xFF.
			baos.write(accuracyLevel);
			int values;

			//
			// date and time
			//
			BtUtil.writeShort(27186, baos);
			BtUtil.writeShort(BtUtil.daysSince2000(userInformation.date
					.getTime()), baos);
			BtUtil.writeShort(27187, baos);
			BtUtil.writeInt24(BtUtil.timeOfDayCode(userInformation.date
					.getTime()), baos);

			//
			// nickname
			//
			BtUtil.writeShort(27197, baos);
			// Cut to at most 5 whole characters that fit in 5 bytes and zero-padded, so "Abc" goes out as its 3 bytes followed by
			// two zeros.
			byte[] nickname = {0, 0, 0, 0, 0};
			Arrays.fill(nickname, (byte) 0);
			if (userInformation.getNickname() != null) {
				int length = Math
						.min(userInformation.getNickname().length(), 5);
				byte[] bytes = userInformation.getNickname()
						.substring(0, length).getBytes();
				// getBytes uses the platform charset, where one character may take several bytes,
				// so the cut shrinks one character at a time until the bytes fit. Three two-byte
				// characters give 6 bytes, drop to two characters and 4 bytes, and get one zero
				// pad.
				while (bytes.length > 5) {
					bytes = userInformation.getNickname()
							.substring(0, --length).getBytes();
				}
				System.arraycopy(bytes, 0, nickname, 0, bytes.length);
			}
			baos.write(nickname, 0, 5);

			//
			// date of birth
			//
			BtUtil.writeShort(27196, baos);
			BtUtil.writeShort(BtUtil.daysSince1900(userInformation.dateOfBirth
					.getTime()), baos);

			//
			// gender
			//
			values = userInformation.values
					.containsKey("Gender") ? userInformation
					.getGender() : 0;
			// An absent key sends 0 instead of failing; the same rule holds for every optional
			// field below.
			BtUtil.writeShort(27191, baos);
			baos.write(values);

			//
			// figure, height, activity level, tare, unit, area
			//
			if (messageType == 0) {
				values = userInformation.values
						.containsKey("Figure") ? userInformation
						.getFigure() : 0;
				BtUtil.writeShort(27192, baos);
				baos.write(values);

				if (userInformation.values.containsKey("Height")) {
					try {
						// The decimal string is scaled to tenths and truncated, so "170.5" becomes
						// 1705. An unparseable string becomes 0, and a negative result is clamped
						// to 0 when written.
						values = (int) (Float.valueOf(userInformation
								.getHeight()) * 10);
					} catch (NumberFormatException e) {
						values = 0;
					}
				} else {
					values = 0;
				}
				BtUtil.writeShort(27198, baos);
				BtUtil.writeShort(Math.max(0, values), baos);

				values = userInformation.values
						.containsKey("ActivityLevel") ? userInformation
						.getActivityLevel() : 0;
				BtUtil.writeShort(27195, baos);
				baos.write(values);

				if (userInformation.values.containsKey("Tare")) {
					try {
						// Tare is scaled to hundredths, so "0.5" becomes 50.
						values = (int) (Float.valueOf(userInformation
								.getTare()) * 100);
					} catch (NumberFormatException e) {
						values = 0;
					}
				} else {
					values = 0;
				}
				BtUtil.writeShort(24655, baos);
				BtUtil.writeShort(Math.max(0, values), baos);

				BtUtil.writeShort(27157, baos);
				// The unit always comes from its own field, not the map.
				BtUtil.writeInt(userInformation.getUnit(), baos);

				values = userInformation.values
						.containsKey("Area") ? userInformation
						.getArea() : 0;
				BtUtil.writeShort(27155, baos);
				baos.write(values);
			} else if (messageType == 1) {
				if (userInformation.values.containsKey("Height")) {
					try {
						values = (int) (Float.valueOf(userInformation
								.getHeight()) * 10);
					} catch (NumberFormatException e) {
						values = 0;
					}
				} else {
					values = 0;
				}
				BtUtil.writeShort(27198, baos);
				BtUtil.writeShort(Math.max(0, values), baos);

				if (userInformation.values.containsKey("Weight")) {
					try {
						// Weight and body fat use hundredths, so "65.25" becomes 6525; the stride
						// lengths below use tenths like height.
						values = (int) (Float.valueOf(userInformation
								.getWeight()) * 100);
					} catch (NumberFormatException e) {
						values = 0;
					}
				} else {
					values = 0;
				}
				BtUtil.writeShort(24609, baos);
				BtUtil.writeShort(Math.max(0, values), baos);

				if (userInformation.values.containsKey("BodyFat")) {
					try {
						values = (int) (Float.valueOf(userInformation
								.getBodyFat()) * 100);
					} catch (NumberFormatException e) {
						values = 0;
					}
				} else {
					values = 0;
				}
				BtUtil.writeShort(24610, baos);
				BtUtil.writeShort(Math.max(0, values), baos);

				if (userInformation.values.containsKey("StrideLengthWalking")) {
					try {
						values = (int) (Float.valueOf(userInformation
								.getStrideLengthWalking()) * 10);
					} catch (NumberFormatException e) {
						values = 0;
					}
				} else {
					values = 0;
				}
				BtUtil.writeShort(25402, baos);
				BtUtil.writeShort(Math.max(0, values), baos);

				if (userInformation.values.containsKey("StrideLengthRunning")) {
					try {
						values = (int) (Float.valueOf(userInformation
								.getStrideLengthRunning()) * 10);
					} catch (NumberFormatException e) {
						values = 0;
					}
				} else {
					values = 0;
				}
				BtUtil.writeShort(25403, baos);
				BtUtil.writeShort(Math.max(0, values), baos);

				values = userInformation.values
						.containsKey("StepsDistinctionLevel") ? userInformation
						.getStepsDistinctionLevel()
						: 0;
				BtUtil.writeShort(25404, baos);
				baos.write(Math.max(0, values));
			}
		} catch (IOException e) {
			// A failed write drops the whole buffer instead of returning a partial message.
			return null;
		} finally {
			try {
				baos.close();
			} catch (IOException ignored) {
			}
		}

		// Closing a ByteArrayOutputStream has no effect, so its bytes are still available here.
		return baos.toByteArray();
	}

	/**
	 * Gives 0 for an absent key, the same default serialize uses.
	 */
	private int lookupInt(String key) {
		if (this.values.containsKey(key)) {
			return ((Integer) this.values.get(key)).intValue();
		}
		return 0;
	}

	public int getActivityLevel() {
		return this.lookupInt("ActivityLevel");
	}

	/**
	 * @return region code.
	 */
	public int getArea() {
		return this.lookupInt("Area");
	}

	/**
	 * @return fat percentage of the measurement in a string
	 */
	public String getBodyFat() {
		return this.lookup("BodyFat");
	}

	/**
	 * @return a unit string for the fat percentage
	 */
	public String getBodyFatUnit() {
		// The unit getters depend only on the unit field, so setUnit relabels every measurement
		// without converting the stored strings.
		return TNTUnit.getRatioUnit(this.unit);
	}

	/**
	 * @return last set/get date and time.
	 */
	public Date getDate() {
		// Calendar.getTime returns a new Date, so changing it does not move the stored date.
		return this.date.getTime();
	}

	/**
	 * @return date of birth of the user
	 */
	public Date getDateOfBirth() {
		return this.dateOfBirth.getTime();
	}

	public int getFigure() {
		return this.lookupInt("Figure");
	}

	public int getGender() {
		return this.lookupInt("Gender");
	}

	public String getHeight() {
		return this.lookup("Height");
	}

	public String getHeightUnit() {
		return TNTUnit.getLengthUnit(this.unit);
	}

	public String getNickname() {
		return this.lookup("Nickname");
	}

	public int getStepsDistinctionLevel() {
		return this.lookupInt("StepsDistinctionLevel");
	}

	/**
	 * @return the user's stride length for running.
	 */
	public String getStrideLengthRunning() {
		return this.lookup("StrideLengthRunning");
	}

	public String getStrideLengthRunningUnit() {
		return TNTUnit.getLengthUnit(this.unit);
	}

	public String getStrideLengthWalking() {
		return this.lookup("StrideLengthWalking");
	}

	public String getStrideLengthWalkingUnit() {
		return TNTUnit.getLengthUnit(this.unit);
	}

	public String getTare() {
		return this.lookup("Tare");
	}

	public String getTareUnit() {
		return TNTUnit.getWeightUnit(this.unit);
	}

	/**
	 * @return current setting for unit from {@link TNTUnit}.
	 */
	public int getUnit() {
		return this.unit;
	}

	public String getWeight() {
		return this.lookup("Weight");
	}

	public String getWeightUnit() {
		return TNTUnit.getWeightUnit(this.unit);
	}

	public void setActivityLevel(int activityLevel) {
		this.values.put("ActivityLevel",
				Integer.valueOf(activityLevel));
	}

	/**
	 * @param area
	 *            region code.
	 */
	public void setArea(int area) {
		this.values.put("Area",
				Integer.valueOf(area));
	}

	/**
	 * @param bodyFat
	 *            fat percentage of the measurement
	 */
	public void setBodyFat(String bodyFat) {
		this.values.put("BodyFat", bodyFat);
	}

	/**
	 * @param date
	 *            date and time set for the device. Defaults to 2000/01/01
	 *            00:00.
	 */
	public void setDate(Date date) {
		// setTime copies the instant into the calendar, so later changes to the passed Date have
		// no effect here.
		this.date.setTime(date);
	}

	/**
	 * @param dateOfBirth
	 *            date of birth of the user.
	 */
	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth.setTime(dateOfBirth);
	}

	/**
	 * @param figure
	 *            body type
	 */
	public void setFigure(int figure) {
		this.values.put("Figure", Integer.valueOf(figure));
	}

	/**
	 * @param gender
	 *            from {@link TNTGender}.
	 */
	public void setGender(int gender) {
		this.values.put("Gender", Integer.valueOf(gender));
	}

	/**
	 * @param height
	 *            of the user.
	 */
	public void setHeight(String height) {
		this.values.put("Height", height);
	}

	public void setNickname(String nickname) {
		this.values.put("Nickname", nickname);
	}

	public void setStepsDistinctionLevel(int stepsDistinctionLevel) {
		this.values.put("StepsDistinctionLevel",
				Integer.valueOf(stepsDistinctionLevel));
	}

	/**
	 * @param strideLengthRunning
	 *            stride length for the run
	 */
	public void setStrideLengthRunning(String strideLengthRunning) {
		this.values.put("StrideLengthRunning",
				strideLengthRunning);
	}

	/**
	 * @param strideLengthWalking
	 *            stride length for the walk
	 */
	public void setStrideLengthWalking(String strideLengthWalking) {
		this.values.put("StrideLengthWalking",
				strideLengthWalking);
	}

	public void setTare(String tare) {
		this.values.put("Tare", tare);
	}

	/**
	 * @param unit
	 *            from {@link TNTUnit}.
	 */
	public void setUnit(int unit) {
		this.unit = unit;
	}

	public void setWeight(String weight) {
		this.values.put("Weight", weight);
	}
}
