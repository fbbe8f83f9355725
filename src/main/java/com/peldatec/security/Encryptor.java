/*
 * Deciphers Base64 texts with DESede in ECB mode with PKCS5 padding, under a key whose bytes come
 * from java.util.Random with the caller's seed, so the same length and seed always give the same
 * key. Any failure becomes an IllegalArgumentException.
 */
package com.peldatec.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Deciphers the texts (passwords) the product stores enciphered.
 */
public class Encryptor
{
   private final SecretKeySpec key;

   private Encryptor(SecretKeySpec key)
   {
      this.key = key;
   }

   /**
    * A DESede key of keyLength bytes drawn from new Random(seed).
    */
   public static Encryptor getInstance(int keyLength, int seed)
   {
      byte[] bytes = new byte[keyLength];
      // java.util.Random yields the same bytes for the same seed, so the key is rebuilt rather
      // than kept anywhere.
      new Random(seed).nextBytes(bytes);
      return new Encryptor(new SecretKeySpec(bytes, "DESede"));
   }

   public String decrypt(String text)
   {
      try
      {
         Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
         cipher.init(Cipher.DECRYPT_MODE, key);
         // The deciphered bytes are read as UTF-8.
         return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
      }
      catch (Exception e)
      {
         throw new IllegalArgumentException("Cannot decrypt the text", e);
      }
   }
}
