/*
 * Status listener whose callback only builds a text from the code; the constructor ignores its
 * peripheral.
 */
package jp.co.synonor.comm.ble;

final class InfoSentLogger
    implements TNTInsightClient.OnInfoSentListener
{
	@Override
	public final void onInfoSent(int i)
	{
	   (new StringBuilder("onInfoSent: ")).append(i);
	}

	InfoSentLogger(TNTBLEPeripheral tntbleperipheral)
	{
	}
}
