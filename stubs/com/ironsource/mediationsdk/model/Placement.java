package com.ironsource.mediationsdk.model;

/** Stand-in for IronSource's Placement. */
public class Placement {
}
