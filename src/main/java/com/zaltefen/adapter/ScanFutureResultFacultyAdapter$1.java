package com.zaltefen.adapter;

/**
 * Has no members or behaviour.
 */
class ScanFutureResultFacultyAdapter$1 {}
