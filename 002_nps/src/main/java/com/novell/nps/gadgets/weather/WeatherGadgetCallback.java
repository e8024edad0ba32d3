package com.novell.nps.gadgets.weather;

/**
 * Empty marker interface used by the weather gadget.
 */
interface WeatherGadgetCallback
{
}
