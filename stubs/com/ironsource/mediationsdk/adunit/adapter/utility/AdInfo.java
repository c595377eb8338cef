package com.ironsource.mediationsdk.adunit.adapter.utility;

/** Stand-in for IronSource's AdInfo. */
public class AdInfo {
}
