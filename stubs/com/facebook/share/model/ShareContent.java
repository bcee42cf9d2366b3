// Stand-in for the Facebook SDK's common type of share contents.
package com.facebook.share.model;

public abstract class ShareContent {
}
