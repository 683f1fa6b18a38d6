package com.velveria.pclinklibrary.meter.record;

/**
 * Stand-in for the pclinklibrary's DeviceModelRecord (not served, source missing): the meter's answer to the model
 * command (0x24). Nothing reads its content, so it carries none: MeterCmdService returns it for a well-formed
 * answer.
 */
public class DeviceModelRecord extends AbstractRecord {
}
