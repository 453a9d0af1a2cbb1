/*
 * Produces lowercase hex MD5 digests and the request signature used by the report tasks.
 */
package com.fenterel.track.util;

import android.content.Context;

import com.fenterel.track.common.AppInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5
{
  public static String crypt(String str)
  {
    if ((str == null) || (str.length() == 0)) {
      throw new IllegalArgumentException("String to encript cannot be null or zero length");
    }

    StringBuffer hexString = new StringBuffer();
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(str.getBytes());
      byte[] hash = md.digest();
      for (int i = 0; i < hash.length; i++) {
        // Bytes below 16 get a leading zero so each byte is two hex digits, e.g. 0x0a becomes
        // "0a", and the digest is always 32 characters.
        if ((hash[i] & 0xFF) < 16) {
          hexString.append("0" + Integer.toHexString(0xFF & hash[i]));
        } else {
          hexString.append(Integer.toHexString(0xFF & hash[i]));
        }
      }
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new RuntimeException("" + e);
    }

    return hexString.toString();
  }

  // Joins the parts with '|', then hashes their hash together with the time and the app secret
  public static String cryptStrings(Context context, long nowTime, String... strings)
  {
    String tempStr = "";
    for (String s : strings) {
      tempStr = tempStr + "|" + s;
    }
    // Drops the leading '|': parts "a" and "b" give "|a|b" then "a|b"; with no parts the string is
    // empty and this substring throws.
    tempStr = tempStr.substring(1, tempStr.length());
    System.out.println("src str : " + tempStr);

    return crypt(crypt(tempStr) + nowTime + AppInfo.getAppSecret(context));
  }
}
