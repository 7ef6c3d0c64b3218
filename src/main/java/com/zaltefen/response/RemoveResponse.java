package com.zaltefen.response;

/**
 * Answer to a library removal; only its status is read.
 */
public class RemoveResponse extends BaseResponse {
}
