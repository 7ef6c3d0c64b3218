package com.zaltefen.response;

/**
 * Answer to a push registration; only its status is read.
 */
public class RegisterForPushNotificationResponse extends BaseResponse {
}
