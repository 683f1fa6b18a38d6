/*
 * Keys for passing an alarm's id and message as extras.
 */
package com.galdador.abeing_gateway.alarm;

public class AlarmDef {
    public final static String EXTRA_ALARM_ID = "id";
    public final static String EXTRA_ALARM_MSG = "msg";
}
