package com.velveria.pclinklibrary.meter.record;

/**
 * Stand-in for the pclinklibrary's SystemClockRecord (not served, source missing): the meter's answer to the clock
 * command (0x23). Nothing reads its content, so it carries none: MeterCmdService returns it for a well-formed
 * answer.
 */
public class SystemClockRecord extends AbstractRecord {
}
