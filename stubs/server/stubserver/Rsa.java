package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;

/**
 * The private half of the RSA key pair whose public half the app carries as rsa_public_key in
 * assets/sdk.properties: the server reads the encrypted login, register and activation payloads.
 */
class Rsa {

    private static final String PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC2ub8rnHCoqKwTU4xkKDvCMEPXLw7w0/u8FPNsu0c7mBWe" +
            "ShlAdjicHZTcER/tF0hYVQYJEG67f3uA0auD15s9GxAUjBFE8s93Omc9c0b6EoDWvfE1s//n1PeMT6jmf+J2TPr+XLqWM13h" +
            "1et1DAmChNYil8cBI7yjE9CfnnJ2s7HBj/Fl3ttCZvWy/cBh0OhtHL/MIAl3pZTqXL6eOpNpxge4VbshI58PO2h5IYOwpbHJ" +
            "e5mPL5E33zJa+w1/knaY2JRfrwcm1Eyv0pNUB0Hih4J5nl5CXIXg1a6Yd5W/4xoX1IKq8aoTTA0JtHy+Vk2ez5I8zezlFjA6" +
            "H5xqBTnbAgMBAAECggEAGS8Ljo6upkgtAzLiKBG1fsOZLgix1fZZfSgkDqnXHPsOi7Tpuw0wKzAWiqgfjtVFJst9G/W0VUoy" +
            "MuRy76ZhInBe7H4LiUWv215kyT7gmum+8RnXq0+mJwUeoyt9e1tH0oc0lqcgHkBxIYWSwJyKmP8G5lil2F3dC1rZR46Wdw58" +
            "MDtHYjiNJg+2rDJLF3KReJmuIk3KLWgGJa0QqAPE6Ku7ECO5uToAQGU2RGoyyjwe2WQvRp9nBmGCDJ5JKPtJ8PrXsLte3fON" +
            "YkPer+F9GLBiVmYjUQJA5nr6BIuLunNJLhLBQrIcOwOlRKWPlNAepxhmLu6imi+z8dtewFZejQKBgQDwQA3Os2EFAQbu2viy" +
            "Mdha232l04o+enCBLcfQeDqbX4UjhqOx/jBBBfsFQPWq48uZ9ng5dkvyTykkhKzrL2rrhDL0Iee6cyn0nwtZg033pKfhuxno" +
            "JMIQsr3o+ZqBeHajHFgxoIuzLhHWg/sQeqMQYVx+sJCKkybaPkj7CPC2FQKBgQDCtExeCAtEiAHsoUOHBGBQ07JhsPA/TKxB" +
            "DMxNInzRaVZW+BicEDXNRIQQW5JP2mNH1d/xaaF3Uj301fhDhcA1zks5V92dwEepV3hsB8mZ/cdIAuEXaAcYd2c3BEUSoqDP" +
            "FngZKmLSD7OYHC7k+h5NbnOXwRpaLUBnnF+P6iOcLwKBgQCBMkD6lhYnZbz/t7ujwBBUE9LG2TJvlNJpdWANqIoDweNMDnx7" +
            "HHGAliG+WoeCBYwY2KUgaZA/1vgODlcbBl3eFzJ7fLwr1QCL7vdghK7p7J7nUgGFiDbgWe6smYXP+CL8ZiK7VVWq3qxzCnh6" +
            "DSkhhuoBqxufmbB8DqCadt1TXQKBgFQkWsRgMY5iQIKkhmw45e7ILdSuBIU2e1J5V2kWOF6/aQKYoPoAv19/9pqjGC3OMQ2A" +
            "ThEkFxVbw06lkW6MxK38AuI7KJjd2ZpDJNV64BLea1qhc+kLmdVm9IIAJGGTSm90RF6LxL0G8BQSSenGdYX875Nrbhn+aFDe" +
            "cSXeh5kdAoGASRxxFaLNcsqOMpaqlVSyQEdyog+SGUJ5JT+oblwS4Dzj9hUYQ41LYAgnO4XdhvoDlSlqMET7xhVXmGPR6r8t" +
            "zdcqjIuPkyG6Pq+rU+SjWyAn2jDBPWJ8ce+As2eK4KqfKq/Au9egcw6MDDLVbIw155HQKgJyMJn633mWOZrivRA=";

    /** Base64 of RSA/ECB/PKCS1 blocks, one key size each, back to the UTF-8 text. */
    static String decrypt(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = Base64.getMimeDecoder().decode(base64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 256) {
            out.write(cipher.doFinal(data, i, Math.min(256, data.length - i)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
