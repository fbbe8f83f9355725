package com.peldatec.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EncryptorTest
{
   @Test
   void decryptsWhatOpensslEnciphered()
   {
      // printf 'pässwort' | openssl enc -des-ede3 -nosalt -base64 -K <the 24 bytes of new Random(11)>
      assertEquals("pässwort", Encryptor.getInstance(24, 11).decrypt("spo7Z/I4I+LzN/Bus6XsVw=="));
   }
}
