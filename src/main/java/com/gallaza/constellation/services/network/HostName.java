/*
 * Declares string constants for six server host names and addresses, and groups the three local
 * ones into a single list.
 */
package com.gallaza.constellation.services.network;

import java.util.Arrays;
import java.util.List;

public final class HostName {
   public static final String LOCAL = "app-local.example";
   public static final String LOCAL_IP = "192.168.86.32";
   public static final String LOCAL_EMULATOR = "10.0.2.2";
   public static final String DEV = "app-dev.example";
   public static final String QA = "app-qa.example";
   public static final String PROD = "app.example";

   /**
    * Arrays.asList returns a fixed-size list, so add or remove on it throws at runtime.
    */
   public static final List<String> HTTP_HOST_NAMES = Arrays.asList(LOCAL, LOCAL_IP, LOCAL_EMULATOR);

}
