/* Stand-in for the Facebook Android SDK 3 interface com.facebook.model.GraphUser: the user a "me" request answers
   with. */
package com.facebook.model;

public interface GraphUser {

    String getId();

    Object getProperty(String propertyName);
}
