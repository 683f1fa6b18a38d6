/*
 * Picks the GATT service and notify characteristic UUID pair for the running phone from two
 * tab-separated asset lists keyed on Build.MODEL and the SDK level. detect checks encr_bl.csv
 * first, then non_encr_bl.csv, and falls back to the default pair when neither lists the device.
 * Each check reopens and scans its asset from the top. A phone listed in both files therefore gets
 * the first pair.
 */
package jp.co.synonor.comm.ble;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.UUID;

import lombok.SneakyThrows;

final class ConnectionSpec {
	private static final UUID ENCR_SERVICE = UUID
			.fromString("273e510f-6b90-4779-83b8-b8bf1dadac35");

	private static final UUID ENCR_NOTIFY = UUID
			.fromString("273e5108-6b90-4779-83b8-b8bf1dadac35");

	private static final UUID NON_ENCR_SERVICE = UUID
			.fromString("273e510e-6b90-4779-83b8-b8bf1dadac35");

	private static final UUID NON_ENCR_NOTIFY = UUID
			.fromString("273e5107-6b90-4779-83b8-b8bf1dadac35");

	private static final UUID DEFAULT_SERVICE = UUID
			.fromString("273e510d-6b90-4779-83b8-b8bf1dadac35");

	private static final UUID DEFAULT_NOTIFY = UUID
			.fromString("273e5108-6b90-4779-83b8-b8bf1dadac35");

	public final UUID serviceUuid;

	public final UUID notifyUuid;

	/**
	 * Private, so detect alone decides which of the three pairs a caller can get.
	 */
	private ConnectionSpec(UUID serviceUuid, UUID notifyUuid) {
		this.serviceUuid = serviceUuid;
		this.notifyUuid = notifyUuid;
	}

	public static ConnectionSpec detect(Context context) {
		final String model = Build.MODEL;
		final int sdkInt = Build.VERSION.SDK_INT;
		final AssetManager assets = context.getAssets();

		new StringBuilder("getConnectionSpec for ").append(model).append(", ")
				.append(sdkInt);

		if (matchesPattern(assets, "encr_bl.csv", model, sdkInt)) {
			return new ConnectionSpec(ENCR_SERVICE, ENCR_NOTIFY);
		}

		if (matchesPattern(assets, "non_encr_bl.csv", model, sdkInt)) {
			return new ConnectionSpec(NON_ENCR_SERVICE, NON_ENCR_NOTIFY);
		}

		return new ConnectionSpec(DEFAULT_SERVICE, DEFAULT_NOTIFY);
	}

	@SneakyThrows
	private static boolean matchesPattern(AssetManager assets,
			String pattern, String model, int sdkVersion) {
		boolean found = false;
		final InputStream inputStream = assets.open(pattern);
		final BufferedReader in = new BufferedReader(
				new InputStreamReader(inputStream));
		// Each line is trimmed and split on tabs. The first token must equal the model exactly and
		// the second must parse as the SDK level, so "ModelX\t28" matches only ModelX on SDK 28.
		// Tokens after the second are ignored. A blank line or a non-numeric level throws instead
		// of being skipped.
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			StringTokenizer parser = new StringTokenizer(line, "\t");
			if (parser.countTokens() < 2) {
				throw new RuntimeException("invalid pattern format in "
						+ pattern + " : content=" + line);
			}
			String deviceName = parser.nextToken();
			int deviceSdkVersion;
			try {
				deviceSdkVersion = Integer.parseInt(parser.nextToken());
			} catch (final NumberFormatException e) {
				throw new RuntimeException("invalid pattern format in "
						+ pattern + " : content=" + line);
			}

			if (model.equals(deviceName) && sdkVersion == deviceSdkVersion) {
				found = true;
				break;
			}
		}
		inputStream.close();
		return found;
	}
}
