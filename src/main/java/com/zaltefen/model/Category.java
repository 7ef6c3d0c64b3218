package com.zaltefen.model;

/**
 * Lesson category; the app reads none of its fields.
 */
public class Category {
}
