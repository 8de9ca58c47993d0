package com.garberia.epaper.chrismon.purchasing;

import com.garberia.epaper.chrismon.utils.DpsActivity;

/**
 * The base of activities that may start purchases.
 */
public class PurchasingActivity extends DpsActivity
{
}
