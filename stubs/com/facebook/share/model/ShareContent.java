package com.facebook.share.model;

/**
 * Stand-in for the Facebook share SDK's share content base: what the share dialog is handed.
 */
public abstract class ShareContent {
}
