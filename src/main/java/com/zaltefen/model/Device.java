package com.zaltefen.model;

/**
 * Device of a course's accessibility list; the app reads none of its fields.
 */
public class Device {
}
