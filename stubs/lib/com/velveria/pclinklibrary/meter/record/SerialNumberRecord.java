package com.velveria.pclinklibrary.meter.record;

/**
 * Stand-in for the pclinklibrary's SerialNumberRecord (not served, source missing): the meter's answer to the two
 * serial-number commands (0x27, 0x28). Nothing reads its content, so it carries none: MeterCmdService returns it
 * for a well-formed answer.
 */
public class SerialNumberRecord extends AbstractRecord {
}
