package com.zaltefen.model;

/**
 * Campaign of the campaign list; the app reads none of its fields.
 */
public class Campaign {
}
