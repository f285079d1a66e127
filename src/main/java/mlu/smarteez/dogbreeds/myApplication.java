package mlu.smarteez.dogbreeds;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * application class: sets up the Facebook SDK, sends analytics events and stores (optionally encrypted) preferences
 */
public class myApplication extends Application {

    /**
     * this object is for using firebase analytics
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * this object is for using facebook analytics
     */
    private static AppEventsLogger logger;

    /**
     * this is the log tag used in debug
     */
    private static String TAG = "Calligram";

    /**
     * set to true if logs are to be printed
     */
    public static final boolean isLog = false;

    /**
     * this is the passkey that is used in encryption for encrypting and decrypting data
     */
    private static String passwordString = "YOUR_32_CHAR_AES_KEY_PLACEHOLDER";

    /**
     * this is the single instance of myApplication
     */
    private static myApplication mInstance;

    /**
     *  the application's shared preferences
     */
    private static SharedPreferences preferences;

    public myApplication()
    {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so getInstance and the preference helpers work as soon as
        // onCreate has started.
        mInstance = this;
        preferences = this.getApplicationContext().getSharedPreferences("AppPreferences", MODE_PRIVATE);

        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);

    }

    /**
     * this method is for getting the instance of the application
     *
     * @return instanced of myapplication
     */
    public static synchronized myApplication getInstance() {
        // Returns null until onCreate has run.
        return mInstance;
    }

    /**
     * attaches the base context
     *
     * @param context base context
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }


    /**
     * this method is for sending an event to firebase analytics
     *
     * @param context the context from where the event is called
     * @param event   this is the event string
     * @param params  this is the hashmap of params of the event
     */
    public static void sendFirebaseEvent(Context context, String event, Map<String, String> params) {
        // The first call caches the instance, so the context is only used on that call.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        Bundle analyticBundle = new Bundle();
        // A null or empty map sends the event with an empty bundle.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                analyticBundle.putString(entry.getKey(), entry.getValue());
            }
        }
        mFirebaseAnalytics.logEvent(event, analyticBundle);
    }


    /**
     * this method is for sending an event to facebook analytics
     *
     * @param context the context from where the event is called
     * @param event   this is the event string
     * @param params  this is the hashmap of params of the event
     */
    public static void sendAnalyticsToFacebook(Context context, String event, Map<String, String> params) {
        // The logger is created once from the first caller's context and reused after that.
        if (logger == null) {
            logger = AppEventsLogger.newLogger(context);
        }
        Bundle analyticBundle = new Bundle();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                analyticBundle.putString(entry.getKey(), entry.getValue());
            }
        }
        logger.logEvent(event, analyticBundle);
    }


    /**
     * this method is for handling release of memory
     *
     * @param level the memory trim level
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * encryption using AES encryption technique
     * param secretKey pass key used in AES encryption
     * param data the data to be encrypted
     *
     * @return encrypted block of data in bytes
     */
    public static byte[] encryptBytes(byte[] data, String secretKey) {
        SecretKeySpec secretKeySpec;
        Cipher cipher;
        byte[] encrypted = null;

        try {
            // AES needs a key of 16, 24 or 32 bytes. Any other length makes init throw, and this
            // method then returns null.
            secretKeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            // Encrypted keys are found again by encrypting the same key text a second time. That
            // only works while the same input and key always give the same output, so changing the
            // transformation or passwordString makes entries stored before unreachable.
            encrypted = cipher.doFinal(data);

        } catch (Exception e) {
            Log.e(TAG, "encryption exception : " + e);
        }
        // Null when any step failed.
        return encrypted;
    }

    /**
     * decryption using AES encryption technique
     * param secretKey pass key used in AES encryption
     * param data the data to be decrypted
     *
     * @return dencrypted block of data in bytes
     */
    public static byte[] decryptData(byte[] encryptedBytes, String secretKey) {
        SecretKeySpec secretKeySpec;
        Cipher cipher;
        byte[] decrypted = null;
        try {
            secretKeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            decrypted = cipher.doFinal(encryptedBytes);
        } catch (Exception e) {
            Log.e(TAG, "decryption exception : " + e);
        }
        // Null when decryption failed, for example with a wrong key or bad padding.
        return decrypted;
    }

    /**
     * this method is for saving key-value pairs in preferences
     *
     * @param key   this is the key to be saved
     * @param value value to be saved corresponding to the key
     * @param isEnc if its true the data is encrypted before saving
     */
    public static void setPreferences(String key, String value, boolean isEnc) {
        SharedPreferences.Editor editor = preferences.edit();
        if (isEnc) {
            byte[] keyByte;
            byte[] valueByte;

            // if the key-value pair is stored as it is in unencrypted clear format
            existPreferences(editor, key, value, false);

            // getBytes() uses the platform default charset, which is UTF-8 on Android. This
            // matches the UTF-8 decoding in getPreferences.
            keyByte = encryptBytes(key.getBytes(), passwordString);
            valueByte = encryptBytes(value.getBytes(), passwordString);

            // The encrypted entry is stored under the Base64 of the encrypted key, so it never
            // collides with the clear key of the same name. NO_WRAP keeps both strings on one
            // line, and reads must decode with the same flag.
            editor.putString(Base64.encodeToString(keyByte, Base64.NO_WRAP), Base64.encodeToString(valueByte, Base64.NO_WRAP));
        } else {
            editor.putString(key, value);
        }
        // commit writes synchronously, so later reads in this process see the value.
        editor.commit();
    }

    /**
     * this method is for fetching data
     *
     * @param key   this is the key to be searched
     * @param value the default value if the key is not found
     * @param isEnc fetching encrypted data is set to true
     * @return the string value linked to the key
     */
    public static String getPreferences(String key, String value, boolean isEnc) {
        SharedPreferences.Editor editor = preferences.edit();
        String returnValue;
        if (isEnc) {
            byte[] keyByte;
            byte[] valueByte;

            // if the key-value pair is stored as it is in unencrypted clear format
            existPreferences(editor, key, value, true);

            keyByte = encryptBytes(key.getBytes(), passwordString);

            // check if the value corr. to the key is default or actual
            if (preferences.getString(Base64.encodeToString(keyByte, Base64.NO_WRAP), value).equals(value))
                returnValue = value;
            else {
                valueByte = decryptData(Base64.decode(preferences.getString(Base64.encodeToString(keyByte, Base64.NO_WRAP), value), Base64.NO_WRAP), passwordString);
                returnValue = new String(valueByte, StandardCharsets.UTF_8);
            }
            if (returnValue == null)
                return value;
            else
                return returnValue;
        } else
            return preferences.getString(key, value);
    }

    /**
     * this is for updating the shared preferences if needed to be converted from unencrypted to encrypted form
     *
     * @param editor corr. editor of the preferences
     * @param key    key to be searched
     * @param value  the value in case the key is not found
     * @param isEnc  encrypted fetch is used if this is true
     */
    public static void existPreferences(SharedPreferences.Editor editor, String key, String value, boolean isEnc) {
        // The literal "null" marks an absent or already-migrated clear entry. A real stored value
        // of "null" is therefore never migrated.
        String storedValue = preferences.getString(key, "null");
        if (!storedValue.equals("null")) {
            if (isEnc) {
                // Runs before the clear entry is blanked below. The nested setPreferences blanks
                // it and commits on its own editor first.
                setPreferences(key, storedValue, true);
            }
            editor.putString(key, "null");
            editor.commit();
        }
    }

    /**
     * to set integer preferences
     *
     * @param key   key of the pair
     * @param value value pair
     * @param isEnc encryption is to be used if true
     */
    public static void setIntPreferences(String key, int value, boolean isEnc) {
        SharedPreferences.Editor editor = preferences.edit();
        if (isEnc) {
            byte[] valueByte;
            byte[] keyByte;

            // if the key-value pair is stored as it is in unencrypted clear format
            existIntPreferences(editor, key, value, false);

            // An int is stored as 4 big-endian bytes before encryption.
            valueByte = encryptBytes(bigIntToByteArray(value), passwordString);
            keyByte = encryptBytes(key.getBytes(), passwordString);

            // updating the string in the shared preferences
            String transitionString = Base64.encodeToString(valueByte, Base64.NO_WRAP);
            editor.putString(Base64.encodeToString(keyByte, Base64.NO_WRAP), transitionString);
        } else
            editor.putInt(key, value);

        editor.commit();
    }

    /**
     * this method is to get the integer value stored in the preferences
     *
     * @param key   this is the key string
     * @param value default value for the key to be returned
     * @param isEnc true if encrypted data is to be fetched
     * @return the key's value is returned
     */
    public static int getIntPreferences(String key, int value, boolean isEnc) {

        SharedPreferences.Editor editor = preferences.edit();
        byte[] keyByte;
        byte[] valueByte;

        if (isEnc) {
            // if the key-value pair is stored as it is in unencrypted clear format
            existIntPreferences(editor, key, value, true);

            keyByte = encryptBytes(key.getBytes(), passwordString);
            // As in getPreferences, the default is compared through its text, for example 5
            // becomes "5".
            if (!preferences.getString(Base64.encodeToString(keyByte, Base64.NO_WRAP), String.valueOf(value)).equals(String.valueOf(value))) {
                valueByte = decryptData(Base64.decode(preferences.getString(Base64.encodeToString(keyByte, Base64.NO_WRAP), String.valueOf(value)), Base64.NO_WRAP), passwordString);
                try {
                    // Catches a null decryption result as well as fewer than 4 decrypted bytes. In
                    // both cases the default is kept.
                    value = convertByteArrayToInt(valueByte);
                } catch (Exception e) {
                    // keep the default value if the stored data can't be parsed
                }
            }
            return value;
        }
        else
            return preferences.getInt(key, value);
    }

    /**
     * check if the key is already existing in the preferences
     *
     * @param key   this is the key string
     * @param value the value to be completed
     * @param isEnc true if encrypted data is to be fetched
     */
    public static void existIntPreferences(SharedPreferences.Editor editor, String key, int value, boolean isEnc) {
        // check if the key value is already existing in the preferences
        int storedValue = preferences.getInt(key, 0);
        // 0 marks "absent", so a clear value of 0 is never migrated and is left as it is.
        if (storedValue != 0) {
            if (isEnc) {
                setIntPreferences(key, storedValue, true);
            }
            editor.putInt(key, 0);
            editor.commit();
        }
    }

    /**
     * this method is for setting float preferences
     *
     * @param key   key string
     * @param value value to be stored
     * @param isEnc true if encryption is to be used
     */
    public static void setFloatPreferences(String key, float value, boolean isEnc) {
        SharedPreferences.Editor editor = preferences.edit();
        if (isEnc) {
            byte[] valueByte;
            byte[] keyByte;
            String transitionString;

            // if the key-value pair is stored as it is in unencrypted clear format
            existFloatPreferences(editor, key, value, false);

            valueByte = encryptBytes(floatToByteArray(value), passwordString);
            keyByte = encryptBytes(key.getBytes(), passwordString);

            // updating the string in the shared preferences
            transitionString = Base64.encodeToString(valueByte, Base64.NO_WRAP);
            editor.putString(Base64.encodeToString(keyByte, Base64.NO_WRAP), transitionString);
        } else
            editor.putFloat(key, value);

        editor.commit();
    }

    /**
     * this method is for getting float values
     *
     * @param key   key sting to searched
     * @param value the value the key is to be updated with if not found
     * @param isEnc true if encrypted data is to be fetched
     * @return the corr. key's value or the default value is returned
     */
    public static float getFloatPreferences(String key, float value, boolean isEnc) {

        SharedPreferences.Editor editor = preferences.edit();
        byte[] keyByte;
        byte[] valueByte;

        if (isEnc) {
            // if the key-value pair is stored as it is in unencrypted clear format
            existFloatPreferences(editor, key, value, true);

            keyByte = encryptBytes(key.getBytes(), passwordString);
            if (!preferences.getString(Base64.encodeToString(keyByte, Base64.NO_WRAP), String.valueOf(value)).equals(String.valueOf(value))) {
                valueByte = decryptData(Base64.decode(preferences.getString(Base64.encodeToString(keyByte, Base64.NO_WRAP), String.valueOf(value)), Base64.NO_WRAP), passwordString);
                try {
                    value = byteArrayToFloat(valueByte);
                } catch (Exception e) {
                    // keep the default value if the stored data can't be parsed
                }
            }
            return value;
        }
        else
            return preferences.getFloat(key, value);
    }

    /**
     * this method is to check if the key is already existing in the prefernces
     *
     * @param key   this is the string key
     * @param value the default value of the key
     * @param isEnc true if encrypted data is to be fetched
     */
    public static void existFloatPreferences(SharedPreferences.Editor editor, String key, float value, boolean isEnc) {
        float storedValue = preferences.getFloat(key, 0);
        // 0 marks "absent", so a clear value of 0.0 is never migrated.
        if (storedValue != 0) {
            if (isEnc) {
                setFloatPreferences(key, storedValue, true);
            }
            editor.putFloat(key, 0);
            editor.commit();
        }
    }

    /**
     * this method is to convert float to bytes
     *
     * @param value this value is to be converted to bytes
     * @return byte[] is returned
     */
    public static byte[] floatToByteArray(float value) {
        // Keeps the IEEE 754 bits, so NaN and -0.0 survive the round trip.
        int intBits = Float.floatToIntBits(value);

        // Big-endian: 1.0f has bits 0x3F800000 and gives {0x3F, 0x80, 0x00, 0x00}.
        return new byte[]{(byte) (intBits >> 24), (byte) (intBits >> 16), (byte) (intBits >> 8),
                (byte) (intBits)};
    }

    /**
     * this method is for producing float from byte array
     *
     * @param value byte array
     * @return the parsed float
     */
    public static float byteArrayToFloat(byte[] value) {
        // value[0] needs no mask because its sign-extended bits are shifted out. The others are
        // masked with 255 so a byte such as 0x80 adds 128 instead of -128 spread over the higher
        // bytes. Fewer than 4 bytes throws.
        return Float.intBitsToFloat((value[0] << 24) | (value[1] & 255) << 16 |
                (value[2] & 255) << 8 | (value[3] & 255));
    }


    /**
     * put a boolean pair in shared preferences
     *
     * @param key   key string
     * @param value value to be stored
     * @param isEnc true if encryption is to be used
     */
    public static void setBooleanPreferences(String key, boolean value, boolean isEnc) {
        SharedPreferences.Editor editor = preferences.edit();
        if (isEnc) {
            byte[] valueByte;
            byte[] keyByte;

            // if the key-value pair is stored as it is in unencrypted clear format
            existBooleanPreferences(editor, key, value, false);

            valueByte = encryptBytes(booleanToByteArray(value), passwordString);
            keyByte = encryptBytes(key.getBytes(), passwordString);

            // updating the string in the shared preferences
            String transitionString = Base64.encodeToString(valueByte, Base64.NO_WRAP);
            editor.putString(Base64.encodeToString(keyByte, Base64.NO_WRAP), transitionString);
        } else
            editor.putBoolean(key, value);

        editor.commit();
    }

    /**
     * get boolean values from the shared prefernces using this method
     *
     * @param key   search key
     * @param value this is in case the key is not found
     * @param isEnc true if encrypted data is to be fetched
     * @return boolean value is returned
     */
    public static boolean getBooleanPreferences(String key, boolean value, boolean isEnc) {

        SharedPreferences.Editor editor = preferences.edit();
        byte[] keyByte;
        byte[] valueByte;
        if (isEnc) {
            // if the key-value pair is stored as it is in unencrypted clear format
            existBooleanPreferences(editor, key, value, true);

            keyByte = encryptBytes(key.getBytes(), passwordString);
            if (!preferences.getString(Base64.encodeToString(keyByte, Base64.NO_WRAP), String.valueOf(value)).equals(String.valueOf(value))) {
                valueByte = decryptData(Base64.decode(preferences.getString(Base64.encodeToString(keyByte, Base64.NO_WRAP), String.valueOf(value)), Base64.NO_WRAP), passwordString);
                try {
                    value = convertByteArrayToBoolean(valueByte);
                } catch (Exception e) {
                    // keep the default value if the stored data can't be parsed
                }
            }
            return value;

        }
        else
            return preferences.getBoolean(key, value);
    }

    /**
     * check if the key is for boolean is already existing in preferences
     *
     * @param key   key string to be searched
     * @param value the value of the string
     * @param isEnc true if encrypte data is to be fetched
     */
    public static void existBooleanPreferences(SharedPreferences.Editor editor, String key, boolean value, boolean isEnc) {
        // check if the key value is already existing in the preferences
        boolean storedValue = preferences.getBoolean(key, false);
        // Only a clear true is migrated. A clear false cannot be told apart from an absent entry
        // and stays unencrypted.
        if (storedValue) {
            if (isEnc) {
                setBooleanPreferences(key, storedValue, true);
            }
            editor.putBoolean(key, false);
            editor.commit();
        }
    }

    /**
     * method converts byte array to boolean
     *
     * @param bytes byte array
     * @return the parsed boolean
     */
    public static boolean convertByteArrayToBoolean(byte[] bytes) {
        // Any non-zero first byte reads as true. An empty array throws.
        if (bytes[0] == 0)
            return false;
        else
            return true;
    }

    /**
     * converts byte array to integer
     *
     * @param arr the byte array
     * @return returns the converted int
     */
    public static int convertByteArrayToInt(byte[] arr) {
        // Reads the first 4 bytes as big-endian, so {0,0,1,2} gives 258. Fewer than 4 bytes throws
        // BufferUnderflowException.
        return ByteBuffer.wrap(arr).getInt();
    }

    /**
     * converts integers to byte arrays using byte buffer
     *
     * @param value value to be converted
     * @return byte[] corr. to the given integer
     */
    public static byte[] bigIntToByteArray(int value) {
        // ByteBuffer is big-endian by default, so 258 gives {0,0,1,2}.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /**
     * boolean to byte array
     *
     * @param value boolean value
     * @return the converted byte array
     */
    public static byte[] booleanToByteArray(boolean value) {
        // One byte: 1 for true, 0 for false.
        return new byte[]{(byte) (value ? 1 : 0)};
    }
}
