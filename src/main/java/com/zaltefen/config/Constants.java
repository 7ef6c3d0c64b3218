/*
 * Picks which Application value this build runs as; currentApplication is fixed at AIS at compile
 * time.
 */
package com.zaltefen.config;

public class Constants {

    public static final Application currentApplication = Application.AIS;

    public enum Application {

        CONICLE,
        AIS,
        CLICKFORCLEVER,
        SOCIALNOCK,
        ANGKRIZ,
        THETUTOR,
        CHEMAKA,
        ISTYLE,
        EASYSCIENCE,
        UAT,
        HMS

    }

}
