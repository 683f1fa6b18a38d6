package com.velveria.pclinklibrary.meter.record;

/**
 * Stand-in for the pclinklibrary's AbstractRecord (not served, source missing): the common type of what a meter
 * answers (AbstractMeter, the app's Fora connector).
 */
public abstract class AbstractRecord {
}
