package com.velveria.pclinklibrary.meter.record;

/**
 * Stand-in for the pclinklibrary's MaskOrFirmwareVersionWithDateRecord (not served, source missing): the meter's
 * answer to the firmware-version command (0x29). Nothing reads its content, so it carries none: MeterCmdService
 * returns it for a well-formed answer.
 */
public class MaskOrFirmwareVersionWithDateRecord extends AbstractRecord {
}
