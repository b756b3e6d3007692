package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp ad SDK's loaded ad; this stand-in never loads one.
 */
public class Ad {
}
