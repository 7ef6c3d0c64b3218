/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zaltefen.adapter;

class ScanFutureResultFacultyPlaceholder {}
