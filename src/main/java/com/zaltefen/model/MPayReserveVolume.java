package com.zaltefen.model;

/**
 * Volume reserved by an mPay OTP request; the app reads none of its fields.
 */
public class MPayReserveVolume {
}
