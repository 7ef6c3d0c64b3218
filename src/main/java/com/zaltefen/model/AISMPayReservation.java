package com.zaltefen.model;

/**
 * Charge reservation of an mPay captcha answer; the app reads none of its fields.
 */
public class AISMPayReservation {
}
