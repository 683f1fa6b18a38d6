/*
 * A value computed from the profile (weight, BMI, BMR) and the time it took effect, kept in the
 * preferences as JSON so that an unchanged value keeps its time.
 */
package com.galdador.abeing_gateway.dashboard;

import java.util.Date;

public class DefaultReadings {
    public String value;
    public Date time;
}
